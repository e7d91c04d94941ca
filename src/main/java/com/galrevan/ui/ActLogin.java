/*
 * Drives sign-in: it fills the account and password fields from saved preferences, auto-submits
 * them when both are present, and otherwise waits for the login button. loginhttp builds the form,
 * posts it on DefaultThreadPool and, on success, stores the credentials and tokens, resets the
 * per-user SQLite store, registers for XMPP and network events, starts the XMPP login and opens
 * ActHost. Failure callbacks come off the UI thread, so toasts and dialog dismissal go through
 * post(), which uses _handler. release() nulls _handler and aborts queued requests; it runs on
 * stop, finish and destroy, and onStart recreates the handler.
 */
package com.galrevan.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.and.base.util.Logger;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.APLoginParse;
import com.galrevan.bean.ChatMessage;
import com.galrevan.bean.UserBean;
import com.galrevan.listener.UIThreadServer;
import com.galrevan.sqlite.ISQLiteDBService;
import com.galrevan.sqlite.SQLiteDBService;
import com.galrevan.sqlite.SharePreferenceManager;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.base.IXmppNotify;
import com.galrevan.ui.reset_password.ActResetPassword;
import com.galrevan.ui.visitor.VisitorMainActivity;
import com.galrevan.utils.DES;
import com.galrevan.utils.DialogUtil;
import com.galrevan.utils.ImageTools;
import com.galrevan.utils.LoginUtils;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.SysTermTools;
import com.galrevan.utils.SystemUtils;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.galrevan.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.galrevan.xmpp.net.protocol.xmpp.data.XmppData;
import com.galrevan.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;
import com.galrevan.xmpp.net.protocol.xmpp.packact.Message;
import com.galrevan.xmpp.pojo.LocalData;
import com.galrevan.xmpp.utils.android.net.ALConnectionManager;
import com.galrevan.xmpp.utils.android.net.ALNetworkChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class ActLogin extends BaseCommonAcitivty implements UIThreadServer,
		ALNetworkChangedListener, IXmppNotify, View.OnClickListener {
	private final String TAG = ActLogin.class.getSimpleName();
	private Button login_btn;
	private TitleBarView mHeader;
	private EditText account_et;
	private EditText password_et;
	private TextView tv_forget;
	private PreferenceUtils preferences;
	private AsyncHttpPost httpPost;
	/**
	 * Created at field initialisation with this activity; onStop clears its cache each time the
	 * activity stops.
	 */
	protected ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * Holds every AsyncHttpPost started by loginhttp so cancelRequest can abort them when the
	 * activity is released.
	 */
	public List<BaseRequest> requestList = null;
	private Dialog dialog;
	RelativeLayout rl_1, rl_2;
	/**
	 * Main-thread handler behind post() and postDelayed(); while it is null, anything posted is
	 * silently dropped.
	 */
	private Handler _handler;
	private boolean islogin;
	private Dialog outlogin_dialog;
	private View vOut_login;
	private Button btn_outlogin_confirm;
	private Button skipButton;

	/**
	 * Assigned only in the login success callback, after SQLiteDBService has been reinitialised
	 * for the returned uid.
	 */
	public ISQLiteDBService sqliteDBService;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the base class sees the setting during its own
		// onCreate.
		setuMengEnabled(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fra_login);
		preferences = PreferenceUtils.getInstance(ActLogin.this, "LoginPref");
		_handler = new Handler();
		requestList = new ArrayList<BaseRequest>();
		View bgView = this.findViewById(R.id.login_layout);
		BitmapDrawable bg = ImageTools.getBackgroundDrawable(this, R.drawable.login_bg);
		// setBackground exists only from API 16; older devices fall back to the deprecated
		// setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			bgView.setBackground(bg);
		} else {
			bgView.setBackgroundDrawable(bg);
		}
		setupView();
		initEditext();
	}

	private void setupView() {
		// Progress dialog shown by the login button and cancelled on validation failure, on server
		// failure or after navigating away.
		dialog = DialogUtil.getCenterProgressDialog(this, R.string.login_prompt, true);
		vOut_login = LayoutInflater.from(this).inflate(R.layout.dialog_out_login, null);
		btn_outlogin_confirm = (Button) vOut_login.findViewById(R.id.btn_dialog_outlogin_confirm);
		skipButton = (Button) findViewById(R.id.skip);
		skipButton.setOnClickListener(this);
		btn_outlogin_confirm.setOnClickListener(this);
		// Dialog with the inflated confirm button; initEditext shows it when the activity is
		// opened with the "beiti" extra.
		outlogin_dialog = DialogUtil.getCenterDialog(ActLogin.this, vOut_login);
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("登 录");
		mHeader.getLeftBtn().setVisibility(View.INVISIBLE);
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		account_et = (EditText) findViewById(R.id.et_account);
		account_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				rl_2.setBackgroundResource(R.drawable.login_nomor);
				rl_1.setBackgroundResource(R.drawable.xians);
			}
		});
		password_et = (EditText) findViewById(R.id.et_password);
		password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				rl_1.setBackgroundResource(R.drawable.login_nomor);
				rl_2.setBackgroundResource(R.drawable.xians);
			}
		});
		login_btn = (Button) findViewById(R.id.btn_login);
		login_btn.setOnClickListener(this);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
	}

	private void initEditext() {
		// Three cases: extra absent with saved name and password means auto-login; extra equal to
		// "beiti" shows the out-login dialog; any other value only fills the fields.
		String beiti = getIntent().getStringExtra("beiti");
		String name = preferences.getString("Login_uname", "");
		String password = preferences.getString("Login_upwd", "");
		account_et.setText(name);
		password_et.setText(password);
		if (beiti == null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
			// Auto-login skips the progress dialog, because only the login button click calls
			// dialog.show().
			loginhttp();
		}
		if (beiti != null && beiti.equals("beiti")) {
			dialog();
		}
	}

	private void dialog() {
		if (outlogin_dialog != null) {
			outlogin_dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 账号被顶
		case R.id.btn_dialog_outlogin_confirm:

			// Only dismisses the dialog; the user stays on the login screen to sign in again.
			if (outlogin_dialog != null && outlogin_dialog.isShowing()) {
				outlogin_dialog.dismiss();
			}

			break;
		// 登录
		case R.id.btn_login:

			// Shown before validation, so isnullNP must cancel it on each branch that does not
			// start a request.
			dialog.show();
			isnullNP();
			break;
		// 忘记密码
		case R.id.tv_forget:
			Intent intent = new Intent(this, ActResetPassword.class);
			startActivity(intent);
			break;
		// 访客按钮，跳转到访客界面
		case R.id.skip:
			Intent intent2 = new Intent(this, VisitorMainActivity.class);
			startActivity(intent2);
			// Finishing here runs release(), which aborts any auto-login request still in flight.
			finish();
			break;
		}
	}

	public void register(View v) {
		// Opens registration and expects a result tagged with request code 15151.
		startActivityForResult(new Intent(this, RegisterActivity.class),
				15151);
	}

	/**
	 * Response map from APLoginParse, cast in onSuccess; doxmppLogin reads uid and token from it,
	 * so it must be set first.
	 */
	private HashMap<String, String> mMap;

	private void doxmppLogin() {

		// The token is used both as the XMPP credential and as the device uuid.
		XmppData ad = new XmppData(HttpUrls.BaseImUrl, HttpUrls.IMPort, "ai", 50);

		ad.setUsername(mMap.get("uid"));
		ad.setToken(mMap.get("token"));

		DeviceInfo di = new DeviceInfo();
		di.setUuid(mMap.get("token"));
		ad.setDevInfo(di);

		XmppMSGManager.getInstence().xmppLogin(getApplicationContext(), ad);
	}

	private void finishActivity() {
		// The islogin extra defaults to true; when a caller passes false, ActHost is started with
		// NEW_TASK and CLEAR_TOP and receives islogin=false.
		islogin = getIntent().getBooleanExtra("islogin", true);
		Intent intent = new Intent(this, ActHost.class);
		if (!islogin) {
			intent.putExtra("islogin", false);// 登录了
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.putExtra("islogin", true);// 登录了
		}
		startActivity(intent);
		Intent intent2 = new Intent();
		// Broadcasts the "offvisitor" action so any receiver for the visitor mode can react once a
		// real login has completed.
		intent2.setAction("offvisitor");
		sendBroadcast(intent2);
		finish();
		// finish() has already run release(), so the dialog is cancelled directly, not through
		// post().
		dialog.cancel();
	}

	private void isnullNP() {
		// Whitespace is not trimmed, so a space-only account or password passes this check and is
		// sent.
		if (account_et.getText().toString().equals("")) {
			dialog.cancel();
			showToast("请输入用户名");
		} else if (password_et.getText().toString().equals("")) {
			dialog.cancel();
			showToast("请输入密码");
		} else {
			loginhttp();
		}
	}

	private void loginhttp() {
		// SysTermTools supplies the sdkVersion and model keys added below.
		Map<String, String> phoneInfo = SysTermTools.getPhoneInfo(ActLogin.this);
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("username", account_et.getText().toString()));
		try {
			// If encryption throws, the exception is only printed and the request goes out with no
			// passwd parameter.
			requestparam.add(new RequestParameter("passwd", DES.encryptDES(password_et.getText().toString(), "CHANGEME")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestparam.add(new RequestParameter("os", "android"));
		requestparam.add(new RequestParameter("downfrom", "tengxun"));
		requestparam.add(new RequestParameter("sdkversion", phoneInfo.get("sdkVersion")));
		requestparam.add(new RequestParameter("version", SystemUtils.getVersionName(this)));
		requestparam.add(new RequestParameter("model", phoneInfo.get("model")));
		// Sends the JPush registration ID as the token parameter so the server can address push
		// notifications to this device.
		requestparam.add(new RequestParameter("token", JPushInterface.getRegistrationID(this.getApplication())));
		// 获取默认参数
		List<RequestParameter> params = NetTools.getRequestBaseParams(this);
		// Common parameters from NetTools are appended after the login fields.
		requestparam.addAll(params);
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new APLoginParse(), NetTools.makeUrl("login.action"), requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object data) {
						Logger.d(TAG, "login.action success");
						SharePreferenceManager.getInstence().saveStringValue("username", account_et.getText().toString());
						SharePreferenceManager.getInstence().saveStringValue("passwd", password_et.getText().toString());
						mMap = null;
						// Replaces any map from an earlier login; every later read in this
						// callback uses the new response.
						mMap = (HashMap<String, String>) data;
						preferences.put("Login_uname", account_et.getText().toString());
						preferences.put("Login_nickname", mMap.get("name"));
						// The plain password is stored in both SharePreferenceManager and
						// LoginPref; initEditext reads the LoginPref copy back on the next launch.
						preferences.put("Login_upwd", password_et.getText().toString());
						preferences.put("uid", mMap.get("uid"));
						preferences.put("medal", mMap.get("medal"));
						preferences.put("token", mMap.get("token"));
						preferences.put("refresh_token", mMap.get("refresh_token"));
						//登录成功设置用户bean
						UserBean userBean = new UserBean();
						userBean.setAccount(account_et.getText().toString().trim());
						userBean.setName(mMap.get("name"));
						userBean.setUid(mMap.get("uid"));
						userBean.setMedal(mMap.get("medal"));
						MyApplication.getInstance().setUserBean(userBean);
						// 初始化本地数据库
						SQLiteDBService.clear();
						SQLiteDBService.initLoginUserId(mMap.get("uid"));
						sqliteDBService = SQLiteDBService.getInstence();
						// 注册回调监听
						XmppEventNotifyManager.clear();
						XmppEventNotifyManager.getInstence().registerListener(ActLogin.this);
						// 注册网络监听
						ALConnectionManager.AddNetworkChangedListener(ActLogin.this);

						// 登录xmpp
						doxmppLogin();
						// 缓存搜索词句（地区、行业、金额等）
						LoginUtils.getInstance(getApplicationContext()).getSearchWordsData(mMap.get("uid"), mMap.get("token"));
						// Runs before is_first_login is written; finish() only schedules
						// destruction, so the put on the next line still executes.
						finishActivity();
						preferences.put("is_first_login", false);
					}

					@Override
					public void onFail(Exception e) {
						// Called off the UI thread, so the toast and dialog dismissal are posted;
						// both are dropped if _handler was already released.
						Log.e("info", "login fail==" + e.toString());
						showToast("登录失败" + e.getMessage());
						post(new Runnable() {

							@Override
							public void run() {
								dialog.cancel();
							}
						});
					}

					@Override
					public void onError(Object data) {
						// The error payload is read as a map; if it has no "msg" key the
						// JSONException is caught, no toast appears, but the dialog is still
						// cancelled below.
						JSONObject object = new JSONObject((Map) data);
						try {
							Log.e("info", "login onError==" + object.getString("msg"));
							showToast("登录失败" + object.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						post(new Runnable() {
							@Override
							public void run() {
								dialog.cancel();
							}
						});
					}

				});
		// Runs the request on the shared pool; the callbacks above run on that pool's thread, not
		// the UI thread.
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	@Override
	protected void release() {
		if (_handler != null) {
			// Passing null removes every pending callback and message, so runnables already posted
			// never run.
			_handler.removeCallbacksAndMessages(null);
		}
		_handler = null;
		cancelRequest();
		// Can run several times per close (finish and onDestroy both call it); the null checks let
		// repeated calls pass.
		System.gc();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void click(View v) {

	}

	@Override
	protected void showToast(final String content) {
		// Routed through post() so it works from background callbacks and never shows once the
		// activity is finishing.
		post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ActLogin.this, content, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Because onStop releases the handler, posts made between onStop and the next onStart are
		// discarded.
		mImageLoader.clearCache();
		System.gc();
		release();
	}

	@Override
	protected void onStart() {
		// Recreates the handler that onStop's release() set to null, so a returning activity can
		// post again.
		if (_handler == null)
			_handler = new Handler();
		super.onStart();
	}

	@Override
	public void finish() {
		super.finish();
		release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters unconditionally, even when login never succeeded and the activity was never
		// registered.
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		// 取消网络监听
		ALConnectionManager.removeNetworkChangedListener(this);
		release();
	}

	// 关闭当前界面
	protected void goBack(boolean flag) {
		finish();
		// flag true slides the old screen out to the right; false disables the transition.
		if (flag)
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		else {
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; the explicit finish() afterwards
		// repeats release().
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public void post(final Runnable runnable) {
		if (_handler != null) {
			_handler.post(new Runnable() {

				@Override
				public void run() {
					// Checked when the runnable runs, not when it is posted, so work queued just
					// before finish() is skipped.
					if (!isFinishing())
						runnable.run();
				}
			});
		}
	}

	@Override
	public void postDelayed(final Runnable runnable, long timeInMills) {
		if (_handler != null) {
			_handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!isFinishing())
						runnable.run();
				}
			}, timeInMills);
		}
	}

	protected void displayImage(String url, ImageView iv) {
		mImageLoader.DisplayImage(url, iv, false);
	}

	/**
	 * 取消请求
	 */
	private void cancelRequest() {
		if (requestList != null && requestList.size() > 0) {
			for (BaseRequest request : requestList) {
				// Only requests whose underlying HTTP request exists are aborted;
				// UnsupportedOperationException from the abort is ignored.
				if (request.getRequest() != null) {
					try {
						request.getRequest().abort();
						requestList.remove(request.getRequest());
						Log.d("netlib",
								"netlib ,onDestroy request to  " + request.getRequest().getURI()
										+ "  is removed");
					} catch (UnsupportedOperationException e) {
					}
				}
			}
		}
	}

	@Override
	public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType newType) {

	}

	@Override
	public void onDataConnectionLost() {

	}

	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState,
			XmppConnectionState lastState) {
	}

	@Override
	public void XmppLoginedEvent(LocalData uuserData) {
	}

	@Override
	public void XmppLogoutEvent() {
	}

	@Override
	public void XmppConnectionLostEvent(String errorMessage) {
	}

	@Override
	public void XmppAuthFailedEvent(String errorMessage) {
	}

	@Override
	public void XmppOnConflictEvent() {

	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage chatMessage) {

	}

	@Override
	public void XmppOnMessageReceipt() {

	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {

	}

	@Override
	public void XmppOnGroupMessageReceipt() {

	}

	@Override
	public boolean XmppIsCallbackEnable() {

		// Returning true keeps this listener eligible for callbacks from XmppEventNotifyManager.
		return true;
	}

	@Override
	public String XmppGetItemName() {

		// Name by which this listener identifies itself to XmppEventNotifyManager.
		return "login";
	}

	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {

	}

	@Override
	public void sendGroupAddMemberBack(IQ iq) {

	}

	@Override
	public void sendGroupDeleteMemberBack(IQ mMessage) {

	}

	@Override
	public void sendGroupQuietBack(IQ mMessage) {

	}

	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {

	}

	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {

	}

	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {

	}

	@Override
	public void sendGroupRequestAddBack(IQ mMessage) {

	}

	@Override
	public void sendGroupRequestDealWithBack(IQ mMessage) {

	}

	@Override
	public void sendGroupGetOfflinMessageBack(IQ mMessage) {

	}

	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {

	}

	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {

	}

	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {

	}

	@Override
	public void ReciverNOTIFY_joinrequest(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_requestprocess(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_invite(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

	}

	@Override
	public void ReciverGroupChatNotify(IQ iq) {

	}

	@Override
	public void getGroupOfflineMessageNumbleBack(IQ iq) {

	}

	@Override
	public void getGroupOfflineMessageBack(IQ iq) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about resume and pause with the application context so it can track this
		// activity's lifecycle.
		JPushInterface.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}
}
