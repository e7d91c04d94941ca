/*
 * Shows a paged, pull-to-refresh list of equity items fetched from getcflist.action, under a title
 * bar whose back button closes the screen and whose right button opens MyEquityListActivity.
 * onCreate builds the title bar and the list. Requests go out only through refreshListener: a
 * pull-down resets pageNo to 1 and goes through initData, and a pull-up calls loadData for the
 * next page. The refresh callbacks and the HTTP response handler share pageNo and list, and the
 * handler advances pageNo after each non-empty page.
 */
package com.galrevan.ui.equity;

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
import com.galrevan.adapter.equity.EquityListAdapter;
import com.galrevan.bean.equity.EquityBean;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 股权列表
 */
public class EquityListActivity extends BaseCommonAcitivty {
	protected PullToRefreshListView refreshListView;
	protected EquityListAdapter adapter;
	protected List<EquityBean> list;
	protected PreferenceUtils preferences;
	/**
	 * Page the next request asks for. It starts at 1, is reset to 1 by a pull-down and is raised
	 * by one after each page that returns items, so an empty page leaves it unchanged and the next
	 * pull-up asks for that page again.
	 */
	protected int pageNo = 1;
	private TitleBarView titleBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTitleView();
		initView();
	}

	/**
	 * In this class it is called only from the pull-down listener after pageNo is reset, so it
	 * loads page 1.
	 */
	protected void initData() {
		loadData();
	}

	protected void loadData() {
		// The refreshing spinner is still stopped before returning, or the list would stay in its
		// refreshing state.
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.toasts(this, "无网络连接");
			refreshListView.onRefreshComplete();
			return;
		}
		RequestParams requestParams = new RequestParams();
		// device, time and sign come from NetTools for each request, while uid and token come from
		// the application's stored preference map.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("page", pageNo + "");
		HttpRestClient.postHttpHuaShangha(this, "getcflist.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());
						List<EquityBean> beans = new ArrayList<EquityBean>();
						try {
							Gson gson = new Gson();
							// A TypeToken lets Gson build a List of EquityBean despite generic
							// type erasure. A response without a data array throws JSONException
							// and ends in the load-failed toast.
							beans = gson.fromJson(response.getJSONArray("data").toString(),
									new TypeToken<List<EquityBean>>() {
									}.getType());
							if (beans.size() > 0) {
								// Example: after a pull-down, pageNo is 1, so the old rows are
								// cleared and replaced and pageNo becomes 2. A pull-up then
								// appends page 2 and sets pageNo to 3.
								if (pageNo == 1) {
									list.clear();
								}
								list.addAll(beans);
								adapter.notifyDataSetChanged();
								pageNo++;
							} else {
								ToastUtil.toasts(getApplicationContext(), "没有更多数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.toasts(getApplicationContext(), "加载失败");
						}
						// Reached after both a successful parse and a JSONException, so the
						// refreshing indicator ends either way.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable e, String errorResponse) {
						ToastUtil.toasts(getApplicationContext(), errorResponse);
						Logger.e(TAG, errorResponse);
						refreshListView.onRefreshComplete();
						super.onFailure(e, errorResponse);
					}
				});
	}

	@Override
	protected void initView() {

		// This list is given to the adapter below; loadData later clears and appends this same
		// object and then calls notifyDataSetChanged.
		list = new ArrayList<EquityBean>();
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH enables refreshListener's pull-down (reload from page 1) and pull-up (next page)
		// callbacks.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.color_transparent));
		refreshListView.getRefreshableView().setDividerHeight(DensityUtil.dipToPixels(this, 8));
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		adapter = new EquityListAdapter(this, list);
		refreshListView.setAdapter(adapter);
		// No other code here starts a request, so the first page is fetched only once the refresh
		// listener fires.
		refreshListView.setRefreshing();
		adapter.notifyDataSetChanged();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo = 1;
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadData();
		}
	};

	/**
	 * Image loading keeps running during ordinary scrolling and is paused only during a fling.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
			true);

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.getCenterTitle().setText("股权");
		titleBarView.setBtnRightText("已认购");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the closing screen uses the slide animations.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(EquityListActivity.this, MyEquityListActivity.class);
				startActivity(intent);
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

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
