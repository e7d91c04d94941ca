/*
 * Shows two tabbed merchant lists, one created with type "new" and one with type "hot", under a
 * title bar whose buttons open search or the login screen. initView binds the views and then calls
 * initData, which creates the two list pages and gives them to a pager adapter. initData relies on
 * pagerTabs and viewPager already being found. The adapter keeps the fragments list and the two
 * page fields pointing at the pages the pager actually shows. Activity results are routed by
 * result code to one of the two list pages before the base class handles them.
 */
package com.galrevan.ui.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.and.base.util.Logger;
import com.astuetz.PagerSlidingTabStrip;
import com.galrevan.R;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.ui.search.SearchMenuActivity;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class VisitorMerchantsFragment extends BaseViewPageFragment implements
		ViewPager.OnPageChangeListener {
	private final String TAG = VisitorMerchantsFragment.class.getSimpleName();
	private TitleBarView titleBarView;

	PagerSlidingTabStrip pagerTabs;
	ViewPager viewPager;

	MyViewPagerAdapter mViewPagerAdapter;

	/**
	 * Tab order: index 0 is the new list and index 1 the hot list. The adapter's casts and the
	 * titles array both depend on this order.
	 */
	private List<BaseViewPageFragment> fragments;
	private VisitorMerchantsListFragment newMerchantsFragment;
	private VisitorMerchantsListFragment hotMerchantsFragment;

	/**
	 * Tab labels, read by the same position as fragments, so the two must keep the same length and
	 * order.
	 */
	private String[] titles = { "最新", "热门" };

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_main_merchants, null);
	}

	@Override
	protected void initData() {
		fragments = new ArrayList<BaseViewPageFragment>();
		// Each page gets its own Bundle, so the two "type" arguments stay separate.
		Bundle mBundle = new Bundle();
		mBundle.putString("type", "new");
		newMerchantsFragment = new VisitorMerchantsListFragment();
		newMerchantsFragment.setArguments(mBundle);
		fragments.add(newMerchantsFragment);

		mBundle = new Bundle();
		mBundle.putString("type", "hot");
		hotMerchantsFragment = new VisitorMerchantsListFragment();
		hotMerchantsFragment.setArguments(mBundle);
		fragments.add(hotMerchantsFragment);

		// The adapter is set before setViewPager because the tab strip builds its tabs from the
		// pager's adapter and page titles.
		viewPager.setAdapter(new MyViewPagerAdapter(getFragmentManager()));
		pagerTabs.setUnderlineHeight(1);
		pagerTabs.setViewPager(viewPager);
		pagerTabs.setShouldExpand(true);
		pagerTabs.setAllCaps(false);
		pagerTabs.setOnPageChangeListener(this);
	}

	@Override
	protected void initView() {
		titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(0, 0, 0);
		titleBarView.setTitleText("招商");
		titleBarView.setBtnLeftOnclickListener(this);
		titleBarView.getLeftBtn().setText(R.string.plaza_search);
		titleBarView.setBtnRight(R.drawable.title_publish_btn_bg);
		titleBarView.setBtnRightText("发布");
		titleBarView.setBtnRightOnclickListener(this);

		baseView.findViewById(R.id.btn_search).setOnClickListener(this);
		pagerTabs = (PagerSlidingTabStrip) baseView.findViewById(R.id.tabs);
		pagerTabs.setTextColorResource(R.color.gray);
		pagerTabs.setSelectedTextColorResource(R.color.shikerr_orange);
		viewPager = (ViewPager) baseView.findViewById(R.id.pager);

		// initData must run last here, since it uses the viewPager and pagerTabs found just above.
		initData();
	}

	@Override
	protected boolean isFristFragment() {
		return false;
	}

	class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		protected void freshUI(Fragment fragment) {
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pages sit in the activity's fragment manager (support-v4 r7 has no child manager),
			// which after a restore hands back the pages it kept, not the new ones from initData;
			// the fields must name the pages shown.
			Object page = super.instantiateItem(container, position);
			fragments.set(position, (BaseViewPageFragment) page);
			// Both fields are read again on every call, so after either page is replaced, index 0
			// and index 1 still give the new and hot pages.
			newMerchantsFragment = (VisitorMerchantsListFragment) fragments.get(0);
			hotMerchantsFragment = (VisitorMerchantsListFragment) fragments.get(1);
			return page;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// For example, position 1 returns the second label, which matches the hot page at
			// fragments index 1.
			return titles[position];
		}

		protected String makeFragmentName(int index) {
			return titles[index];
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	protected void click(View v) {
		// The left title button and the search button open the same search screen, and the right
		// button opens the login screen.
		switch (v.getId()) {
		case R.id.btn_left:
		case R.id.btn_search:
			startActivity(new Intent(getActivity(), SearchMenuActivity.class));
			break;
		case R.id.btn_right:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActLogin.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult==" + resultCode);
		// Forward the result to the visible list page
		switch (resultCode) {
		// Send results always go to the new list, whether or not it is visible.
		case VisitorMerchantsListFragment.RESULT_CODE_SEND:
			newMerchantsFragment.onActivityResult(requestCode, resultCode, data);
			break;
		case VisitorMerchantsListFragment.RESULT_CODE_COMMENT:
			// The new list is checked first, and if neither page is visible, the result is not
			// forwarded to either.
			if (newMerchantsFragment.isVisible()) {
				newMerchantsFragment.onActivityResult(requestCode, resultCode,
						data);
			} else if (hotMerchantsFragment.isVisible()) {
				hotMerchantsFragment.onActivityResult(requestCode, resultCode,
						data);
			}
			break;
		case VisitorMerchantsListFragment.RESULT_CODE_DETAIL:
			if (newMerchantsFragment.isVisible()) {
				newMerchantsFragment.onActivityResult(requestCode, resultCode,
						data);
			} else if (hotMerchantsFragment.isVisible()) {
				hotMerchantsFragment.onActivityResult(requestCode, resultCode,
						data);
			}
			break;
		default:
			break;
		}
		// The base handler runs after any forwarding, for every result code, including ones not
		// matched above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
