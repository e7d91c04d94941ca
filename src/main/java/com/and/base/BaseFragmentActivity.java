package com.and.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base screen for fragment hosts: subclasses set their layout, then call initTitleView() and
 * initView() themselves.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected abstract void initTitleView();

	protected abstract void initView();

	protected abstract void click(View view);
}
