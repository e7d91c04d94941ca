/*
 * Shows a titled pager of news fragments chosen by the "activity_type" intent extra. onCreate
 * binds the views, maps that extra to a title, wraps it in a single fragment page and hands the
 * page list to a pager adapter. The title bar's left button goes back with a slide animation, and
 * its right button opens the activity-issuing screen. The base-class hooks are left empty or
 * return 0 and null.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonFragment;
import com.galrevan.ui.base.BaseCommonFragmentActivity;
import com.galrevan.ui.huodong.ActIssueActivity;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;

public class IndustryNewsActivity extends BaseCommonFragmentActivity {

	TitleBarView industry_new;
	ViewPager viewpager;
	/**
	 * Backing store for the pager adapter; it is filled by addFragment, which must run before the
	 * adapter is set.
	 */
	ArrayList<IndesNewsFragment> list = new ArrayList<IndesNewsFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.industry_news);
		// Must run before the title is set, because it assigns industry_new and viewpager, which
		// are both used below.
		setupView();
		// A missing or unrecognised type leaves the title empty; for example, "jsjj" from the
		// discover screen selects the fourth title.
		String title = "";
		String activityType = getIntent().getStringExtra("activity_type");
		if ("rzrq".equals(activityType)) {
			title = "融资融券";

		} else if ("zlhz".equals(activityType)) {
			title = "战略合作";
		} else if ("zllm".equals(activityType)) {
			title = "战略联盟";
		} else if ("jsjj".equals(activityType)) {
			title = "企管培训";
		} else if ("gp".equals(activityType)) {
			title = "挂牌上市";
		}
		industry_new.getCenterTitle().setText(title);
		addFragment(getIntent().getStringExtra("activity_type"));

		android.support.v4.app.FragmentPagerAdapter fra_adapt = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return list.size();
			}

			// Overridden with an empty body, so the base class's detach of an off-screen page's
			// fragment is skipped.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {

			}

			@Override
			public IndesNewsFragment getItem(int position) {
				return list.get(position);
			}

		};
		viewpager.setAdapter(fra_adapt);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Called right after super so that the closing animation replaces the default one.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void setupView() {
		industry_new = (TitleBarView) findViewById(R.id.industry_new);
		industry_new.getRightBtn().setVisibility(View.VISIBLE);
		industry_new.getRightBtn().setText("发布活动");
		industry_new.getLeftBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		industry_new.getRightBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(IndustryNewsActivity.this,
								ActIssueActivity.class);
						startActivityForResult(intent, 10);
					}
				});
		viewpager = (ViewPager) findViewById(R.id.industry_new_viewpager);
	}

	/**
	 * Creates one page whose fragment gets the raw type under the key "type"; onCreate calls it
	 * once, so the pager holds a single page.
	 */
	public void addFragment(String type) {
		IndesNewsFragment fragment = new IndesNewsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		list.add(fragment);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void click(View view) {

	}

	@Override
	public int getFragContainerId() {
		return 0;
	}

	@Override
	public BaseCommonFragment getDefaultFragment() {
		return null;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

}
