/*
 * Adds nothing to ViewPager but the two constructors, one for creation in code and one for layout
 * XML.
 */
package com.galrevan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

/** A pager for a banner strip. */
public class AutoScrollViewPager extends ViewPager {

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
