/*
 * Visitor home screen with two tab fragments in one container. Tabs switch by hiding one page and
 * showing the other. The activity closes when an "offvisitor" broadcast arrives.
 */
package com.galrevan.ui.visitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galrevan.R;
import com.galrevan.ui.mein.FragmentSetting;

/**
 * 访客主界面：招商、我的两个标签，登录后（offvisitor 广播）关闭
 */
public class VisitorMainActivity extends FragmentActivity {

	/**
	 * Index 0 is the merchants page and index 1 the settings page; the tab handlers rely on there
	 * being exactly two.
	 */
	private final Fragment[] pages = { new VisitorMerchantsFragment(), new FragmentSetting() };

	private BroadcastReceiver offVisitorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_visitor_main);
		// On a fresh start both pages are added under the tags "0" and "1", so a rebuild can find
		// them, and the second is hidden.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, pages[0], "0")
					.add(R.id.realtabcontent, pages[1], "1").hide(pages[1]).commit();
		} else {
			// 重建时沿用恢复的两页，不再叠加新页；隐藏状态不随之恢复，回到招商页
			pages[0] = getSupportFragmentManager().findFragmentByTag("0");
			pages[1] = getSupportFragmentManager().findFragmentByTag("1");
			getSupportFragmentManager().beginTransaction().hide(pages[1]).commit();
		}
		ViewGroup tabs = (ViewGroup) findViewById(R.id.host_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			final int index = i;
			tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 1 - index picks the other page, so host_tabs must hold exactly two children,
					// in page order.
					getSupportFragmentManager().beginTransaction().hide(pages[1 - index])
							.show(pages[index]).commit();
				}
			});
		}
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(offVisitorReceiver, new IntentFilter("offvisitor"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(offVisitorReceiver);
		super.onDestroy();
	}
}
