/*
 * Shows plaza notices in a pull-to-refresh list paged by pageNo, and can clear them all.
 * setRefreshing starts a pull-down refresh, which makes the first load. Pulling down resets pageNo
 * to 1 so the next reply replaces the list; pulling up asks for the next page and appends it. One
 * params helper builds the uid, token, time, sign and device for both getplazaattention.action and
 * delplazaattention.action. A successful clear empties the list and closes the screen.
 */
package com.galrevan.ui.plaza;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.plaza.NotifyMsgListAdapter;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.bean.plaza.NotifyMsgBean;
import com.galrevan.utils.DialogUtil;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招商动态消息: the comments and praises on the user's posts, the plaza twin of
 * ShareNotifyMsgActivity. Opening it marks the notices read, which hides the list's banner.
 */
public class PlazaNotifyMsgActivity extends BaseActivity {
	private ArrayList<NotifyMsgBean> list = new ArrayList<NotifyMsgBean>();
	private NotifyMsgListAdapter adapter;
	private PullToRefreshListView refreshListView;
	/**
	 * This is the next page to ask for. It starts at 1 and advances only when a page brings rows.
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
		MyApplication.getInstance().isplazanotify(null, true);
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.getCenterTitle().setText("消息");
		titleBarView.setBtnRightText("清空");
		titleBarView.setBtnLeftOnclickListener(this);
		titleBarView.setBtnRightOnclickListener(this);
	}

	@Override
	protected void initView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
		refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.plaza_divide_line));
		refreshListView.getRefreshableView().setDividerHeight(2);
		// BOTH turns on the pull-down refresh and the pull-up next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the next reply with rows clear the list before adding. For
				// example, after pages 1 and 2 are shown pageNo is 3, and a pull-down asks for
				// page 1 again.
				pageNo = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for pageNo as it stands, since the previous reply has already advanced it.
				loadData();
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list view's first position is the pull-to-refresh header
				MerchantsBean merchantsBean = new MerchantsBean();
				merchantsBean.setId(list.get(position - 1).getPlazaId());
				startActivity(new Intent(PlazaNotifyMsgActivity.this, PlazaDetailActivity.class).putExtra("data",
						merchantsBean));
			}
		});
		// The dialog is built once, and its buttons are routed to click, so the clear and cancel
		// choices are handled together with the title buttons.
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choice_clear, null);
		dialogView.findViewById(R.id.btn_choice_clear).setOnClickListener(this);
		dialogView.findViewById(R.id.btn_choice_cancel).setOnClickListener(this);
		dialog = DialogUtil.getMenuDialog(this, dialogView);
		adapter = new NotifyMsgListAdapter(this);
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		refreshListView.setRefreshing();
	}

	/**
	 * Calls NetTools.getmap on each use instead of keeping its values, and reads uid and token
	 * from the stored preferences.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		Map<String, String> apiMap = NetTools.getmap(getApplicationContext());
		Map<String, String> pref = MyApplication.getInstance().getPerferceMap();
		params.put("uid", pref.get("uid"));
		params.put("token", pref.get("token"));
		params.put("time", apiMap.get("time"));
		params.put("sign", apiMap.get("sign"));
		params.put("device", apiMap.get("device"));
		return params;
	}

	private void loadData() {
		RequestParams params = params();
		params.put("page", "" + pageNo);
		params.put("searchType", "all");
		HttpRestClient.getHttpHuaShangha(this, "getplazaattention.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				Logger.d(TAG, response.toString());
				try {
					List<NotifyMsgBean> temp = new Gson().fromJson(response.getJSONObject("data").getJSONArray("list")
							.toString(), new TypeToken<List<NotifyMsgBean>>() {
					}.getType());
					// An empty page keeps the list and pageNo unchanged and tells the user there
					// is no more. A pull-down that gets no rows therefore leaves the old rows
					// shown.
					if (temp.size() > 0) {
						if (pageNo == 1) {
							list.clear();
						}
						list.addAll(temp);
						adapter.notifyDataSetChanged();
						pageNo++;
					} else {
						ToastUtil.toasts(getApplicationContext(), "没有更多数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The refresh indicator is stopped on every successful reply, including one whose
				// JSON has no "data" or "list".
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				ToastUtil.toasts(PlazaNotifyMsgActivity.this, "加载失败");
				refreshListView.onRefreshComplete();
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
			dialog.show();
			break;
		// The dialog closes as soon as the request is sent; the outcome arrives later in
		// clearNotifyMsg's handler.
		case R.id.btn_choice_clear:
			clearNotifyMsg();
			dialog.dismiss();
			break;
		case R.id.btn_choice_cancel:
			dialog.dismiss();
			break;
		}
	}

	private void clearNotifyMsg() {
		// The progress dialog is dismissed in both the success handler and the failure handler.
		startProgressDialog();
		HttpRestClient.getHttpHuaShangha(this, "delplazaattention.action", params(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				dismissProgressDialog();
				if (response.optInt("result") == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
					ToastUtil.toasts(getApplicationContext(), "删除成功");
					// A successful clear closes the screen; any other result keeps it open with
					// the list unchanged.
					finish();
				} else {
					ToastUtil.toasts(getApplicationContext(), "删除失败");
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				ToastUtil.toasts(PlazaNotifyMsgActivity.this, "请求失败");
				dismissProgressDialog();
			}
		});
	}

}
