/*
 * Renews the access token with the stored refresh token; on success it saves both new tokens and
 * reconnects XMPP, and if the server rejects the refresh it falls back to a full password login.
 * The class is an activity only by type: getInstance creates it with new and attaches the
 * application context so it can act as a Context for preferences and requests.
 */
package com.galrevan.utils;

import android.os.Bundle;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.RefreshTokenParser;
import com.galrevan.ui.base.BaseXMPPActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefreshToken extends BaseXMPPActivity {
	private static RefreshToken instance;
	private AsyncHttpPost httpPost;
	private HashMap<String, Object> map;
	private PreferenceUtils preferences;

	public static RefreshToken getInstance() {
		if (instance == null) {
			instance = new RefreshToken();
			// Made with new, never started: it works on the application's context.
			instance.attachBaseContext(MyApplication.getInstance());
			// requestList comes from the base activity and is created here because this instance
			// never goes through onCreate.
			instance.requestList = new ArrayList<BaseRequest>();
		}
		return instance;
	}

	/**
	 * Reopens the login preferences on each call, then posts the uid, the stored refresh token
	 * (empty if none) and the base parameters to reflush.action, parsed by RefreshTokenParser.
	 */
	public void refresh() {
		preferences = PreferenceUtils.getInstance(this,PreferenceConstants.LOGIN_PREF);
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance()
				.getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("refresh_token",
				preferences.getString(PreferenceConstants.REFRESH_TOKEN, "")));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				this, new RefreshTokenParser(), NetTools.makeUrl("reflush.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						// 响应中含有 token，不写入日志
						Dlog.i("info", "APshortvcard==success");
						map = (HashMap<String, Object>) o;
						preferences.put(PreferenceConstants.LOGIN_TOKEN, map.get("token").toString());
						preferences
								.put(PreferenceConstants.REFRESH_TOKEN, map.get("refresh_token").toString());
						
						//刷新xmpp连接
						LoginUtils.getInstance(RefreshToken.this).loginXmpp();
						

					}

					@Override
					public void onFail(Exception e) {
						// Network failures are only logged, and the old tokens stay stored.
						Dlog.i("info", "APshortvcard==" + e.toString());
					}

					@Override
					public void onError(Object o) {
						Dlog.i("info", "APshortvcard==" + o.toString());
						// The refresh token is no longer valid either: log in again with the stored password.
						LoginUtils.getInstance(getApplicationContext()).login();
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		// The request is also kept in the base class's request list.
		requestList.add(httpPost);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addfriend);
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "RefreshToken";
	}
}
