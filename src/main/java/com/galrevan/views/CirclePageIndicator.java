/*
 * Draws one dot per page of an attached ViewPager, with the current page's dot white and the rest
 * translucent grey. setViewPager must run before setCurrentItem. It makes this view the pager's
 * page listener, replacing any listener set earlier. onPageSelected then keeps currentPage in step
 * and redraws.
 */
package com.galrevan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per page of a pager, with the current page's dot filled white. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dot radius is 3dp: at density 2 that is 6 pixels.
		radius = 3 * context.getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	private int getCount() {
		// With no pager or adapter the count is zero, so measuring and drawing work before
		// setViewPager.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is the dot diameter plus vertical padding and two spare pixels.
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 2;
		// Each dot takes a slot four radii wide: 5 pages at radius 6 need 120 pixels plus padding.
		int width = (int) (getCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float step = radius * 4;
		// This centres the row of dots: a width of 120 with 5 dots and a step of 24 puts the first
		// centre at (120 - 96) / 2 = 12.
		float x = (getWidth() - step * (count - 1)) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x88888888);
			canvas.drawCircle(x + i * step, y, radius, paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
