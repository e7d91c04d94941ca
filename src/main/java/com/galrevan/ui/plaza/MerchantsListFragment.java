/*
 * Shows one paged list of merchant posts, selected by the "type" argument: new, hot, vipnew or
 * viphot. initView builds a pull-to-refresh list and fills it at once from a local SQLite cache,
 * keyed "web" for new/hot and "rec" for the rest. initData shows a notification banner from login
 * preferences for signed-in users, registers the banner receiver once, and then calls loadData.
 * loadData posts plazalist.action with session fields and pageNo. On success it caches the rows in
 * the background, replaces the list on page 1 or appends to it otherwise, and moves to the next
 * page. onActivityResult applies results from the publish, comment and detail screens to the
 * in-memory list.
 */
package com.galrevan.ui.plaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.util.ImageLoadUtil;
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
import com.galrevan.adapter.plaza.MerchantsListAdapter;
import com.galrevan.bean.PlazanotifyBean;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.sqlite.SQLitePlazaDBHelper;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.ThreadUtils;
import com.galrevan.views.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**招商项目*/
public class MerchantsListFragment extends BaseViewPageFragment{
	/**最新*/
	public static final String MERCHANTS_NEW="new";
	/**热门*/
	public static final String MERCHANTS_HOT="hot";
	/**VIP最新*/
	public static final String MERCHANTS_VIP_NEW="vipnew";
	/**VIP热门*/
	public static final String MERCHANTS_VIP_HOT="viphot";

	/**
	 * Matched against resultCode, not requestCode. MerchantsFragment routes results to its pages
	 * using these same values.
	 */
	public static final int RESULT_CODE_SEND = 101;
	public static final int RESULT_CODE_COMMENT = 102;
	public static final int RESULT_CODE_DETAIL = 103;

