/*
 * Shows the user's share notification messages in a pull-to-refresh list that loads pages from the
 * server, and lets the user clear them all. onCreate builds the title bar, the list and the
 * clear-confirmation dialog, then initData attaches the adapter and starts a refresh that leads to
 * loadData. loadData and clearNotifyMsg both send the same uid, token, time, sign and device
 * parameters. Loaded pages go into one list that the adapter displays, and pageNo tracks which
 * page to fetch next. Tapping an item opens ShareDetailActivity for that message's share.
 */
package com.galrevan.ui.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.and.base.BaseActivity;
import com.and.base.util.Logger;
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
import com.galrevan.adapter.share.ShareMsgListAdapter;
import com.galrevan.bean.share.ShareBean;
import com.galrevan.bean.share.ShareMsgBean;
import com.galrevan.utils.DialogUtil;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <动弹消息>
 * <动弹消息功能>
 */
public class ShareNotifyMsgActivity extends BaseActivity {
	/**
	 * The adapter is given this same list instance in initData, so the response handlers change it
	 * in place and then call notifyDataSetChanged rather than passing a new list.
	 */
	private ArrayList<ShareMsgBean> list = new ArrayList<ShareMsgBean>();
	private ShareMsgListAdapter adapter;
	private PullToRefreshListView refreshListView;
	private TitleBarView titleBarView;
	/**
	 * Holds the next page to request. A pull-down resets it to 1, and it only advances after a
	 * non-empty page arrives, so after pages 1 and 2 have loaded it holds 3.
	 */
	private int pageNo = 1;
	private View dialogView;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_notify_msg);
		initTitleView();
		initView();
		initData();
		MyApplication.getInstance().issharenotify(null, true);
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.getCenterTitle().setText("消息");
		titleBarView.setBtnRightText("清空");
		titleBarView.setBtnLeftOnclickListener(this);
		titleBarView.setBtnRightOnclickListener(this);
	}

	@Override
	protected void initView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.getRefreshableView().setSelector(
				R.drawable.common_listview_selector);
		refreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.color.plaza_divide_line));
		refreshListView.getRefreshableView().setDividerHeight(2);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page; both gestures go through refreshListener.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);

		dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_choice_clear, null);
		dialogView.findViewById(R.id.btn_choice_clear).setOnClickListener(this);
		dialogView.findViewById(R.id.btn_choice_cancel)
				.setOnClickListener(this);
		// The dialog is built once from dialogView and reused; click only rebuilds it when the
		// field is null.
		dialog = DialogUtil.getMenuDialog(this, dialogView);

		refreshListView.setOnItemClickListener(onItemClickListener);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(ShareNotifyMsgActivity.this,
					ShareDetailActivity.class);
			// the list view's first position is the pull-to-refresh header
			ShareMsgBean shareMsgBean = list.get(position - 1);
			// The detail screen receives a ShareBean with only its id set, taken from the
			// message's share id.
			ShareBean shareBean = new ShareBean();
			shareBean.setId(shareMsgBean.getShareId());
			intent.putExtra("data", shareBean);
			startActivity(intent);
		}
	};

	private void initData() {
		adapter = new ShareMsgListAdapter(this);
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		// Putting the list into the refreshing state is what starts the first load through
		// refreshListener. Without this call, nothing is fetched until the user pulls.
		refreshListView.setRefreshing();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			pageNo = 1;
			// Because pageNo was reset first, the success handler treats this response as page 1
			// and replaces the list instead of appending to it.
			loadData();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载更多
			loadData();
		}
	};

	/**
	 * With pauseOnScroll false and pauseOnFling true, image loading continues during a normal
	 * scroll but pauses while the list is flung.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	private void loadData() {
		RequestParams params = new RequestParams();
		// getmap supplies the time, sign and device values, while uid and token come from the
		// stored preference map.
		final Map<String, String> apiMap = NetTools.getmap(getApplicationContext());
		params.put("uid",
				MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("time", apiMap.get("time"));
		params.put("sign", apiMap.get("sign"));
		params.put("token",
				MyApplication.getInstance().getPerferceMap()
						.get("token"));
		params.put("device", apiMap.get("device"));
		// Sends the current pageNo as a decimal string.
		params.put("page", "" + pageNo);
		params.put("searchType", "all");
		HttpRestClient.getHttpHuaShangha(this, "getshareattention.action",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG, response.toString());
						Log.i("tag", response.toString());
						ArrayList<ShareMsgBean> temp = new ArrayList<ShareMsgBean>();
						try {
							JSONObject jsonObject = response
									.getJSONObject("data");
							Gson gson = new Gson();
							// Gson maps data.list onto ShareMsgBean objects. If data or list is
							// missing, getJSONObject or getJSONArray throws JSONException; that is
							// caught below, the list stays unchanged, and the refresh still
							// completes.
							temp = gson
									.fromJson(
											jsonObject.getJSONArray("list")
													.toString(),
											new TypeToken<List<ShareMsgBean>>() {
											}.getType());
							// An empty page leaves pageNo where it is, so the next pull-up asks
							// for the same page again; an empty page 1 (a pull-down) clears the
							// list.
							if (temp.size() > 0) {
								if (pageNo == 1) {
									list.clear();
								}
								list.addAll(temp);
								adapter.notifyDataSetChanged();
								pageNo++;
							} else {
								if (pageNo == 1) {
									list.clear();
									adapter.notifyDataSetChanged();
								}
								ToastUtil.toasts(getApplicationContext(),
										"没有更多数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// This runs after every success path, including a parse failure, so the
						// pull indicator always stops spinning.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						ToastUtil.toasts(ShareNotifyMsgActivity.this, "加载失败");
						// The refresh has to be completed on failure too, or the list would stay
						// in the refreshing state.
						refreshListView.onRefreshComplete();
						super.onFailure(e, errorResponse);
					}
				});
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			if (dialog == null) {
				dialog = DialogUtil.getMenuDialog(this, dialogView);
			}
			dialog.show();
			break;
		// Starts the clear request and closes the dialog at once; the result arrives later in
		// clearNotifyMsg's handler.
		case R.id.btn_choice_clear:
			// 清空消息
			clearNotifyMsg();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.btn_choice_cancel:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		}

	}

	// 清空消息
	private void clearNotifyMsg() {
		// The progress dialog is dismissed in both the success and failure handlers.
		startProgressDialog();
		RequestParams params = new RequestParams();
		final Map<String, String> apiMap = NetTools.getmap(getApplicationContext());
		params.put("uid",
				MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("time", apiMap.get("time"));
		params.put("sign", apiMap.get("sign"));
		params.put("token",
				MyApplication.getInstance().getPerferceMap()
						.get("token"));
		params.put("device", apiMap.get("device"));
		HttpRestClient.getHttpHuaShangha(this, "delshareattention.action",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissProgressDialog();
						Logger.d(TAG, response.toString());
						// optInt returns 0 when result is absent, so a missing field counts as a
						// failure. Only 1 clears the list and closes the screen.
						if (response.optInt("result") == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
							ToastUtil.toasts(getApplicationContext(), "删除成功");
							finish();
						} else {
							ToastUtil.toasts(getApplicationContext(), "删除失败");
						}

					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						ToastUtil.toasts(ShareNotifyMsgActivity.this, "请求失败");
						dismissProgressDialog();
						super.onFailure(e, errorResponse);
					}
				});
	}

}
