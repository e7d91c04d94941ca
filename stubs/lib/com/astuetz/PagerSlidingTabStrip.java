/*
 * Stand-in for astuetz's PagerSlidingTabStrip (with a fork's selected-text colour; no plain jar
 * is served): one tab per page of a ViewPager, titled by the adapter's page titles, the current
 * tab drawn in the selected colour over an underline. Tapping a tab shows its page; the pager's
 * page events are passed on to the listener given to setOnPageChangeListener.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private int currentPosition;
	private int underlineHeight = 2;
	private int indicatorHeight;
	private boolean shouldExpand;
	private boolean allCaps = true;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF000000;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	/**
	 * XML attributes here only reach the HorizontalScrollView; the library also reads its own
	 * styleable attributes for tab colours and sizes, which this stub never does.
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * A pager without an adapter fails here with a NullPointerException from getAdapter(); the
	 * library checks first and throws an IllegalStateException. Tabs are always text here, while
	 * the library also builds icon tabs for an IconTabProvider adapter.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		currentPosition = pager.getCurrentItem();
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			int pad = (int) (16 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		updateTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabs();
	}

	public void setAllCaps(boolean textAllCaps) {
		allCaps = textAllCaps;
		updateTabs();
	}

	public void setTextColorResource(int resId) {
		textColor = getResources().getColor(resId);
		updateTabs();
	}

	public void setSelectedTextColorResource(int resId) {
		selectedTextColor = getResources().getColor(resId);
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setAllCaps(allCaps);
			tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(0x1A000000);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			paint.setColor(selectedTextColor);
			canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
		}
	}

	/**
	 * Only forwards the event; the library also slides the indicator and scrolls the strip with
	 * the page offset, while here both move only when a page is selected.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (delegate != null) {
			delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		updateTabs();
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		if (delegate != null) {
			delegate.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegate != null) {
			delegate.onPageScrollStateChanged(state);
		}
	}
}
