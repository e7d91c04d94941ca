/*
 * Hosts the main pages in a ViewPager switched by the bottom tab row, and keeps the chat and
 * contacts red dots in step with broadcasts and saved preference flags. onCreate publishes the
 * static instance, finds the dot views, registers one receiver for three actions and builds the
 * pager. onDestroy undoes the registration. The receiver also ends the session on a "beiti"
 * broadcast and reloads contacts on "beishan". When started with islogin false, it opens the chat
 * page and refreshes the login token.
 */
package com.galrevan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonFragment;
import com.galrevan.ui.base.BaseCommonFragmentActivity;
import com.galrevan.utils.PreferenceConstants;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.RefreshToken;

/**
 * 主界面：底部标签切换各个页面
 */
public class ActHost extends BaseCommonFragmentActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer ActHost created before the old one is destroyed keeps its reference.
	 */
	public static ActHost instance;

	/** 页面顺序与 act_host 底部标签顺序一致 */
	private final Fragment[] pages = { new HomeFragment4(), new HomeFragment3(), new HomeFragment2(),
			new HomeFragment(), new MainDiscoverFragment(), new FraChatList(), new FraContactsList(),
			new FraMine() };
	/**
	 * Index of FraChatList in pages: HomeFragment4 is 0 and MainDiscoverFragment is 4.
	 */
	private static final int PAGE_CHAT = 5;

	private ViewPager pager;
	/**
	 * chatDot changes only on "isnoread" values "0" and "1"; contactsDot follows "3" or the saved
	 * redfriend and redcicle flags.
	 */
	private View chatDot, contactsDot;
	/**
	 * Assigned in onCreate before the receiver is registered, so onReceive can always use it.
	 */
	private PreferenceUtils preferences;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only "isnoread", "beiti" and "beishan", so the final else branch
			// handles "isnoread".
			if ("beiti".equals(intent.getAction())) {
				// 被踢下线：像退出登录一样清掉会话（保留用户名和密码），回到登录界面并提示
				preferences.put(PreferenceConstants.LOGIN_UID, "");
				preferences.put(PreferenceConstants.LOGIN_TOKEN, "");
				preferences.put(PreferenceConstants.REFRESH_TOKEN, "");
				// finish() removes the host so Back from the login screen cannot return to a
				// signed-out main screen.
				startActivity(new Intent(ActHost.this, ActLogin.class).putExtra("beiti", "beiti"));
				finish();
			} else if ("beishan".equals(intent.getAction())) {
				// 被好友删除：刷新联系人
				MyApplication.getInstance().upcontactslist();
			} else {
				// "1" shows the chat dot and "0" hides it. "3" shows the contacts dot. Any other
				// value, null included, re-reads the saved flags instead.
				String s = intent.getStringExtra("isnoread");
				if ("0".equals(s) || "1".equals(s)) {
					chatDot.setVisibility("1".equals(s) ? View.VISIBLE : View.GONE);
				} else if ("3".equals(s)) {
					contactsDot.setVisibility(View.VISIBLE);
				} else {
					showContactsDot();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.act_host);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		chatDot = findViewById(R.id.chat_dot);
		contactsDot = findViewById(R.id.contacts_dot);
		// Sets the contacts dot from saved flags at start, before any broadcast arrives.
		showContactsDot();
		IntentFilter filter = new IntentFilter("isnoread");
		filter.addAction("beiti");
		filter.addAction("beishan");
		// Registered only after both dot views are found, because onReceive touches them.
		registerReceiver(receiver, filter);

		pager = (ViewPager) findViewById(R.id.pager);
		// getItem hands back the prebuilt instances in pages, so a page keeps its fragment object
		// across swipes.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		ViewGroup tabs = (ViewGroup) findViewById(R.id.tabs);
		// Tab child i selects page i, so the order of the children in the tabs layout must match
		// the order of pages.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			final int index = i;
			tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passing false switches pages without the scroll animation.
					pager.setCurrentItem(index, false);
				}
			});
		}
		// 从消息通知进入时显示消息页
		if (!getIntent().getBooleanExtra("islogin", true)) {
			pager.setCurrentItem(PAGE_CHAT, false);
			// 刷新登录凭证；刷新失败时用保存的账号密码静默重新登录
			RefreshToken.getInstance().refresh();
		}
	}

	private void showContactsDot() {
		// Either flag equal to "1" shows the dot. Missing keys read as "", which keeps it hidden.
		boolean red = "1".equals(preferences.getString("redfriend", ""))
				|| "1".equals(preferences.getString("redcicle", ""));
		contactsDot.setVisibility(red ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Pairs the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public BaseCommonFragment getDefaultFragment() {
		// No default fragment is given, because the pages come from the pager adapter.
		return null;
	}

	@Override
	public int getFragContainerId() {
		return R.id.pager;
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
