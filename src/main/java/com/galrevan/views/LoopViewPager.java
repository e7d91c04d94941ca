package com.galrevan.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager that loops: with more than one page, a copy of the last page sits before the first and
 * a copy of the first after the last, and on reaching a copy the pager moves, without animation,
 * to the page it copies. Callers and the page listener see real positions 0..count-1, and
 * setCurrentItem(count) moves on to the copy of page 0, so stepping forward wraps round.
 */
public class LoopViewPager extends ViewPager {

	private PagerAdapter realAdapter;
	private OnPageChangeListener outerListener;
	private int lastRealPosition = -1;

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (outerListener != null) {
					outerListener.onPageScrolled(toReal(position), offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				int real = toReal(position);
				if (real != lastRealPosition) {
					lastRealPosition = real;
					if (outerListener != null) {
						outerListener.onPageSelected(real);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE && isLooping()) {
					int inner = LoopViewPager.super.getCurrentItem();
					int count = realAdapter.getCount();
					if (inner == 0) {
						LoopViewPager.super.setCurrentItem(count, false);
					} else if (inner == count + 1) {
						LoopViewPager.super.setCurrentItem(1, false);
					}
				}
				if (outerListener != null) {
					outerListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	private boolean isLooping() {
		return realAdapter != null && realAdapter.getCount() > 1;
	}

	int toReal(int inner) {
		if (!isLooping()) {
			return inner;
		}
		int count = realAdapter.getCount();
		return ((inner - 1) % count + count) % count;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		realAdapter = adapter;
		lastRealPosition = 0;
		super.setAdapter(adapter == null ? null : new LoopAdapter());
		if (isLooping()) {
			super.setCurrentItem(1, false);
		}
	}

	/** The adapter given to setAdapter. */
	@Override
	public PagerAdapter getAdapter() {
		return realAdapter;
	}

	@Override
	public int getCurrentItem() {
		return toReal(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(isLooping() ? item + 1 : item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(isLooping() ? item + 1 : item);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		outerListener = listener;
	}

	/** The real pages plus the two copies at the ends. */
	private class LoopAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int count = realAdapter.getCount();
			return count > 1 ? count + 2 : count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return realAdapter.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			realAdapter.destroyItem(container, toReal(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return realAdapter.isViewFromObject(view, object);
		}
	}
}
