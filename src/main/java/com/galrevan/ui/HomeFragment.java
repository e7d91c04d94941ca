/*
 * Home tab with an auto-advancing banner carousel above three entry rows. initView looks up views
 * in the inherited baseView, wires the click and touch listeners, and starts the advertise.action
 * fetch. On success the adapter and indicator are set on the main thread, and with more than one
 * banner a runnable advances a page every 4000 ms. Touching the pager pauses that cycle and
 * lifting restarts it. onDestroy clears the handler and aborts the request.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.BannerParser;
import com.galrevan.adapter.HomePagerAdapter;
import com.galrevan.bean.BannerItem;
import com.galrevan.ui.huodong.ActActivitylist;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.ui.plaza.MerchantsActitivity;
import com.galrevan.ui.plaza.PlazaSendActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.CirclePageIndicator;
import com.galrevan.views.LoopViewPager;
import com.galrevan.views.SpeedScroller;
import com.galrevan.views.TitleBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseViewPageFragment implements View.OnTouchListener {
	
	private BaseRequest  httpPost;
	
	private List<BannerItem> mBanners;
	
	private TitleBarView titleBarView;

	private LoopViewPager mBannerPager;
	
	private CirclePageIndicator mIndicator;
	
	public final static String ACTIVITY_TYPE = "activity_type";
	
	public final static String TYPE = "type";
	
    /**
     * True while a finger is on the pager; the runnable then skips advancing but keeps
     * rescheduling itself.
     */
    private volatile boolean isSlide = false;
	
    /**
     * Set only after more than one banner loads; onTouch checks it before restarting the cycle.
     */
    private boolean isSupportSlide = false;
    
    private Handler mHandler = new Handler();
    
    /**
     * Each run advances one page and reposts itself, so a single post starts a repeating cycle
     * until removed. Example with 3 banners: index 2 moves to 3 with animation; at index 3, 3+1 >
     * 3, so it jumps to item 1 without animation.
     */
    private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (!isSlide) {
				int index = mBannerPager.getCurrentItem() ;
				if (index+1>mBanners.size()) {
					mBannerPager.setCurrentItem(1,false);
				}else {
					mBannerPager.setCurrentItem(index+1, true);
				}
			}
			mHandler.postDelayed(runnable, 4000);
		}
    	
    };
    
    @Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fra_home_layout, null);
	}

    @Override
	protected void initData() {
    }

    @Override
	protected void click(View v) {
		Intent intent=null; 
		switch (v.getId()) {
		case R.id.inverst_layout://投资
			// The invest row needs a login; otherwise it opens the login screen instead.
			if (MyApplication.getInstance().isLogined()) {
				intent=new Intent();
				intent.setClass(getActivity(), PlazaSendActivity.class);
			}else {
				intent=new Intent(getActivity(), ActLogin.class);
			}
			break;
		case R.id.class_layout://行业活动
			intent=new Intent(getActivity(), MerchantsActitivity.class);
			break;
		case R.id.search_layout://查找活动
			intent=new Intent(getActivity(), ActActivitylist.class);
			break;
		default:
			break;
		}
		// Unknown ids leave intent null, so nothing starts and no transition animation runs.
		if (intent!=null) {
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}		
	
	@Override
	protected void initView() {
		 titleBarView=(TitleBarView) baseView.findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText("示例应用");
		
		mBannerPager = (LoopViewPager)baseView.findViewById(R.id.viewpager);
		 mIndicator = (CirclePageIndicator)baseView.findViewById(R.id.indicator);
		initLis();
		initBanner();
	}
	
	@Override
	protected boolean isFristFragment() {
		return true;
	}

	
	private void initLis() {
		baseView.findViewById(R.id.inverst_layout).setOnClickListener(this);
		baseView.findViewById(R.id.class_layout).setOnClickListener(this);
		baseView.findViewById(R.id.search_layout).setOnClickListener(this);
		mBannerPager.setOnTouchListener(this);
	}
	
	private void initBanner() {
		String token = PreferenceUtils.getInstance(getActivity(), "LoginPref").getString("token", "");
		List<RequestParameter> requestparam=new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("token", token));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		// Sends only the token plus base parameters, with the short cache mode. BannerParser
		// yields the List<BannerItem> cast in onSuccess.
		httpPost=new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT, getActivity(), new BannerParser(), NetTools.makeUrl("advertise.action"), requestparam, new RequestResultCallback() {
			
			@Override
			public void onSuccess(Object response) {
				if (response!=null) {
					mBanners = (List<BannerItem>)response;
					if (mBanners!=null && mHandler!=null) { // released: the fragment is gone
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								HomePagerAdapter  imageAdapter = new HomePagerAdapter(getActivity(), mBanners);
								mBannerPager.setAdapter(imageAdapter);
								// The offscreen limit equals the banner count, so every banner
								// page stays alive.
								mBannerPager.setOffscreenPageLimit(mBanners.size());
								mIndicator.setViewPager(mBannerPager);
								mIndicator.setCurrentItem(0);
								// With one banner there is no auto-advance, and isSupportSlide
								// stays false so touches never start it.
								if (mBanners.size()>1) {
									isSupportSlide = true;
									controlViewPagerSpeed(mBannerPager);
									mHandler.postDelayed(runnable, 4000);
								}
							}
						});
					}
				}
			}
			
			// Failures and errors are silent; the pager simply stays empty.
			@Override
			public void onFail(Exception e) {
				
			}

			@Override
			public void onError(Object response) {
				
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost); //线程池实现  调用AsyncHttpPost类的run方法
	}
	
	/** 控制ViewPager的翻页速度 **/
	private void controlViewPagerSpeed(ViewPager viewPager) {
		try {
			// Replaces ViewPager's private mScroller through reflection so a page change takes 300
			// ms with a linear curve. If the field lookup or set throws, the trace is printed and
			// the default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			SpeedScroller mScroller = new SpeedScroller(getActivity(), new LinearInterpolator());
			mScroller.setmDuration(300);
			mField.set(viewPager, mScroller);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void release() {
		if (mHandler!=null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// Nulled after its queue is cleared; the banner onSuccess checks for null before posting.
		mHandler = null;
		if (httpPost!=null && httpPost.getRequest()!=null) {
			httpPost.getRequest().abort();
		}
		System.gc();
	}
	
    @Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}
    
    
	@Override
	public boolean onTouch(View view, MotionEvent event){
		
		// DOWN and MOVE cancel any pending advance. UP and CANCEL restart it after a full 4000 ms
		// delay.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSlide = true;
			mHandler.removeCallbacks(runnable);
			break;
		case MotionEvent.ACTION_MOVE:
			isSlide = true;
			mHandler.removeCallbacks(runnable);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isSlide = false;
			if (isSupportSlide) // no banners loaded: nothing to advance
				mHandler.postDelayed(runnable, 4000);
			break;
		default:
			break;
		}
		// Returning false leaves the event to the pager, so manual swipes still work.
		return false;
	}

    
}
