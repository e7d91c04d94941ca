/*
 * Lists people in one of three modes chosen by the "showCheck" extra. "add_friend" shows a search
 * box and posts the keyword to searchperson.action. "recommend_memeber" hides the box and posts to
 * industryperson.action straight away. Any other value hides the box and shows friends from the
 * local database. Both network modes go through request(), which posts page 1 on the shared thread
 * pool and, on success, replaces the list contents on the UI thread.
 */
package com.galrevan.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.BaseActionParse;
import com.galrevan.actionParser.IndustryPersonParse;
import com.galrevan.actionParser.KeywordSelectPersonParse;
import com.galrevan.adapter.KeywordSelectPersonAdapter;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 找人：showCheck 为 all_friend（我的好友）、add_friend（按关键字搜索）或 recommend_memeber（推荐会员）
 */
public class AddFriendActivity extends BaseXMPPActivity {
	private EditText et_search;
	/**
	 * Shared with the adapter. Each mode fills or replaces its contents in place, never swapping
	 * in a new list.
	 */
	private ArrayList<UserBean> list = new ArrayList<UserBean>();
	private KeywordSelectPersonAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addfriend);
		String showCheck = getIntent().getStringExtra("showCheck");
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new KeywordSelectPersonAdapter(list, this);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		et_search = (EditText) findViewById(R.id.et_search);
		if ("add_friend".equals(showCheck)) {
			header.getCenterTitle().setText("添加好友");
			findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String key = et_search.getText().toString().trim();
					if (key.length() == 0) {
						showToast("请输入关键字");
					} else {
						// Search results come back under the map key "ub".
						request("searchperson.action", new KeywordSelectPersonParse(), "ub", key);
					}
				}
			});
		} else {
			findViewById(R.id.ll_search).setVisibility(View.GONE);
			if ("recommend_memeber".equals(showCheck)) {
				header.getCenterTitle().setText("推荐会员");
				request("industryperson.action", new IndustryPersonParse(), "UserBeanList", null);
			} else {
				// Any other showCheck, null included, reads friends from the local database with
				// no network call.
				header.getCenterTitle().setText("我的好友");
				list.addAll(sqliteDBService.getUserBeanList());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** 请求第一页人员列表，结果在 key 下 */
	private void request(String action, BaseActionParse parser, final String key, String keyword) {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		params.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		// The "key" parameter is sent only for a search; the recommend call passes null and omits
		// it.
		if (keyword != null) {
			params.add(new RequestParameter("key", keyword));
		}
		// The request always asks for page 1; this screen requests no later page.
		params.add(new RequestParameter("page", "1"));
		params.addAll(NetTools.getRequestBaseParams(this));
		AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this, parser,
				NetTools.makeUrl(action), params, new RequestResultCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object o) {
						// The parser's result is a map, and the list is taken from it under the
						// caller's key. A null result or a missing entry clears the list.
						final List<UserBean> result = o == null ? null : (List<UserBean>) ((Map<String, Object>) o).get(key);
						// The list change and the adapter notification run inside post. An empty
						// outcome, including a null one, shows the not-found toast.
						post(new Runnable() {
							@Override
							public void run() {
								list.clear();
								if (result != null) {
									list.addAll(result);
								}
								adapter.notifyDataSetChanged();
								if (list.isEmpty()) {
									showToast("没有找到相关的人");
								}
							}
						});
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onError(Object o) {
						// The error body is read as a map with the server's text under "msg". With
						// no body, a generic failure text is shown.
						showToast(o == null ? "请求失败" : (String) ((Map<String, Object>) o).get("msg"));
					}

					@Override
					public void onFail(Exception e) {
						showToast("网络异常");
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		// The request is also recorded in requestList from the base class.
		requestList.add(httpPost);
	}

	@Override
	public String XmppGetItemName() {
		return "AddFriendActivity";
	}

	/**
	 * Returns false, since this screen uses HTTP only and overrides no XMPP event.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
}
