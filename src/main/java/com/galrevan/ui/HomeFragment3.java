package com.galrevan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.BannerParser;
import com.galrevan.adapter.HomePagerAdapter;
import com.galrevan.adapter.plaza.MerchantsListAdapter;
import com.galrevan.bean.BannerItem;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.sqlite.SQLitePlazaDBHelper;
import com.galrevan.ui.equity.EquityListActivity;
import com.galrevan.ui.huodong.ActActivitylist;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.ui.plaza.MerchantsActitivity;
import com.galrevan.ui.plaza.MerchantsListFragment;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.ThreadUtils;
import com.galrevan.views.CirclePageIndicator;
import com.galrevan.views.LoopViewPager;
import com.galrevan.views.SpeedScroller;
import com.galrevan.views.TitleBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：商家列表的fragment
 * 
 */
public class HomeFragment3 extends BaseViewPageFragment implements View.OnTouchListener {
	public static final String ACTIVITY_TYPE = "activity_type";
	public static final String TYPE = "type";
	private MyReceiver receiver;
	protected MerchantsListAdapter adapter;
	private int pageNo = 1;
	private List<BannerItem> mBanners;
	protected List<MerchantsBean> list;
	private PullToRefreshListView listView;
	private TitleBarView titleBarView;
	// 用户是否正在滑动轮播图
	private volatile boolean isSlide = false;
	// 是否支持滑动
	private boolean isSupportSlide = false;
	private CirclePageIndicator mIndicator;
	private LoopViewPager mBannerPager;
	protected SQLitePlazaDBHelper dbHelper;
	private TextView redNetMerchants;
	private Handler mHandler = new Handler();
	private BaseRequest httpPost;
	private View  headerView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.getInstance().isLogined()) {
			IntentFilter filter = new IntentFilter();
			receiver = new MyReceiver();
			filter.addAction("action.reciver.sharenotify");
			filter.addAction("action.reciver.plazanotify");
			getActivity().registerReceiver(receiver, filter);
		} 
	}

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fra_home_layout3, null);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void click(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.merchant:
			intent = new Intent(getActivity(), MerchantsActitivity.class);
			intent.putExtra(ACTIVITY_TYPE,
					"web_merchants");
			break;

		case R.id.activity:
			intent = new Intent(getActivity(), ActActivitylist.class);
			intent.putExtra(ACTIVITY_TYPE,
					"C");
			break;

		case R.id.equity:
			intent = new Intent(getActivity(), EquityListActivity.class);
			break;

		case R.id.listing:
			intent = new Intent(getActivity(), IndustryNewsActivity.class);
			intent.putExtra(ACTIVITY_TYPE, "gp");
			break;
		default:
			break;
		}
		// Unknown ids leave intent null, so no activity is started.
		if (intent != null) {
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}

	}

	@Override
	protected void initView() {
		// This must run first, because it creates headerView before it is added below.
		initHeadView();
		listView = (PullToRefreshListView) baseView
				.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The header is added before setAdapter. Older ListView versions reject addHeaderView
		// after an adapter is set.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.setOnRefreshListener(refreshListener);
		list = new ArrayList<MerchantsBean>();
		adapter = new MerchantsListAdapter(getActivity(), this,listView.getRefreshableView());
		adapter.setList(list);
		listView.getRefreshableView().setAdapter(adapter);
		titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText(R.string.app_name);
		if (dbHelper == null) {
			dbHelper = new SQLitePlazaDBHelper(getActivity());
		}
		list.addAll(dbHelper.queryPlaza("merchants_type_web"));
		adapter.notifyDataSetChanged();
		// pageNo is still 1 here, so whichever refresh callback fires, page 1 is loaded and
		// replaces the cached rows.
		listView.setRefreshing();
	}

	@Override
	protected boolean isFristFragment() {
		return true;
	}

	/**
	 * 初始化头部
	 */
	private void initHeadView() {
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fra_home_layout_header, null);
		redNetMerchants = (TextView) headerView
				.findViewById(R.id.redNetMerchants);
		headerView.findViewById(R.id.merchant).setOnClickListener(this);
		headerView.findViewById(R.id.activity).setOnClickListener(this);
		headerView.findViewById(R.id.equity).setOnClickListener(this);
		headerView.findViewById(R.id.listing).setOnClickListener(this);
		mBannerPager = (LoopViewPager) headerView
				.findViewById(R.id.viewpager);
		mIndicator = (CirclePageIndicator) headerView
				.findViewById(R.id.indicator);
		if (MyApplication.getInstance().isLogined()) {
			PreferenceUtils preferences = PreferenceUtils.getInstance(
					getActivity(), "LoginPref");
			// A missing key counts as read, so the red dot stays hidden by default.
			if (preferences.getBoolean("plaza_notify_isread", true)) {
				redNetMerchants.setVisibility(View.GONE);
			} else {
				redNetMerchants.setVisibility(View.VISIBLE);
			}
			if (preferences.getBoolean("share_notify_isread", true)) {
			}
		} 
		initBanner();
		mBannerPager.setOnTouchListener(this);
	}

	// pull to refresh 刷新
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// A pull-down always restarts from page 1. A pull-up continues from the last page that
			// returned data.
			pageNo = 1;
			loadData();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			loadData();
		}
	};

	/**
	 * 数据加载
	 */
	protected void loadData() {
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.toasts(getActivity(), "无网络连接");
			listView.onRefreshComplete();
			return;
		} else {
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools
					.getmap(getActivity());
			requestParams
					.put("uid",
							MyApplication.getInstance()
							.getPerferceMap().get("uid"));
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams
					.put("token", MyApplication
							.getInstance().getPerferceMap()
							.get("token"));
			requestParams.put("type", "new");
			requestParams.put("page", pageNo + "");
			HttpRestClient.postHttpHuaShangha(getActivity(),
					"plazalist.action", requestParams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Logger.d(TAG, response.toString());
							List<MerchantsBean> mlist = new ArrayList<MerchantsBean>();
							try {
								JSONObject data = response
										.getJSONObject("data");
								Gson gson = new Gson();
								mlist = gson
										.fromJson(
												data.getJSONArray("list")
														.toString(),
												new TypeToken<List<MerchantsBean>>() {
												}.getType());
								// Every page is written to the database, including page 2 and
								// later ones and empty ones. This happens before the size check.
								savePlaza(mlist);
								// pageNo advances only when a non-empty page arrives. An empty
								// page keeps the same number, so the next pull-up asks for that
								// page again.
								if (mlist.size() > 0) {
									// Page 1 clears the list, so the cached database rows shown by
									// initView are replaced, not duplicated, by the first server
									// page.
									if (pageNo == 1) {
										HomeFragment3.this.list
												.clear();
									}
									HomeFragment3.this.list
											.addAll(mlist);
									adapter.notifyDataSetChanged();
									pageNo++;
								} else {
									ToastUtil.toasts(
											getActivity(), "没有更多数据");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This still runs after a JSONException, so the refresh spinner always
							// stops. In that case the list is left unchanged.
							listView.onRefreshComplete();
						}

						@Override
						public void onFailure(Throwable e,
								String errorResponse) {
							ToastUtil.toasts(getActivity(),
									errorResponse);
							listView.onRefreshComplete();
							super.onFailure(e, errorResponse);
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, not requestCode. The extra "position" must be a
		// valid index into list.
		switch (resultCode) {
		case MerchantsListFragment.RESULT_CODE_COMMENT:
			if (data != null) {
				Comment comment = (Comment) data.getExtras()
						.getSerializable("comment");
				int position = data.getIntExtra("position", -1);
				if (comment != null && position > -1) {
					list.get(position).setCommentcount(
							list.get(position).getCommentcount() + 1);
					list.get(position).getComments().add(comment);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case MerchantsListFragment.RESULT_CODE_DETAIL:// 删除或者更新
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					// If a "merchants" extra is present, the row is replaced. If it is absent, the
					// row is removed.
					if (data.getExtras() != null
							&& data.getSerializableExtra("merchants") != null) {
						list.set(position, (MerchantsBean) data.getExtras()
								.get("merchants"));
					} else {
						list.remove(position);
					}
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存数据 到数据库
	 * 
	 * @param mlist
	 */

	private void savePlaza(final List<MerchantsBean> mlist) {
		ThreadUtils.getInstance().excute(new Runnable() {

			@Override
			public void run() {
				if (dbHelper == null) {
					dbHelper = new SQLitePlazaDBHelper(getActivity());
				}
				dbHelper.insertPlaza(mlist,
						"merchants_type_web");
			}
		});

	}

	private void initBanner() {

		String token = PreferenceUtils.getInstance(getActivity(),
				"LoginPref").getString("token", "");
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("token", token));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT,
				getActivity(), new BannerParser(),
				NetTools.makeUrl("advertise.action"),
				requestparam, new RequestResultCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							mBanners = (List<BannerItem>) result;
							if (mBanners != null && mHandler != null) { // released: the fragment is gone
								// The request runs on DefaultThreadPool, so all view changes are
								// posted to mHandler.
								mHandler.post(new Runnable() {
									public void run() {
										HomePagerAdapter imageAdapter = new HomePagerAdapter(
												getActivity(), mBanners);
										mBannerPager.setAdapter(imageAdapter);
										// The offscreen limit equals the banner count, so every
										// banner page stays built.
										mBannerPager.setOffscreenPageLimit(mBanners.size());
										mIndicator.setViewPager(mBannerPager);
										mIndicator.setCurrentItem(0);
										// Auto-scroll and touch handling start only with two or
										// more banners. isSupportSlide gates onTouch.
										if (mBanners.size()>1) {
											isSupportSlide = true;
											controlViewPagerSpeed(mBannerPager);
											mHandler.postDelayed(runnable,4000);
										}
									}
								});
							}
						}
					}

					@Override
					public void onFail(Exception e) {
					}

					@Override
					public void onError(Object error) {
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	/**
	 * 控制viewpager滑动的速度
	 */
	private void controlViewPagerSpeed(ViewPager viewPager) {
		try {
			// This replaces ViewPager's private mScroller by reflection to get a 300 ms linear
			// page change. Any failure is only printed, and the pager keeps its default scroller.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			SpeedScroller mScroller = new SpeedScroller(getActivity(),
					new LinearInterpolator());
			mScroller.setmDuration(300);
			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (!isSlide) {
				int currentItem = mBannerPager.getCurrentItem();
				// The index wraps once it passes the banner count. For example, with 3 banners,
				// item 3 gives 3 + 1 > 3, so it jumps to item 1 without animation instead of
				// animating to item 4.
				if (currentItem + 1 > mBanners.size()) {
					mBannerPager.setCurrentItem(1, false);
				} else {
					mBannerPager.setCurrentItem(currentItem + 1, true);
				}
			}
			// The runnable re-posts itself every 4000 ms, even while a touch is in progress. Only
			// removeCallbacks in onTouch or release stops it.
			mHandler.postDelayed(this, 4000);
		}
	};

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, "onReceive=="+intent.getAction());
			if ("action.reciver.plazanotify".equals(intent.getAction())) {
				// The red dot is shown only when the broadcast carries isRead false. The extras
				// are read without a null check, so senders of these actions must attach a bundle.
				if (!intent.getExtras().getBoolean("isRead")) {
					redNetMerchants.setVisibility(View.VISIBLE);
				} else {
					redNetMerchants.setVisibility(View.GONE);
				}
			} else if ("action.reciver.sharenotify".equals(intent
					.getAction())) {
				if (!intent.getExtras().getBoolean("isRead")) {
				}
			}
		}
	}

	protected void release() {
		if (mHandler != null) {
			// This drops the pending auto-scroll runnable and any queued banner post. mHandler is
			// null after this, so nothing may post to it later.
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler = null;
		if (httpPost != null && httpPost.getRequest() != null) {
			httpPost.getRequest().abort();
		}
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver exists only if the user was logged in at onCreate, hence the null check.
		if (getActivity() != null && receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		release();
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 轮播未启动时不处理触摸，避免轮播任务在没有数据时运行
		if (isSupportSlide) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isSlide = true;
				mHandler.removeCallbacks(runnable);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isSlide = false;
				mHandler.postDelayed(runnable, 4000);
				break;
			case MotionEvent.ACTION_MOVE:
				isSlide = true;
				mHandler.removeCallbacks(runnable);
				break;
			default:
				break;
			}
		}
		return false;
	}

}
