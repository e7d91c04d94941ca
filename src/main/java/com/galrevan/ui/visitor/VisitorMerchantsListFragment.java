/*
 * Shows the plaza's merchant posts in a pull-to-refresh list. The list is first filled from rows
 * cached in SQLite under "merchants_type_web", then replaced or extended page by page from the
 * "plazalist.action" request. initView builds the views, adapter and cached rows that initData and
 * loadData then use. The same list instance feeds the adapter, and pageNo tracks the next page to
 * fetch. A banner, driven by stored preferences and by a broadcast receiver, shows how many unread
 * notifications there are and opens the notification screen when tapped.
 */
package com.galrevan.ui.visitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.PlazanotifyBean;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.sqlite.SQLitePlazaDBHelper;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.ui.plaza.PlazaNotifyMsgActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.ThreadUtils;
import com.galrevan.views.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场 -- 商家
 * 
 */
public class VisitorMerchantsListFragment extends BaseViewPageFragment {

	/**
	 * Tag for log lines, taken from the class name.
	 */
	private final String TAG = VisitorMerchantsListFragment.class.getSimpleName();

	/**
	 * 控件定义
	 */
	// 新动态提示图标
	private AvatarImageView avatarImageView;
	// 新动态显示条数
	private TextView msgContenTextView;
	// 新动态提示布局
	private RelativeLayout msgLayout;
	// 商品列表
	private PullToRefreshListView refreshListView;

	// 商品列表type
	public static final String TYPE = "type";

	/**
	 * Read from "LoginPref" on every initData call to decide whether the new-notification banner
	 * is shown.
	 */
	private PreferenceUtils preferences;

	/**
	 * 发表状态返回结果码
	 */
	public static final int RESULT_CODE_SEND = 101;
	/**
	 * 评论返回结果码
	 */
	public static final int RESULT_CODE_COMMENT = 102;
	/**
	 * 商品详情返回结果码
	 */
	public static final int RESULT_CODE_DETAIL = 103;
	/**
	 * 商品排序常量（最新、推荐）
	 */
	public static final String MERCHANTS_NEW = "new";

	public static final String MERCHANTS_HOT = "hot";

	/**
	 * Starts as MERCHANTS_NEW but is overwritten from the TYPE argument in initData, and is sent
	 * as the request's "type" parameter.
	 */
	private String merchantsType = MERCHANTS_NEW;
	/**
	 * Rows the adapter displays; this instance is given to the adapter through setList, and each
	 * change to it is followed by notifyDataSetChanged.
	 */
	private List<MerchantsBean> list = new ArrayList<MerchantsBean>();
	private VisitorMerchantsListAdapter adapter;

	/**
	 * Next page to request, starting at 1; after pages 1 and 2 both return rows it is 3, and a
	 * pull-down puts it back to 1 so the next response clears the list first.
	 */
	private int pageNo = 1;

	private SQLitePlazaDBHelper dbHelper;

	/**
	 * Created and registered on the first initData call only, and unregistered in onDestroy.
	 */
	private MsgReciver msgReciver;

