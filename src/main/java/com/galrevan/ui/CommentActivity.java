/*
 * Lists a paper's comments as "name：content" rows in a pull-to-refresh list, paged from
 * papercommentlist.action. Pulling down resets pageNo to 1 and pulling up asks for pageNo as it
 * stands; both go through loadData. setRefreshing at the end of initView starts the first load. A
 * successful, non-empty reply replaces the rows on page 1 and appends them otherwise, then
 * advances pageNo.
 */
package com.galrevan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.WarBean;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one paper (the "group" extra), a row each, from papercommentlist.action.
 */
public class CommentActivity extends BaseCommonAcitivty {

	/**
	 * Read from the "group" extra in onCreate; its id is sent with every page request.
	 */
	private WarBean group;
	private PullToRefreshListView listView;
	private ArrayList<String> comments = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Next page to request. It starts at 1 and is advanced only after a page comes back non-empty.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// The intent must carry extras holding "group"; without them this line throws.
		group = (WarBean) getIntent().getExtras().getSerializable("group");
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText("评论");
		titleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, comments);
		listView.setAdapter(adapter);
		// BOTH enables the pull-down and pull-up callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before loading, so the request asks for page 1 and the reply clears the
				// old rows.
				pageNo = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// No reset here: the request continues from the page after the last non-empty one.
				loadData();
			}
		});
		listView.setRefreshing();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// Supplies the device, time and sign values that go with every request.
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		params.put("id", group.getId());
		params.put("page", "" + pageNo);
		HttpRestClient.postHttpHuaShangha(this, "papercommentlist.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A reply without data.comment throws JSONException, which ends in the failure
					// toast and leaves the rows as they were.
					JSONArray array = response.getJSONObject("data").getJSONArray("comment");
					if (array.length() > 0) {
						// Rows are cleared only once page 1 has arrived with data, so a refresh
						// that returns nothing keeps the old rows. For example, after two pages
						// pageNo is 3; a pull-down sets it to 1; a reply of 10 comments clears the
						// list, adds 10 rows and sets pageNo to 2.
						if (pageNo == 1) {
							comments.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject c = array.getJSONObject(i);
							comments.add(c.optString("name") + "：" + c.optString("content"));
						}
						adapter.notifyDataSetChanged();
						// An empty page leaves pageNo unchanged, so the next pull-up asks for the
						// same page again.
						pageNo++;
					} else {
						ToastUtil.toasts(getApplicationContext(), "没有更多数据");
					}
				} catch (JSONException e) {
					ToastUtil.toasts(getApplicationContext(), "获取评论失败");
				}
			}

			@Override
			public void onFinish() {
				// Stops the refresh indicator once the request has finished.
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void click(View view) {
		// Only the left title button is handled, and it closes the screen.
		if (view.getId() == R.id.btn_left) {
			finish();
		}
	}
}
