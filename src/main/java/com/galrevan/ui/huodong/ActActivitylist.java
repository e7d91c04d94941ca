/*
 * Lists events in a pull-to-refresh list loaded page by page from activitylist.action. Pulling
 * down resets pageNo to 1 and reloads; pulling up asks for the current pageNo. A non-empty reply
 * replaces the list when it was page 1 and is appended otherwise, and pageNo then advances. The
 * type, "cid", "isself" and "username" extras are copied into every request, and the title is
 * chosen from the type. Requests run on the shared thread pool, and their results are applied on
 * the UI thread, where the refresh indicator is also closed.
 */
package com.galrevan.ui.huodong;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.GroupActivityParser;
import com.galrevan.bean.GroupActivity;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities (events), all of them or those of the "activity_type" extra: O recent, C merchant
 * activities, G offline merchants, COM the company of the "cid" extra. Loaded page by page from
 * activitylist.action.
 */
public class ActActivitylist extends BaseCommonAcitivty {

	/**
	 * The "activity_type" extra. A null or unknown code gives the generic title and is still sent
	 * as activityType.
	 */
	private String type;
	private PullToRefreshListView listView;
	private final List<GroupActivity> list = new ArrayList<GroupActivity>();
	private BaseAdapter adapter;
	/**
	 * The next page to request, counted from 1. It advances only after a page with rows.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		type = getIntent().getStringExtra("activity_type");
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		// Checks the codes in the order O, C, G, COM. For example, "G" gives the offline merchants
		// title, and any other value gives the plain title.
		titleBarView.setTitleText("O".equals(type) ? "最近活动" : "C".equals(type) ? "商家活动"
				: "G".equals(type) ? "线下商家" : "COM".equals(type) ? "公司活动" : "活动");
		titleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row the list passes in and inflates a new row only when
				// there is none.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_home_row, parent, false);
				}
				GroupActivity item = list.get(position);
				ImageLoader.getInstance().displayImage(item.getSmallpicture(), (ImageView) convertView.findViewById(R.id.image));
				((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
				((TextView) convertView.findViewById(R.id.subtitle)).setText(item.getBegintime() + " " + item.getAddress());
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		// BOTH enables the pull-down and pull-up gestures, which the listener maps to a refresh
		// and to the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		listView.setRefreshing();
	}

	private void loadData() {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		params.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		params.add(new RequestParameter("activityType", type));
		// Absent extras are sent as null values. "isself" is sent only when present, as its int in
		// text; for example, 1 gives "1".
		params.add(new RequestParameter("cid", getIntent().getStringExtra("cid")));
		// MyActivityActivity: the activities of the user "username", or of the signed-in user when "isself" is 1
		params.add(new RequestParameter("isself", getIntent().hasExtra("isself") ? "" + getIntent().getIntExtra("isself", 0) : null));
		params.add(new RequestParameter("username", getIntent().getStringExtra("username")));
		params.add(new RequestParameter("page", "" + pageNo));
		params.addAll(NetTools.getRequestBaseParams(this));
		AsyncHttpPost post = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT, this,
				new GroupActivityParser(), NetTools.makeUrl("activitylist.action"), params, new RequestResultCallback() {
					@Override
					public void onSuccess(final Object data) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<GroupActivity> page = (List<GroupActivity>) data;
								// An empty page leaves the list and pageNo unchanged and shows a
								// no-more-data toast. For example, if page 3 returns nothing,
								// pageNo stays 3 and the next pull-up asks for page 3 again.
								if (page.size() > 0) {
									// Page 1 replaces what is shown, so a pull-down refresh does
									// not duplicate rows.
									if (pageNo == 1) {
										list.clear();
									}
									list.addAll(page);
									adapter.notifyDataSetChanged();
									pageNo++;
								} else {
									ToastUtil.toasts(getApplicationContext(), "没有更多数据");
								}
								// The refresh indicator is closed on every outcome, here and in
								// done().
								listView.onRefreshComplete();
							}
						});
					}

					@Override
					public void onFail(Exception e) {
						done("加载失败");
					}

					@Override
					public void onError(Object data) {
						done("加载失败");
					}
				});
		requestList.add(post);
		DefaultThreadPool.getInstance().execute(post);
	}

	/**
	 * Failures and errors both end here. The toast and the indicator close run on the UI thread,
	 * and the list and pageNo are left untouched.
	 */
	private void done(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.toasts(getApplicationContext(), msg);
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void click(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}
}
