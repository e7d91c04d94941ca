/*
 * Builds the merchants screen: a title bar with back, publish and search buttons above a two-page
 * ViewPager with "最新" and "热门" tabs. initView finds the views and then calls initData. initData
 * reads "activity_type" and creates two MerchantsListFragment pages whose "type" argument is
 * new/hot for web merchants, or vipnew/viphot otherwise. The pager adapter keeps
 * newMerchantsFragment and hotMerchantsFragment pointing at the pages actually shown.
 * onActivityResult uses the result code to pass results from the publish, comment and detail
 * screens to one of the two pages.
 */
package com.galrevan.ui.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.and.base.util.Logger;
import com.astuetz.PagerSlidingTabStrip;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.search.SearchMenuActivity;

import java.util.ArrayList;
import java.util.List;

/**招商项目*/
public class MerchantsFragment extends BaseViewPageFragment implements ViewPager.OnPageChangeListener{
	/*网络招商*/
	public static final String WEB_MERCHANTS="web_merchants";
	/*推荐*/
	public static final String RECOMMEND_MERCHANTS="recommend_merchants";
	protected final String TAG = MerchantsFragment.class.getSimpleName();
	/**
	 * Tab titles by page index. Index 0 is the newest list and index 1 is the hot list, matching
	 * the order of fragments. getPageTitle indexes this array, so it needs one title per page.
	 */
	protected String[] titles = {"最新","热门"};
	protected List<BaseViewPageFragment> fragments;
	protected MyViewPagerAdapter mViewPagerAdapter;
	protected PagerSlidingTabStrip pagerTabs;
	protected ViewPager viewPager;
	private TextView titleView;
	/**
	 * Reassigned in instantiateItem, so after a restore this refers to the page the pager shows.
	 */
	protected MerchantsListFragment newMerchantsFragment;
	protected MerchantsListFragment hotMerchantsFragment;
	private String activityType;
	private Button btnLeft;
	private Button btnRight;

	
	
	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_merchants, null);
	}

	@Override
	protected void initData() {
		fragments = new ArrayList<BaseViewPageFragment>();
		// The hosting activity always sets these arguments. A missing "activity_type" gives null.
		activityType=getArguments().getString("activity_type");
		Bundle bundle=new Bundle();
		titleView.setText("招商项目");
		// Example: "web_merchants" gives the title 网络招商 and pages "new" and "hot". Any other
		// value, null included, gives 推荐项目 and pages "vipnew" and "viphot".
		if(WEB_MERCHANTS.equals(activityType)){
			titleView.setText("网络招商");
			bundle.putString("type", MerchantsListFragment.MERCHANTS_NEW);
		}else{
			bundle.putString("type", MerchantsListFragment.MERCHANTS_VIP_NEW);
			titleView.setText("推荐项目");
		}
		newMerchantsFragment= new MerchantsListFragment();
		newMerchantsFragment.setArguments(bundle);
		// Adding "new" first and "hot" second makes index 0 the newest page and index 1 the hot
		// page. onActivityResult and instantiateItem rely on this order.
		fragments.add(newMerchantsFragment);
		bundle=new Bundle();
		if(WEB_MERCHANTS.equals(activityType)){
			bundle.putString("type", MerchantsListFragment.MERCHANTS_HOT);
		}else{
			bundle.putString("type", MerchantsListFragment.MERCHANTS_VIP_HOT);
		}
		hotMerchantsFragment= new MerchantsListFragment();
		hotMerchantsFragment.setArguments(bundle);
		fragments.add(hotMerchantsFragment);
		viewPager.setAdapter(new MyViewPagerAdapter(getFragmentManager()));
		pagerTabs.setUnderlineHeight(1);
		// The tab strip reads the page count and titles from the pager's adapter, so the adapter
		// must be set before this call.
		pagerTabs.setViewPager(viewPager);
		pagerTabs.setShouldExpand(true);
		pagerTabs.setAllCaps(false);
		// Page changes reach this fragment's callbacks below, all of which are empty.
		pagerTabs.setOnPageChangeListener(this);

	}

	@Override
	protected void initView() {
		// These views must be found before initData runs, because initData writes to titleView,
		// viewPager and pagerTabs.
		titleView = (TextView) baseView.findViewById(R.id.tv_center);
		btnLeft = (Button) baseView.findViewById(R.id.btn_left);
		btnRight = (Button) baseView.findViewById(R.id.btn_right);
		btnRight.setBackgroundResource(R.drawable.title_publish_btn_bg);
		btnRight.setText("发布");
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		baseView.findViewById(R.id.btn_search).setOnClickListener(this);
		pagerTabs = (PagerSlidingTabStrip) baseView.findViewById(R.id.tabs);
		pagerTabs.setTextColorResource(R.color.gray);
		pagerTabs.setSelectedTextColorResource(R.color.shikerr_orange);
		viewPager = (ViewPager) baseView.findViewById(R.id.pager);
		initData();
	}

	@Override
	protected boolean isFristFragment() {
		return false;
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
			case R.id.btn_left:
				// Leaves the merchants screen with a slide-right transition.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				break;
			case R.id.btn_right:
				// A logged-in user opens the publish screen with request code 101, and its result
				// comes back to onActivityResult here. A guest is sent to the login screen, and no
				// result is expected.
				if(MyApplication.getInstance().isLogined()){
					Intent intent = new Intent();
					intent.setClass(getActivity(), PlazaSendActivity.class);
					startActivityForResult(intent, 101);
				}else{
					startActivity(new Intent().setClass(getActivity(), ActLogin.class));
				}
				
				break;
			case R.id.btn_search:
				Intent intent = new Intent(getActivity(), SearchMenuActivity.class);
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
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when the fragment manager holds no page for that
	 * position. Otherwise it reuses the kept fragment, which instantiateItem catches.
	 */
	class MyViewPagerAdapter extends FragmentPagerAdapter {
		
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore the fragment manager hands back the pages it kept, not the new ones
			// from initData; the fields must name the pages shown.
			Object page = super.instantiateItem(container, position);
			fragments.set(position, (BaseViewPageFragment) page);
			// These casts assume exactly two pages, and that both are MerchantsListFragment.
			newMerchantsFragment = (MerchantsListFragment) fragments.get(0);
			hotMerchantsFragment = (MerchantsListFragment) fragments.get(1);
			return page;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
		protected void freshUI(Fragment fragment){
		}
		
		protected String makeFragmentName(int position){
			return titles[position];
					
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult==" + resultCode);
		// A new post always goes to the newest list, where it appears first. Comment and detail
		// results go to the list of the current page; if it is not visible, the result is dropped.
		switch (resultCode) {
			case MerchantsListFragment.RESULT_CODE_SEND:
				// The switch is on resultCode, not requestCode. Example: the publish screen
				// returns 101, and the newest page reloads from page 1.
				newMerchantsFragment.onActivityResult(requestCode, resultCode, data);
				break;
	
			case MerchantsListFragment.RESULT_CODE_COMMENT:
			case MerchantsListFragment.RESULT_CODE_DETAIL:
				// The page beside the current one is visible too, so the current page decides.
				if(viewPager.getCurrentItem()==0&&newMerchantsFragment.isVisible()){
					newMerchantsFragment.onActivityResult(requestCode, resultCode, data);
				}else if(viewPager.getCurrentItem()==1&&hotMerchantsFragment.isVisible()){
					hotMerchantsFragment.onActivityResult(requestCode, resultCode, data);
				}
				
				break;
	
			default:
				break;
		}
		// Runs for every result code, after routing.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}

}
