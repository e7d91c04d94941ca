/*
 * Hosts three tabs of the user's subscriptions; each tab is a MyEquityListFragment that loads its
 * own list, filtered by a status argument. initData builds the fragments in tab order, hands them
 * to a FragmentPagerAdapter and then binds the tab strip to the pager. titles and fragments must
 * keep the same length and order, because the adapter indexes both by position.
 */
package com.galrevan.ui.equity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.and.base.BaseFragmentActivity;
import com.astuetz.PagerSlidingTabStrip;
import com.galrevan.R;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的认购
 */
public class MyEquityListActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	protected PagerSlidingTabStrip pagerTabs;
	/**
	 * Index i labels fragments.get(i).
	 */
	protected String[] titles = { "已确认", "未确认", "已取消" };
	protected ViewPager viewPager;
	protected List<BaseViewPageFragment> fragments;
	protected MyEquityListFragment confirmedFrament;
	protected MyEquityListFragment notConfirmedFrament;
	protected MyEquityListFragment canceledFrament;
	private TitleBarView titleBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equity_mine);
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.getCenterTitle().setText("我的认购");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	@Override
	protected void initView() {
		pagerTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pagerTabs.setTextColorResource(R.color.gray);
		pagerTabs.setSelectedTextColorResource(R.color.shikerr_orange);
		viewPager = (ViewPager) findViewById(R.id.pager);
		initData();
	}

	protected void initData() {

		fragments = new ArrayList<BaseViewPageFragment>();
		Bundle bundle = new Bundle();
		// The tabs get status values 1, 2 and 0 in that order. Each fragment sends its value to
		// the server, and status 1 also marks the first fragment.
		bundle.putInt("status", 1);
		confirmedFrament = new MyEquityListFragment();
		confirmedFrament.setArguments(bundle);
		fragments.add(confirmedFrament);

		Bundle bundle1 = new Bundle();
		bundle1.putInt("status", 2);
		notConfirmedFrament = new MyEquityListFragment();
		notConfirmedFrament.setArguments(bundle1);
		fragments.add(notConfirmedFrament);

		Bundle bundle2 = new Bundle();
		bundle2.putInt("status", 0);
		canceledFrament = new MyEquityListFragment();
		canceledFrament.setArguments(bundle2);
		fragments.add(canceledFrament);

		// The adapter is set before setViewPager because the tab strip builds its tabs from the
		// pager's adapter.
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		pagerTabs.setUnderlineHeight(1);
		pagerTabs.setViewPager(viewPager);
		pagerTabs.setShouldExpand(true);
		pagerTabs.setAllCaps(false);
		// The listener is registered on the strip, which forwards page events. Registering it on
		// the pager instead would replace the strip's own listener there.
		pagerTabs.setOnPageChangeListener(this);
	}

	class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in initData rather than new ones, so the pages match the
			// list that getCount and the titles are indexed against.
			return fragments.get(position);
		}

		protected String makeFragmentName(int position) {
			return titles[position];
		}

		protected void freshUI(Fragment fragment) {
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	@Override
	protected void click(View view) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
