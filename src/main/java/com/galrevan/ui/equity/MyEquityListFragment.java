/*
 * Shows one paged list of the user's subscriptions, fetched from investorlist.action and filtered
 * by the status integer passed in the fragment's arguments. initData only puts the list into its
 * refreshing state. Requests go out through refreshListener: a pull-down restarts at page 1, and a
 * pull-up asks for pageNo. The response handler appends parsed items to list, notifies the adapter
 * and advances pageNo. Tapping a row opens EquityInfoActivity with that item's crowid.
 */
package com.galrevan.ui.equity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.galrevan.adapter.equity.MineEquityListAdapter;
import com.galrevan.bean.equity.MineEquityBean;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 我的认购 按状态分页的列表
 */
public class MyEquityListFragment extends BaseViewPageFragment {
	protected PullToRefreshListView refreshListView;
	protected MineEquityListAdapter adapter;
	protected List<MineEquityBean> list;
	protected PreferenceUtils preferences;
	protected int pageNo = 1;
	private TitleBarView titleBarView;
	/**
	 * Filter sent with each request. MyEquityListActivity passes 1, 2 or 0, and 1 marks the
	 * fragment that comes first in the pager.
	 */
	private int status = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		status = getArguments().getInt("status");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.listview_layout, null);
	}

	@Override
	protected void initData() {
		// Only starts the refreshing state; the request itself is sent from refreshListener
		// through loadData.
		refreshListView.setRefreshing();
	}

	protected void loadData() {
		// The spinner is stopped before returning, so the list does not stay in its refreshing
		// state without a network.
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.toasts(getActivity(), "无网络连接");
			refreshListView.onRefreshComplete();
			return;
		}
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("page", pageNo + "");
		// Same signed parameters as the equity list request, plus the status filter sent as a
		// string.
		requestParams.put("status", status + "");
		HttpRestClient.postHttpHuaShangha(getActivity(), "investorlist.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());
						List<MineEquityBean> beans = new ArrayList<MineEquityBean>();
						try {
							Gson gson = new Gson();
							// Gson needs the TypeToken to produce a List of MineEquityBean. A
							// response without a data array throws JSONException, which is only
							// printed here.
							beans = gson.fromJson(response.getJSONArray("data").toString(),
									new TypeToken<List<MineEquityBean>>() {
									}.getType());
							if (beans.size() > 0) {
								// pageNo 1 means a reload, so the old rows are dropped. After a
								// pull-down, page 1 replaces the list and pageNo becomes 2; a
								// pull-up then appends page 2 and sets it to 3. An empty page
								// keeps pageNo, so the next pull-up asks for that page again.
								if (pageNo == 1) {
									list.clear();
								}
								list.addAll(beans);
								adapter.notifyDataSetChanged();
								pageNo++;
							} else {
								ToastUtil.toasts(getActivity(), "没有更多数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after both success and a parse exception, ending the refreshing
						// indicator.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable e, String errorResponse) {
						// Shows and logs whatever error text the HTTP handler supplies.
						ToastUtil.toasts(getActivity(), errorResponse);
						Logger.e(TAG, errorResponse);
						refreshListView.onRefreshComplete();
						super.onFailure(e, errorResponse);
					}
				});
	}

	@Override
	protected void initView() {

		// Given to the adapter below; loadData clears and appends this same object and then
		// notifies the adapter.
		list = new ArrayList<MineEquityBean>();
		refreshListView = (PullToRefreshListView) baseView.findViewById(R.id.listView);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.gray));
		// A 1-pixel gray divider; this value is raw pixels, not converted from dp as in the equity
		// list.
		refreshListView.getRefreshableView().setDividerHeight(1);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), EquityInfoActivity.class);
				// position is offset by the pull-to-refresh header
				intent.putExtra("id", list.get(position - 1).getCrowid());
				startActivity(intent);
			}
		});
		adapter = new MineEquityListAdapter(getActivity(), list);
		refreshListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo = 1;
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadData();
		}
	};

	/**
	 * Pauses image loading during flings only, not during ordinary scrolling.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
			true);
	@Override
	protected boolean isFristFragment() {
		// True only for status 1, the first of the three tabs MyEquityListActivity creates.
		if (status == 1) {
			return true;
		} else {
			return false;
		}
	}

	protected void initTitleView() {
		// Finds the title bar in the host activity's layout rather than in this fragment's view,
		// and applies the same title and back behaviour as MyEquityListActivity.
		titleBarView = (TitleBarView) getActivity().findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBarView.getCenterTitle().setText("我的认购");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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
