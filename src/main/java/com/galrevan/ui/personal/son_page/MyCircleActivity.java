/*
 * Lists the groups that minegroup.action returns for the user named in the "username" extra,
 * sending the stored uid and token with the request. "isself" only picks the title and defaults to
 * the own-circle title when absent. The request is sent once, from initView, on the shared thread
 * pool. A successful reply installs a new MyGroupListAdapter over the parsed list; an error or
 * failure only shows a toast and leaves the list empty.
 */
package com.galrevan.ui.personal.son_page;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.R;
import com.galrevan.actionParser.MyGroupListParse;
import com.galrevan.adapter.MyGroupListAdapter;
import com.galrevan.bean.Group;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子：the groups of the signed-in user ("isself" 1) or of the user "username" (minegroup.action).
 */
public class MyCircleActivity extends BaseCommonAcitivty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mygroup);
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.setTitleText(getIntent().getIntExtra("isself", 1) == 1 ? R.string.account_my_circle : R.string.account_circle);
		header.setBtnLeftOnclickListener(this);
	}

	@Override
	protected void initView() {
		final ListView listView = (ListView) findViewById(R.id.listView);
		PreferenceUtils preferences = PreferenceUtils.getInstance(this, "LoginPref");
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", preferences.getString("uid", "")));
		requestparam.add(new RequestParameter("token", preferences.getString("token", "")));
		// With no "username" extra the value sent is null.
		requestparam.add(new RequestParameter("username", getIntent().getStringExtra("username")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new MyGroupListParse(), NetTools.makeUrl("minegroup.action"), requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(final Object data) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The adapter is set once per load instead of being refreshed,
								// because this screen loads only from initView.
								listView.setAdapter(new MyGroupListAdapter((ArrayList<Group>) data, MyCircleActivity.this));
							}
						});
					}

					@Override
					public void onError(Object data) {
						// An error reply is handled the same way as a network failure.
						onFail(null);
					}

					@Override
					public void onFail(Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.toasts(getApplicationContext(), "加载失败");
							}
						});
					}
				});
		requestList.add(httpPost);
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	@Override
	protected void click(View v) {
		// Only the left title button is wired to this activity, so any click here closes it.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}
}
