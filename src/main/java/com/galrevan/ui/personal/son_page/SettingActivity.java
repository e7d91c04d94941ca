/*
 * Hosts FragmentSetting in a FrameLayout built in code with the id R.id.realtabcontent.
 * getFragContainerId returns that id to the base class, and getDefaultFragment supplies
 * FragmentSetting with a null tag. The title, view and click hooks are empty because the fragment
 * draws the whole screen.
 */
package com.galrevan.ui.personal.son_page;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonFragment;
import com.galrevan.ui.base.BaseCommonFragmentActivity;
import com.galrevan.ui.mein.FragmentSetting;

/**
 * 系统设置：承载 FragmentSetting
 */
public class SettingActivity extends BaseCommonFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.realtabcontent);
		setContentView(container);
	}

	@Override
	public BaseCommonFragment getDefaultFragment() {
		return new FragmentSetting();
	}

	@Override
	public int getFragContainerId() {
		return R.id.realtabcontent;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void click(View v) {
	}
}