	/** 接收通知推送广播 **/
	public static final String ACTION_RECIVER_MSG = "action.reciver.plazanotify";
	private final String TAG = MerchantsListFragment.class.getSimpleName();
	/**
	 * preferences
	 */
	protected PreferenceUtils preferences;
	protected RelativeLayout msgLayout;
	protected TextView msgContenTextView;
	protected AvatarImageView avatarImageView;
	protected MerchantsListAdapter adapter;
	protected List<MerchantsBean> list;
	protected PullToRefreshListView refreshListView;
	protected MsgReciver msgReciver;
	/**
	 * Overwritten from the "type" argument in both initView and initData.
	 */
	protected String merchantsType=MERCHANTS_NEW;
	/**
	 * The next page to request. It starts at 1 and grows only when a non-empty page arrives.
	 * Pull-down and a new post reset it to 1.
	 */
	protected int pageNo=1;
	protected SQLitePlazaDBHelper dbHelper;
	/**
	 * Pull-down resets to page 1 and reruns initData, which refreshes the banner and reloads the
	 * list. Pull-up asks for the next page.
	 */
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
	 * Image loading pauses during a fling but keeps going during a normal scroll.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_merchants_list, null);
	}

	@Override
	protected void initData() {
		merchantsType=getArguments().getString("type");
		if (MyApplication.getInstance().isLogined()) {
			preferences = PreferenceUtils.getInstance(getActivity(),"LoginPref");
			// If no flag is stored, it counts as read and the banner stays hidden. The stored
			// count defaults to 0.
			if (preferences.getBoolean("plaza_notify_isread", true)) {
				msgLayout.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(preferences.getString("plaza_notify_avatar", ""),avatarImageView);
				msgContenTextView.setText(preferences.getInt("plaza_notify_number", 0) + "条新动态");
				msgLayout.setVisibility(View.VISIBLE);
			}
			// initData runs again on every pull-down refresh; register the receiver only once
			if (msgReciver == null) {
				msgReciver = new MsgReciver();
				getActivity().registerReceiver(msgReciver,
						new IntentFilter(ACTION_RECIVER_MSG));
			}
		} 
		// Guests skip the banner and the receiver but still load the list.
		loadData();
	}
	protected void loadData() {

		if (!NetUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.toasts(getActivity(), "无网络连接");
			// Ends the refresh indicator even though nothing is sent, so the pull gesture can
			// finish.
			refreshListView.onRefreshComplete();
			return;
		}
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		// uid and token come from the app's preference map, and device, time and sign from
		// NetTools.getmap.
		requestParams.put("uid",MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time",map_all.get("time"));
		requestParams.put("sign",map_all.get("sign"));
		requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("type",merchantsType);
		requestParams.put("userid",getArguments().getString("userid")); // MyReleaseActivity: whose posts
		requestParams.put("page",pageNo+"");
		HttpRestClient.postHttpHuaShangha(getActivity(), "plazalist.action", requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
				List<MerchantsBean> resultList=new ArrayList<MerchantsBean>();
				try {
					JSONObject data=response.getJSONObject("data");
					Gson gson = new Gson();
					resultList =gson.fromJson(data.getJSONArray("list").toString(),new TypeToken<List<MerchantsBean>>(){}.getType());
					// Runs before the size check, so an empty page is passed to the cache too.
					savePlaza(resultList);
					if (resultList.size()>0) {
						// Example: on page 1 with 10 rows the list, including any cached rows, is
						// cleared, the 10 rows are shown, and pageNo becomes 2 for the next
						// pull-up. An empty page only shows a toast and leaves pageNo unchanged.
						if(pageNo==1){
							list.clear();
						}
						list.addAll(resultList);
						adapter.notifyDataSetChanged();
						pageNo++;
					}else{
						ToastUtil.toasts(getActivity(), "没有更多数据");
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after both success and a JSON error, so the refresh indicator always
				// stops. After an error the list is unchanged.
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable error, String errorResponse) {
				// Shows the server's error text.
				ToastUtil.toasts(getActivity(), errorResponse);
				refreshListView.onRefreshComplete();
				super.onFailure(error, errorResponse);
			}
			
		});
		
	}
	/**保存动态*/
	private void savePlaza(final List<MerchantsBean> resultList) {
		// Writes on the ThreadUtils worker, and creates dbHelper lazily there as well.
		ThreadUtils.getInstance().excute(new Runnable() {
			
			@Override
			public void run() {
				if(dbHelper==null){
					dbHelper=new SQLitePlazaDBHelper(getActivity());
				}
				// new and hot go to the "web" cache. vipnew, viphot and any other type go to
				// "rec", the same split initView reads back.
				if(MERCHANTS_NEW.equals(merchantsType)||MERCHANTS_HOT.equals(merchantsType)){
					dbHelper.insertPlaza(resultList, "merchants_type_web");
					}else{
						dbHelper.insertPlaza(resultList, "merchants_type_rec");
					}
			}
		});
		
	}

	@Override
	protected void initView() {
		merchantsType=getArguments().getString("type");
		// The list is created before adapter.setList, and every later change to it is followed by
		// notifyDataSetChanged.
		list=new ArrayList<MerchantsBean>();
		msgLayout = (RelativeLayout) baseView.findViewById(R.id.msgLayout);
		avatarImageView = (AvatarImageView) baseView.findViewById(R.id.avatar);
		msgContenTextView = (TextView) baseView.findViewById(R.id.msg);
		refreshListView = (PullToRefreshListView) baseView.findViewById(R.id.listView);
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.setOnRefreshListener(refreshListener);
		// BOTH enables pull-down to refresh and pull-up for the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		refreshListView.getRefreshableView().setDivider(null);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		adapter=new MerchantsListAdapter(getActivity(),this, refreshListView.getRefreshableView());
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		// Page 1 is loaded by initData, which BaseViewPageFragment calls once the page is shown;
		// the cached rows below are filled in straight away.
		msgLayout.setOnClickListener(this);
		if(dbHelper==null){
		dbHelper=new SQLitePlazaDBHelper(getActivity());
		}
		if(MERCHANTS_NEW.equals(merchantsType)||MERCHANTS_HOT.equals(merchantsType)){
		list.addAll(dbHelper.queryPlaza("merchants_type_web"));
		}else{
			list.addAll(dbHelper.queryPlaza("merchants_type_rec"));
		}
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	protected boolean isFristFragment() {
		// Only the "new" list reports itself as a first fragment.
		return MERCHANTS_NEW.equals(merchantsType);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult====" + resultCode);
		switch (resultCode) {
			case RESULT_CODE_SEND:
				// Reloads page 1 and scrolls to the top. The reload is asynchronous, so the rows
				// change when the response arrives.
				pageNo = 1;
				loadData();
				refreshListView.getRefreshableView().setSelection(0);
				break;
	
			case RESULT_CODE_COMMENT:
				if (data != null) {
					Comment comment = (Comment) data.getExtras().getSerializable(
							"comment");
					// The "position" extra must index the list. If it is absent it defaults to -1,
					// and the result is ignored.
					int position = data.getIntExtra("position", -1);
					if (comment != null && position > -1) {
						list.get(position).setCommentcount(
								list.get(position).getCommentcount() + 1);
						list.get(position).getComments().add(comment);
						adapter.notifyDataSetChanged();
					}
	
				}
	
				break;
	
			case RESULT_CODE_DETAIL:
				if (data != null) {
					int position = data.getIntExtra("position", -1);
					// Example: position 3 with a "merchants" extra replaces row 3 with the
					// returned bean. Without one, row 3 is removed.
					if (position >= 0) {
						if(data.getExtras()==null||data.getSerializableExtra("merchants")==null){
							list.remove(position);
						}else{
						MerchantsBean merchantsBean = (MerchantsBean) data.getExtras().get("merchants");
						list.set(position , merchantsBean);
						}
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
	protected void click(View view) {
		switch (view.getId()) {
		
		case R.id.msgLayout:
			startActivity(new Intent().setClass(getActivity(), PlazaNotifyMsgActivity.class));
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A guest never registered the receiver, so it is unregistered only when one exists and
		// the activity is still attached.
		if(getActivity()!=null&&msgReciver!=null){
			getActivity().unregisterReceiver(msgReciver);
		}
	}
	private class MsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, intent.getAction());
			// The broadcast must carry extras. If "isRead" is false, the banner shows the sender's
			// avatar with corner radius 11 and the count. If it is true, the banner is hidden.
			if (ACTION_RECIVER_MSG.equals(intent.getAction())) {
				if (!intent.getExtras().getBoolean("isRead")) {
					PlazanotifyBean plazanotifyBean = (PlazanotifyBean) intent
							.getExtras().getSerializable("plazanotify");
					ImageLoadUtil.getInstance().displayRoundImg(plazanotifyBean.getAvatar(), avatarImageView,11);
					msgContenTextView.setText(plazanotifyBean.getNumber()
							+ "条新动态");
					msgLayout.setVisibility(View.VISIBLE);
				} else {
					msgLayout.setVisibility(View.GONE);
				}

			}
		}

	}

}
