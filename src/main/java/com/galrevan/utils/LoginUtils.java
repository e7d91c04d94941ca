/*
 * Manages the signed-in session: a password login over HTTP that stores the returned uid, tokens,
 * nickname and medal in the login preferences and then opens the XMPP connection; a logout request
 * that wipes stored credentials and returns to the login screen; and a download of search options
 * that rebuilds two local search tables. One shared instance holds the preference store, a
 * main-thread handler and lazily created database helpers. Its context is replaced on every
 * getInstance call, so the callbacks use whichever context was passed last. Network calls run on
 * pools and answer through callbacks, and search parsing is moved to a further worker thread.
 */
package com.galrevan.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.actionParser.APLoginParse;
import com.galrevan.ui.ActHost;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.search.db.AreaDBHelper;
import com.galrevan.ui.search.db.SearchDBHelper;
import com.galrevan.ui.search.entiy.AreaWord;
import com.galrevan.ui.search.entiy.Word;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.galrevan.xmpp.net.protocol.xmpp.data.XmppData;
import com.galrevan.xmpp.service.BackgroundService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
	private final String TAG = LoginUtils.class.getSimpleName();
	private static LoginUtils loginUtils;
	private Context context;
	private PreferenceUtils preferences;
	/**
	 * Bound to the application's main looper so onError can show a toast and start activities from
	 * the network callback.
	 */
	private Handler handler;
	/**
	 * Both database helpers are built on the first getSearchWordsData call and reused after;
	 * parseResult relies on both being set.
	 */
	private SearchDBHelper searchDBHelper = null;
	private AreaDBHelper areaDBHelper = null ;
	
	private LoginUtils(Context context){
		this.context = context;
		handler = new Handler(MyApplication.getInstance().getMainLooper());
		preferences = PreferenceUtils.getInstance(context,PreferenceConstants.LOGIN_PREF);
	}
	/**
	 * Creates the shared instance on the first call only; each later call just swaps in the given
	 * context, which loginXmpp and the network callbacks then use.
	 */
	public static LoginUtils getInstance(Context context){
		if(loginUtils == null){
			loginUtils = new LoginUtils(context);
		}
		loginUtils.context = context ;
		return loginUtils;
	}
	/**
	 * Does nothing unless a non-empty "uname" is in the application's preference map. Otherwise it
	 * posts the username, the DES-encrypted "upwd", client tags, SDK version, app version, model,
	 * the JPush registration id as token and the shared base parameters to login.action;
	 * APLoginParse turns the reply into the object the callback below receives.
	 */
	public void login(){
		String username = MyApplication.getInstance().getPerferceMap().get("uname");
		if (!TextUtils.isEmpty(username)) {
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("username", username));
		// If encryption throws, the stack trace is printed and the request is still sent, just
		// without a passwd parameter.
		try {
			requestparam.add(new RequestParameter("passwd", DES.encryptDES(
					MyApplication.getInstance().getPerferceMap().get("upwd"), "CHANGEME")));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		requestparam.add(new RequestParameter("downfrom", "tengxun"));
		requestparam.add(new RequestParameter("os","android"));
		requestparam.add(new RequestParameter("sdkversion", map.get("sdkVersion")));
		requestparam.add(new RequestParameter("version", SystemUtils.getVersionName(context)));
		requestparam.add(new RequestParameter("model", map.get("model")));
		requestparam.add(new RequestParameter("token", JPushInterface.getRegistrationID(context)));
		requestparam.addAll(NetTools.getRequestBaseParams(context));
		AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				context, new APLoginParse(), NetTools.makeUrl("login.action"),
				requestparam, new RequestResultCallback() {

					@Override
			public void onSuccess(Object o) {
				// 响应中含有 token，不写入日志
				Logger.d(TAG,"login:success");
				// The parsed result is read as a string map; uid and token are stored under "uid"
				// and "token", the same key strings loginXmpp reads from the application's
				// preference map.
				HashMap<String,String> mMap = (HashMap<String, String>) o;
				preferences.put(PreferenceConstants.LOGIN_UID, mMap.get("uid"));
				preferences.put(PreferenceConstants.LOGIN_TOKEN,mMap.get("token"));
				preferences.put(PreferenceConstants.REFRESH_TOKEN, mMap.get("refresh_token"));
				preferences.put(PreferenceConstants.LOGIN_NICKNAME, mMap.get("name"));
				preferences.put(PreferenceConstants.LOGIN_MEDAL, mMap.get("medal"));
				// The XMPP login starts only after the new credentials are stored.
				loginXmpp();
			}

			@Override
			public void onFail(Exception e) {
				// Transport failures are only logged; stored credentials and the current screen
				// are left as they are.
				Dlog.i("info", "login fail==" + e.toString());

			}

			@Override
			public void onError(Object o) {
				Dlog.i("info", "login onError==" + o.toString());
				// Posted through the main-looper handler because the toast and the activity
				// changes below must run on the UI thread.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// The error object is read as a map whose "msg" entry holds the text to
						// show.
						String error = ((HashMap<String, String>) o).get("msg");

						ToastUtil.toastL(context,error);
	
						preferences.put(PreferenceConstants.LOGIN_USERNAME, "");
						preferences.put(PreferenceConstants.LOGIN_USERPWD, "");
						preferences.put(PreferenceConstants.LOGIN_UID, "");
						preferences.put(PreferenceConstants.LOGIN_TOKEN,"");
						preferences.put(PreferenceConstants.REFRESH_TOKEN, "");
						// Finishes the caller if it is an activity, closes the host screen and
						// opens the login screen; NEW_TASK is required when context is the
						// application rather than an activity.
						if(context instanceof Activity)
							((Activity)context).finish();
						ActHost.instance.finish();
						Intent intent = new Intent(context, ActLogin.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						
						Intent serviceIntent = new Intent(context,
								BackgroundService.class);
						context.stopService(serviceIntent);
						
					}
				});
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
		}
	}
	/**
	 * Builds connection data from the IM host and port and the stored uid and token, reusing the
	 * token as the device UUID, and hands it to the XMPP manager with the current context; all
	 * notifications are cancelled afterwards.
	 */
	public void loginXmpp(){
		XmppData data = new XmppData(HttpUrls.BaseImUrl, HttpUrls.IMPort, "ai", 50);
		data.setUsername(MyApplication.getInstance().getPerferceMap().get("uid"));
		data.setToken(MyApplication.getInstance().getPerferceMap().get("token"));
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setUuid(MyApplication.getInstance().getPerferceMap().get("token"));
		data.setDevInfo(deviceInfo);

		XmppMSGManager.getInstence().xmppLogin(context, data);
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancelAll();
	}
	/**
	 * Sends the uid, the device, time and sign values from NetTools.getmap, and the token to
	 * logout.action. Credentials are cleared and the login screen shown only in onSuccess; failure
	 * callbacks are left to the base handler, so a failed logout keeps the session stored.
	 */
	public void loginout() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(context);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device")); // Device-Id
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams
				.put("token", MyApplication.getInstance().getPerferceMap().get("token"));

		HttpRestClient.postHttpHuaShangha(context, "logout.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Logger.d(TAG,response.toString());
						
						// Same teardown as a rejected login, but it runs directly in this callback
						// rather than through the handler.
						preferences.put(PreferenceConstants.LOGIN_USERNAME, "");
						preferences.put(PreferenceConstants.LOGIN_USERPWD, "");
						preferences.put(PreferenceConstants.LOGIN_UID, "");
						preferences.put(PreferenceConstants.LOGIN_TOKEN,"");
						preferences.put(PreferenceConstants.REFRESH_TOKEN, "");
						if(context instanceof Activity)
							((Activity)context).finish();
						ActHost.instance.finish();
						Intent intent = new Intent(context, ActLogin.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						
						Intent serviceIntent = new Intent(context,
								BackgroundService.class);
						context.stopService(serviceIntent);
						
					}

				});
	}
	
	/**
	 * 从服务器获取搜索词句
	 */
	public void getSearchWordsData(final String uid , final String tempToken) {
		if(searchDBHelper == null)
			searchDBHelper = new SearchDBHelper(context);
		if(areaDBHelper == null)
			areaDBHelper = new AreaDBHelper(context);

		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(context);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device")); // Device-Id
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams
				.put("token", MyApplication.getInstance().getPerferceMap().get("token"));

		HttpRestClient.postHttpHuaShangha(context, "options.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(final JSONObject response) {
						super.onSuccess(response);
						Logger.d("options", response.toString());
						
						// Parsing and the database writes run on the ThreadUtils worker, off the
						// response callback; a response without a "data" object makes parseResult
						// do nothing.
						ThreadUtils.getInstance().excute(new Runnable() {
							
							@Override
							public void run() {
								parseResult(response.optJSONObject("data"));
							}
						});
					}

					

				});
	}

	/**
	 * Turns the "data" object into six lists and replaces the stored search words with them.
	 * product, zhaoshang, money and brand are flat arrays of count/name items, stored as
	 * Word(name, count, category). business and city items also carry a nested array, stored as
	 * AreaWord(count, name, subWords) with each sub-Word tagged by its parent's name.
	 */
	private void parseResult(JSONObject dataObject) {
		if (dataObject != null) {
			try {
				
				List<Word> products = null;
				List<Word> zhaoshangs = null;
				List<Word> moneys = null;
				List<Word> brands = null;
				List<AreaWord> tradWords = null;
				List<AreaWord> areaWords = null;
				int length;

				// 处理 product
				JSONArray productArrays = dataObject.optJSONArray("product");
				// A missing or empty array leaves the list null, and that null is what the insert
				// helper receives.
				if (productArrays != null && productArrays.length() > 0) {
					length = productArrays.length();
					products = new ArrayList<Word>();
					for (int i = 0; i < length; i++) {
						JSONObject productObject = productArrays.getJSONObject(i);
						// getString throws JSONException when count or name is absent, which ends
						// the whole parse before any table is touched.
						String count = productObject.getString("count");
						String name = productObject.getString("name");
						products.add(new Word(name, count, "product"));
					}
				}

				// 处理 招商
				JSONArray zhaoshangArrays = dataObject.optJSONArray("zhaoshang");
				if (zhaoshangArrays != null && zhaoshangArrays.length() > 0) {
					length = zhaoshangArrays.length();
					zhaoshangs = new ArrayList<Word>();
					for (int i = 0; i < length; i++) {
						JSONObject zhaoshangObject = zhaoshangArrays.getJSONObject(i);
						String count = zhaoshangObject.getString("count");
						String name = zhaoshangObject.getString("name");
						zhaoshangs.add(new Word(name, count, "zhaoshang"));
					}
				}

				// 处理 money
				JSONArray moneyArrays = dataObject.optJSONArray("money");
				if (moneyArrays != null && moneyArrays.length() > 0) {
					length = moneyArrays.length();
					moneys = new ArrayList<Word>();
					for (int i = 0; i < length; i++) {
						JSONObject moneyObject = moneyArrays.getJSONObject(i);
						String count = moneyObject.getString("count");
						String name = moneyObject.getString("name");
						moneys.add(new Word(name, count, "money"));
					}
				}

				// 处理 品牌
				JSONArray brandArrays = dataObject.optJSONArray("brand");
				if (brandArrays != null && brandArrays.length() > 0) {
					length = brandArrays.length();
					brands = new ArrayList<Word>();
					for (int i = 0; i < length; i++) {
						JSONObject brandObject = brandArrays.getJSONObject(i);
						String count = brandObject.getString("count");
						String name = brandObject.getString("name");
						brands.add(new Word(name, count, "brand"));
					}
				}

				// 处理 行业
				JSONArray tradArrays = dataObject.optJSONArray("business");
				if (tradArrays != null && tradArrays.length() > 0) {
					length = tradArrays.length();
					tradWords = new ArrayList<AreaWord>();
					for (int i = 0; i < length; i++) {
						JSONObject tradObject = tradArrays.getJSONObject(i);
						String tradCount = tradObject.getString("count");
						String tradName = tradObject.getString("name");
						// Example: {"count":"3","name":"A","list":[{"count":"1","name":"B"}]}
						// gives AreaWord("3","A",[Word("B","1","A")]). getJSONArray throws if
						// "list" is absent, and an empty list gives null subWords.
						JSONArray tradListArray = tradObject.getJSONArray("list");
						List<Word> subWords = null;
						if (tradListArray != null && tradListArray.length() > 0) {
							int size = tradListArray.length();
							subWords = new ArrayList<Word>();
							for (int j = 0; j < size; j++) {
								JSONObject subWordObject = tradListArray.getJSONObject(j);
								String count = subWordObject.getString("count");
								String name = subWordObject.getString("name");
								Word temp = new Word(name, count, tradName);
								subWords.add(temp);
							}
						}
						tradWords.add(new AreaWord(tradCount, tradName, subWords));
					}
				}

				// 处理 地区
				JSONArray cityArrays = dataObject.optJSONArray("city");
				if (cityArrays != null && cityArrays.length() > 0) {
					length = cityArrays.length();
					areaWords = new ArrayList<AreaWord>();
					for (int i = 0; i < length; i++) {
						JSONObject cityObject = cityArrays.getJSONObject(i);
						String areaCount = cityObject.getString("count");
						String areaName = cityObject.getString("name");
						// Each element of the outer "city" array keeps its sub-items under the key
						// "city" again.
						JSONArray areaListArray = cityObject.getJSONArray("city");
						List<Word> subWords = null;
						if (areaListArray != null && areaListArray.length() > 0) {
							int size = areaListArray.length();
							subWords = new ArrayList<Word>();
							for (int j = 0; j < size; j++) {
								JSONObject subWordObject = areaListArray.getJSONObject(j);
								String count = subWordObject.getString("count");
								String name = subWordObject.getString("name");
								Word temp = new Word(name, count, areaName);
								subWords.add(temp);
							}
						}
						areaWords.add(new AreaWord(areaCount, areaName, subWords));
					}
				}
				// 先删除再插入
				searchDBHelper.executeSQL("DELETE FROM search_words_no_city WHERE 1=1");
				areaDBHelper.executeSQL("DELETE FROM area_search WHERE 1=1");
				
				// All four flat categories go into the one table cleared above, told apart by the
				// Word's third field.
				insertNewData(products);
				insertNewData(zhaoshangs);
				insertNewData(moneys);
				insertNewData(brands);
				// Trade and city groups share the area table, and each batch is tagged by the
				// belong argument.
				insertNewAreaData(tradWords,"trade");
				insertNewAreaData(areaWords,"city");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * 缓存更改保存到最新
	 */
	private void insertNewData(List<Word> words) {
		searchDBHelper.insertSearchWords(words);
	}
	
	private void insertNewAreaData(List<AreaWord> areaWords , String belong){
		areaDBHelper.insertData(areaWords, belong);
	}
}
