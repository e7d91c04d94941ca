/*
 * Lists the user's listing applications in a pull-to-refresh list with paging. initView wires up
 * the list, adapter and refresh listener. Pulling down resets pageNo to 1 and pulling up fetches
 * the next page, and both go through loadData. loadData posts the uid, token, device signature
 * fields and page number to "gpapplylist.action", parses the "data" array with Gson into the
 * shared list, and advances pageNo after non-empty results. The title bar either closes the screen
 * or opens the user's subscription list.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.and.base.util.DensityUtil;
import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.MyAskListingAdapter;
import com.galrevan.bean.MyAskListingBean;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.equity.MyEquityListActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的挂牌申请页面
 */

public class MyAskListingActivity extends BaseCommonAcitivty {

	private TitleBarView titleBarView;
	protected PreferenceUtils preferences;
	protected List<MyAskListingBean> list;
	protected PullToRefreshListView refreshListView;
	protected MyAskListingAdapter adapter;
	/**
	 * Next page to request, starting at 1; it is only advanced after a non-empty page arrives.
	 */
	protected int pageNo =1;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting before the load makes the success handler clear the list before it adds
			// page 1.
			pageNo =1 ;
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadData();
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// initView must run before any load, since loadData uses refreshListView, list and
		// adapter.
		initTitleView();
		initView();
	}

	protected void initData() {
		loadData();
	}
	/**
	 * Keeps the shared image loader loading during ordinary scrolling but pauses it during a
	 * fling.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	protected void loadData() {
		// The refresh spinner is still stopped when there is no network; otherwise the list would
		// stay in its refreshing state.
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.toasts(this, "无网络连接");
			refreshListView.onRefreshComplete();
			return;
		}

		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid",
				MyApplication.getInstance().getPerferceMap()
						.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance()
				.getPerferceMap().get("token"));
		// Sent as text; for example, after two successful loads pageNo is 3.
		requestParams.put("page", "" + pageNo);
		HttpRestClient.postHttpHuaShangha(this, "gpapplylist.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());
						List<MyAskListingBean> myAskListingBeans = new ArrayList<MyAskListingBean>();
						try {
							Gson gson = new Gson();
							// A missing "data" key throws JSONException, which shows the
							// load-failed toast and leaves the list unchanged.
							myAskListingBeans = gson.fromJson(response
									.getJSONArray("data").toString(),new TypeToken<List<MyAskListingBean>>() {}.getType());
							if (myAskListingBeans.size() > 0) {
								// Only the first page replaces the list, and later pages are
								// appended. For example, with pages 1 and 2 shown (pageNo 3), a
								// pull down sets pageNo to 1, clears the list, adds the new page 1
								// and leaves pageNo at 2.
								if(pageNo == 1){
								list.clear();
								}
								list.addAll(myAskListingBeans);
								adapter.notifyDataSetChanged();
								pageNo++;
							} else {
								// An empty page leaves pageNo as it is, so the next pull-up asks
								// for the same page again.
								ToastUtil.toasts(getApplicationContext(), "没有更多数据");
							}
						}catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.toasts(getApplicationContext(), "加载失败");
						}
						// Runs on both the parsed path and the JSONException path, so the spinner
						// stops in either case.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable e, String errorResponse) {
						// Shows the server's error text directly as the toast.
						ToastUtil.toasts(getApplicationContext(),
								errorResponse);
						Logger.e(TAG, errorResponse);
						refreshListView.onRefreshComplete();
						super.onFailure(e, errorResponse);
					}

				});

	}

	@Override
	protected void initView() {
		list = new ArrayList<MyAskListingBean>();
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH enables pull-down and pull-up, matching the two listener callbacks.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		refreshListView.getRefreshableView().setDivider(this.getResources().getDrawable(R.color.color_transparent));
		// Transparent dividers 8 dp tall leave gaps between the rows.
		refreshListView.getRefreshableView().setDividerHeight( DensityUtil.dipToPixels(this, 8));
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		adapter = new MyAskListingAdapter(this, list);
		refreshListView.setAdapter(adapter);
		// Puts the list into its refreshing state when the screen opens.
		refreshListView.setRefreshing();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE,View.VISIBLE,View.VISIBLE); 
		titleBarView.getCenterTitle().setText("我的挂牌申请");
		titleBarView.setBtnRightText("我的认购");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls finish and then the slide transition, the same animation pair the industry
				// news screen uses on back.
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MyAskListingActivity.this, MyEquityListActivity.class);
				MyAskListingActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult====" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
