/*
 * Shows a list of picture URLs as full-screen pages in a ViewPager and animates the chosen page
 * growing out of a remembered screen box. newIntent packs the URLs, boxes and start index into
 * extras, and onCreate reads them back. The adapter builds one ImageView per page and loads it
 * through the shared ImageLoader. Only the page at the start index runs zoomFrom, and only when a
 * box exists for it.
 */
package com.galrevan.views.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pictures, one page each, opening on the tapped one, which zooms in from where it
 * sat on the screen. A tap closes it.
 */
public class GalleryAnimationActivity extends Activity {

	/**
	 * These keys are shared by newIntent and onCreate, so both must use the same strings.
	 */
	private static final String KEY_URLS = "urls";
	private static final String KEY_RECTS = "rects";
	private static final String KEY_INDEX = "index";

	/** The app's own activity, named by package since no context is given. */
	public static Intent newIntent(ArrayList<String> urls, ArrayList<AnimationRect> rects, int index) {
		Intent intent = new Intent().setClassName("com.galrevan", GalleryAnimationActivity.class.getName());
		intent.putStringArrayListExtra(KEY_URLS, urls);
		intent.putParcelableArrayListExtra(KEY_RECTS, rects);
		intent.putExtra(KEY_INDEX, index);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra(KEY_URLS);
		final ArrayList<AnimationRect> rects = getIntent().getParcelableArrayListExtra(KEY_RECTS);
		final int index = getIntent().getIntExtra(KEY_INDEX, 0);
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xFF000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing URL list gives zero pages instead of throwing.
				return urls == null ? 0 : urls.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GalleryAnimationActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(urls.get(position), image);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// The size check lets the box list be shorter than the URL list. The pager can
				// destroy a page and build it again, and the zoom replays whenever the start page
				// is rebuilt.
				if (position == index && rects != null && index < rects.size()) {
					zoomFrom(image, rects.get(index).scaledBitmapRect);
				}
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.setCurrentItem(index);
		setContentView(pager);
	}

	/**
	 * Scales the page from the box's share of the screen up to full size, pivoting on its
	 * top-left, while sliding it from the box's corner to the origin. For a 270x480 box at (100,
	 * 200) on a 1080x1920 screen, both scales start at 0.25 and the offset starts at (100, 200).
	 */
	private void zoomFrom(View image, Rect from) {
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// A null or empty box would start at zero scale, so the page appears without animation
		// instead.
		if (from == null || from.width() == 0 || from.height() == 0) {
			return;
		}
		// true makes both animations share the set's interpolator.
		AnimationSet zoom = new AnimationSet(true);
		zoom.addAnimation(new ScaleAnimation((float) from.width() / width, 1f,
				(float) from.height() / height, 1f));
		zoom.addAnimation(new TranslateAnimation(from.left, 0, from.top, 0));
		zoom.setDuration(300);
		image.startAnimation(zoom);
	}
}
