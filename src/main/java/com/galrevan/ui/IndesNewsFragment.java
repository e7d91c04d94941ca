/*
 * Fragment showing one paged pull-to-refresh list of WarBean items whose source depends on the
 * "type" argument. onCreateView reads that argument, binds groupList to ChineseBookAdapter and
 * enters the refreshing state. The refresh listener calls lastdata with a page number, and on
 * success lastdata replaces or extends groupList and records the page in num. Every response path
 * ends in onLoad, which closes the refresh and shows a toast while the list is empty. onResume and
 * onPause report page start and end to analytics under the class's simple name.
 */
package com.galrevan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.and.base.util.Logger;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.ChineseBookAdapter;
import com.galrevan.bean.WarBean;
import com.galrevan.ui.base.BaseCommonFragment;
import com.galrevan.views.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndesNewsFragment extends BaseCommonFragment{
	View view;
	LayoutInflater inflater1;
	View head_view;
	AutoScrollViewPager viewPager;
	TextView title_tv;
	RadioGroup rg;
	PullToRefreshListView listview;
	/**
	 * Last page loaded. Pull-down resets it to 1; pull-up asks for the next page, and it moves on
	 * only when that page comes back.
	 */
	int num = 1;
	ArrayList<View> list = new ArrayList<View>();
	
	/**
	 * Items parsed from the most recent successful response.
	 */
	ArrayList<WarBean> glist = null;
	
	/**
	 * List shared with the adapter; lastdata clears it for page 1 and appends for later pages.
	 */
	ArrayList<WarBean> groupList = null;
	
	ChineseBookAdapter adapter = null;
	/**
	 * Values for type. Only TYPE_JSJJ changes the endpoint in lastdata; the others are sent as the
	 * type parameter.
	 */
	public static final String TYPE_RZRQ="rzrq";
	public static final String TYPE_SSGP="gp";
	public static final String TYPE_JSJJ="jsjj";
	public static final String TYPE_ZLHZ="zlhz";
    public static final String TYPE_ZLLM="zllm"; 

	/**
	 * Read from the arguments in onCreateView. It stays null when there are no arguments, and then
	 * lastdata uses paperlist.action with a null type.
	 */
	String type;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		view = inflater.inflate(R.layout.project_guanli, container, false);
		listview = (PullToRefreshListView) view.findViewById(R.id.xListView);
		inflater1 = inflater;
		Bundle bundle = getArguments();
		if (bundle != null) {
			type=bundle.getString("type");
		}
		groupList=new ArrayList<WarBean>();
		adapter = new ChineseBookAdapter(groupList, getActivity());
		// The adapter is given the type before the first load.
		adapter.setType(type);
		listview.setAdapter(adapter);
		listview.getRefreshableView().setSelector(R.color.color_transparent);
		listview.setOnRefreshListener(refreshListener);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// Pauses image loading only during flings, not during ordinary scrolling.
		listview.setOnScrollListener(pauseOnScrollListener);
		listview.getRefreshableView().setFooterDividersEnabled(true);
		// Enters the refreshing state to start the first load; onCreateView sets up no other
		// request.
		listview.setRefreshing();
		return view;
	}
	

	/**
	 * Loads one page of the list; the jsjj type uses the teacher list, other types the paper list.
	 * @param begainId page number
	 */

	private void lastdata(final int begainId) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid",
				MyApplication.getInstance().getPerferceMap()
						.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token",
				MyApplication.getInstance().getPerferceMap()
						.get("token"));
		String url="teacherlist.action";
		// Example: type jsjj calls teacherlist.action with no type parameter, while type gp calls
		// paperlist.action with type=gp.
		if(!TYPE_JSJJ.equals(type)){
			requestParams.put("type",type);
			url="paperlist.action";
		} 
		requestParams.put("page",String.valueOf(begainId));
		HttpRestClient.getHttpHuaShangha(getActivity(),url,
				requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.i(response.toString());
						try {
							JSONObject data = response.getJSONObject("data");	
							
							glist=(ArrayList<WarBean>) JSON.parseArray(data.getString("list"), WarBean.class);
							// Page 1 replaces the list; later pages append.
							if(begainId==1){
								groupList.clear();
							}
							groupList.addAll(glist);
							// num moves only here, even when the page is empty: an empty page 3
							// sets num to 3, so the next pull-up asks for page 4.
							num = begainId;
							
						} catch (JSONException e) {
							if (e != null) {
								e.printStackTrace();
							}
						}
						// Runs even after a JSONException, so the list redraws and the refresh
						// ends either way.
						adapter.notifyDataSetChanged();
						onLoad();
					}

					// Both failure overloads only end the refresh; groupList and num are kept, so
					// the next pull-up retries the same page.
					@Override
					public void onFailure(Throwable e, String errorResponse) {
						onLoad();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						onLoad();
					}
				});
	}
	
	
	
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			num = 1;
			lastdata(num);
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Asks for the page after num; num itself changes only when that request succeeds.
			lastdata(num + 1);
		}
	};
	
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);
	private void onLoad() {
		listview.onRefreshComplete();
		// The toast depends on the whole list being empty, not on the last page; the activity
		// check skips it once the fragment has no activity.
		if (groupList.isEmpty() && getActivity() != null) {
			Toast.makeText(getActivity(), "没有更多数据",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void click(View v) {
		
	}

	@Override
	protected void initView() {
		
	}

}
