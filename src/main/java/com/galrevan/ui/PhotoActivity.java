/*
 * Pages through a copy of the given picture paths, building one ImageView per page, with a
 * "current/total" title. Deleting removes the current path, rebuilds every page and updates the
 * title; when no path is left the screen goes back. The left button, the right-button delete of
 * the last picture and the Back key all go through back().
 */
package com.galrevan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrevan.R;
import com.galrevan.utils.ImageTools;
import com.galrevan.views.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of the pictures chosen for a post, starting at the tapped one ("ID"). The
 * right button deletes the picture on show; going back returns result 2 with the "imgList" left.
 */
public class PhotoActivity extends Activity {
	/**
	 * Returned on every exit through back(), whether or not anything was deleted.
	 */
	public static final int RESULT_CODE_DELETE = 2;
	private ArrayList<String> imgList;
	private ViewPager pager;
	private TitleBarView titleBarView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		// A new list is made from the extra, so deletions change only this copy. A missing
		// "imgList" extra throws here.
		imgList = new ArrayList<String>((List<String>) getIntent().getSerializableExtra("imgList"));
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setBtnRightText("删除");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by index with the int overload. pager is assigned later in onCreate, but
				// this listener only runs on a click, after pager is set.
				imgList.remove(pager.getCurrentItem());
				if (imgList.isEmpty()) {
					back();
				} else {
					// With POSITION_NONE every page is rebuilt, and the pager pulls the current
					// item back into range. For example, deleting the third of 3 pictures leaves
					// 2, shows the second and titles it "2/2".
					pager.getAdapter().notifyDataSetChanged();
					showTitle();
				}
			}
		});
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// Reporting POSITION_NONE makes the pager drop every page on notifyDataSetChanged,
				// so a deleted path's view is never reused.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PhotoActivity.this);
				// Each page decodes its picture again from its path whenever it is instantiated.
				imageView.setImageBitmap(ImageTools.getSmallBitmap(imgList.get(position)));
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// The "ID" extra defaults to 0. showTitle is called directly because moving to the page
		// already showing fires no onPageSelected.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showTitle();
	}

	private void showTitle() {
		// The title is 1-based: item 0 of 4 pictures shows "1/4".
		titleBarView.setTitleText((pager.getCurrentItem() + 1) + "/" + imgList.size());
	}

	private void back() {
		// Hands back the remaining paths, or an empty list after the last delete.
		setResult(RESULT_CODE_DELETE, new Intent().putExtra("imgList", (Serializable) imgList));
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