	/**
	 * 下拉刷新、上拉加载监听
	 */
	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down resets to page 1 and reruns initData, which also refreshes the banner from
			// preferences before loading.
			pageNo = 1;
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up requests the current pageNo, which the last response that returned rows has
			// already advanced.
			loadData();
		}
	};

	/**
	 * Image loading pauses while the list is flung but not during an ordinary scroll.
	 */
	private PauseOnScrollListener pauseOnScrollListener=new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
	
	
	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_merchants_list, null);
	}

	@Override
	protected void initData() {

		/**
		 * 判断新动态是否全部已读，如果为已读隐藏提示框，否则显示提示框内新动态条数
		 */
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		// The default of true means the banner stays hidden when the flag has never been stored.
		if (preferences.getBoolean("plaza_notify_isread", true)) {
			msgLayout.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(preferences.getString("plaza_notify_avatar", ""),
					avatarImageView);
			// Count falls back to 0 when none is stored, giving "0条新动态".
			msgContenTextView.setText(preferences.getInt("plaza_notify_number", 0) + "条新动态");
			msgLayout.setVisibility(View.VISIBLE);
		}

		merchantsType = getArguments().getString(TYPE);

		// 加载网络数据
		Logger.d(merchantsType);
		loadData();
		// Guard so that repeated pull-down refreshes, which call initData again, do not register
		// the receiver a second time.
		if (msgReciver == null) {
			msgReciver=new MsgReciver();
			getActivity().registerReceiver(msgReciver,new IntentFilter(ACTION_RECIVER_MSG));
		}
	}

	private void loadData() {
		// Without a network the refresh indicator is stopped at once, and neither the list nor
		// pageNo changes.
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.toasts(getActivity(), "无网络连接");
			refreshListView.onRefreshComplete();
		} else {

			RequestParams params = new RequestParams();
			// Device, time and sign come from the NetTools map; uid and token come from the
			// application's preference map.
			Map<String, String> map_all = NetTools.getmap(getActivity());
			params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
			params.put("device", map_all.get("device"));
			params.put("time", map_all.get("time"));
			params.put("sign", map_all.get("sign"));
			
			params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
			
			params.put("type", merchantsType);
			params.put("page", pageNo + "");
			
			HttpRestClient.getHttpHuaShangha(getActivity(), "plazalist.action", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Logger.d(TAG, response.toString());
					Log.i("tag",response.toString());
					
					List<MerchantsBean> tmpList = new ArrayList<MerchantsBean>();
					try {
						JSONObject object = response.getJSONObject("data");
						Gson gson = new Gson();
						// The response is read as {"data":{"list":[...]}}, with Gson mapping each
						// element to a MerchantsBean; a missing "data" or "list" key throws
						// JSONException and shows the failure toast.
						tmpList = gson.fromJson(object.getJSONArray("list").toString(),
								new TypeToken<List<MerchantsBean>>() {
								}.getType());
						// Every fetched page is queued for the cache, including an empty one.
						savePlaza(tmpList);
						if (tmpList.size() > 0) {
							// Page 1 replaces the list, including any cached rows shown by
							// initView; later pages append. pageNo advances only when rows
							// arrived, so an empty page is requested again on the next pull-up.
							if (pageNo == 1) {
								list.clear();
							}
							list.addAll(tmpList);
							adapter.notifyDataSetChanged();
							pageNo++;
						} else {
							ToastUtil.toasts(getActivity(), "没有更多数据");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.toasts(getActivity(), "加载失败");
					}
					// Runs after both parsed and unparsable responses, so the pull indicator is
					// dismissed either way.
					refreshListView.onRefreshComplete();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// On a request failure the list and pageNo stay as they were.
					ToastUtil.toasts(getActivity(), "加载失败");
					refreshListView.onRefreshComplete();
					super.onFailure(e, errorResponse);
				}
			});
		}
	}

	private void savePlaza(final List<MerchantsBean> tmpList) {
		// The insert runs on a ThreadUtils worker under the same "merchants_type_web" key that
		// initView reads back.
		ThreadUtils.getInstance().excute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper == null) {
					dbHelper = new SQLitePlazaDBHelper(getActivity());
				}
				dbHelper.insertPlaza(tmpList, "merchants_type_web");
			}
		});
	}

	@Override
	protected void initView() {
		msgLayout = (RelativeLayout) baseView.findViewById(R.id.msgLayout);
		avatarImageView = (AvatarImageView) baseView.findViewById(R.id.avatar);
		msgContenTextView = (TextView) baseView.findViewById(R.id.msg);
		refreshListView = (PullToRefreshListView) baseView.findViewById(R.id.listView);

		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH enables pull-down and pull-up, which reach the two callbacks of refreshListener.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);

		// The adapter receives this fragment and the inner ListView as well as the activity.
		adapter = new VisitorMerchantsListAdapter(getActivity(), this, refreshListView.getRefreshableView());
		adapter.setList(list);
		refreshListView.setAdapter(adapter);

		// The fragment itself is the listener; click has the case for R.id.msgLayout.
		msgLayout.setOnClickListener(this);

		if (dbHelper == null) {
			dbHelper = new SQLitePlazaDBHelper(getActivity());
		}
		// Cached rows are shown before any network data arrives.
		list.addAll(dbHelper.queryPlaza("merchants_type_web"));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected boolean isFristFragment() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult====" + resultCode);
		// Dispatch is on resultCode, not requestCode, so any returning screen that sets one of
		// these codes is handled here.
		switch (resultCode) {
		case RESULT_CODE_SEND:
			pageNo = 1;
			loadData();
			// The scroll to the top happens right away, before the reloaded page arrives.
			refreshListView.getRefreshableView().setSelection(0);
			break;
		case RESULT_CODE_COMMENT:
			if (data != null) {
				Comment comment = (Comment) data.getExtras().getSerializable("comment");
				int position = data.getIntExtra("position", -1);
				// The position sent back indexes into list; for a row with 4 comments the count
				// becomes 5 and the new comment is appended to its comments.
				if (comment != null && position > -1) {
					list.get(position).setCommentcount(list.get(position).getCommentcount() + 1);
					list.get(position).getComments().add(comment);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case RESULT_CODE_DETAIL:
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					// The returned bean replaces the row at that position as a whole.
					list.set(position, (MerchantsBean) data.getExtras().get("merchants"));
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.msgLayout:
			// Tapping the banner opens the notification message screen.
			startActivity(new Intent().setClass(getActivity(), PlazaNotifyMsgActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示新动态广播接收
	 * 
	 */
	public static final String ACTION_RECIVER_MSG = "action.reciver.plazanotify";

	/**
	 * Updates the banner live while the fragment is registered, using the same avatar and count
	 * text as initData.
	 */
	private class MsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, intent.getAction());
			// 接收广播Action为"action.reciver.plazanotify"
			if (ACTION_RECIVER_MSG.equals(intent.getAction())) {
				// A missing "isRead" extra reads as false, which shows the banner and reads the
				// "plazanotify" extra.
				boolean isRead = intent.getExtras().getBoolean("isRead");
				if (!isRead) {
					PlazanotifyBean plazanotifyBean = (PlazanotifyBean) intent.getExtras().getSerializable(
							"plazanotify");
					ImageLoader.getInstance().displayImage(plazanotifyBean.getAvatar(), avatarImageView);
					msgContenTextView.setText(plazanotifyBean.getNumber() + "条新动态");
					msgLayout.setVisibility(View.VISIBLE);
				} else {
					msgLayout.setVisibility(View.GONE);
				}
			}
		}

	}
	
	@Override
	public void onDestroy() {
		// Unregisters only if initData registered the receiver and the fragment is still attached
		// to an activity.
		if (getActivity() != null && msgReciver != null) {
			getActivity().unregisterReceiver(msgReciver);
		}
		super.onDestroy();
	}
}
