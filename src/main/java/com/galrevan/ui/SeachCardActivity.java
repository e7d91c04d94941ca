/*
 * Searches company cards by keyword and shows the paged results in a pull-to-refresh list. Both
 * the search button and pull-down clear shareList and restart at page 1, while pull-up advances
 * page and appends. companylist posts the user id, token, signed device and time values, the page
 * and the keyword to companysearch.action. It appends the parsed CompanyCardBean list to
 * shareList, the list the adapter wraps.
 */
package com.galrevan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.CompanyCardAdapter;
import com.galrevan.bean.CompanyCardBean;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.views.ClearEditText;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索名片
 */
public class SeachCardActivity extends BaseCommonAcitivty {
	CompanyCardAdapter adapter;
	/**
	 * Set only when search is pressed, so later pulls reuse the last searched keyword.
	 */
	String content;
	TitleBarView seach_title;
	ClearEditText filter_edit;
	Button seach_cancle;
	PullToRefreshListView seach_card_listView;

	/**
	 * The adapter holds this same list instance, so clearing or adding here changes what it shows
	 * once it is notified.
	 */
	private ArrayList<CompanyCardBean> shareList = new ArrayList<CompanyCardBean>();
	/**
	 * Page number is one-based, and every request sends it as a string.
	 */
	int page = 1;

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			shareList.clear();
			page = 1;
			companylist("" + page,content);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is advanced before the request, so pulling up from page 2 asks for page 3.
			++page;
			companylist("" + page,content);
		}
	};
	/**
	 * Keeps image loading going while the list scrolls and pauses it during flings.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_card);
		setupView();
	}

	private void setupView() {
		seach_title = (TitleBarView) this.findViewById(R.id.seach_title);
		seach_title.getCenterTitle().setText("搜索名片");
		seach_title.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SeachCardActivity.this.finish();
			}
		});
		seach_card_listView = (PullToRefreshListView) this.findViewById(R.id.seach_card_listView);
		seach_card_listView.setOnRefreshListener(refreshListener);
		// BOTH allows both pull-down refresh and pull-up paging.
		seach_card_listView.setMode(PullToRefreshBase.Mode.BOTH);
		seach_card_listView.setOnScrollListener(pauseOnScrollListener);
		seach_card_listView.getRefreshableView().setFooterDividersEnabled(true);
		// Puts the list into its refreshing state as the screen opens.
		seach_card_listView.setRefreshing();
		filter_edit = (ClearEditText) this.findViewById(R.id.filter_edit);
		seach_cancle = (Button) this.findViewById(R.id.seach_cancle);
		seach_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = filter_edit.getText().toString();
				// An empty keyword sends no request; only the toast is shown.
				if(!content.isEmpty()){
					//当点击搜索的时候listview重新刷新
					shareList.clear();
					page = 1;
					companylist("1",content);
				}else{
					Toast.makeText(SeachCardActivity.this, "输入为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 公司名片的搜素
	 * 
	 * @param pageNo
	 */
	private void companylist(String pageNo,String key) {
		RequestParams requestParams = new RequestParams();
		// Supplies the device, time and sign values that are copied into the request below.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("page", pageNo);
		requestParams.put("key", key);
		HttpRestClient.postHttpHuaShangha(this, "companysearch.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
				try {
					JSONObject data = response.getJSONObject("data");
					@SuppressWarnings("unchecked")
					ArrayList<CompanyCardBean> cards = (ArrayList<CompanyCardBean>) JSON.parseArray(data.getString("list"), CompanyCardBean.class);
					    shareList.addAll(cards);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SeachCardActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				// The first successful response creates the adapter around shareList; later ones
				// only notify it, since it already wraps that list.
				if (adapter == null) {
					adapter = new CompanyCardAdapter(shareList, SeachCardActivity.this);
					seach_card_listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// Called on both success and failure, so the pull indicator always stops.
				seach_card_listView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable e, String errorResponse) {
				Toast.makeText(SeachCardActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				seach_card_listView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void click(View view) {

	}

}
