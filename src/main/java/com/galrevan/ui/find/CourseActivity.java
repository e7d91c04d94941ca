/*
 * Shows the course screen: a title bar whose left button closes it, and nothing else.
 */
package com.galrevan.ui.find;

import android.os.Bundle;
import android.view.View;

import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.views.TitleBarView;

/**
 * The course screen: its title and the way back.
 */
public class CourseActivity extends BaseCommonAcitivty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		initTitleView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText(R.string.home_course_title);
		// The activity itself is the listener, so the left-button tap reaches click(), which
		// finishes the screen.
		titleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void click(View v) {
		finish();
	}
}
