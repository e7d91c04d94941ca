/*
 * Collects a buyer's name, amount, mobile number and SMS code for one equity offering and submits
 * them to the server. The offering id comes from the launching intent's "id" extra and is posted
 * as "crowdid" with the purchase. Tapping the code button checks the number, requests an SMS code
 * and starts a once-per-second countdown on the main thread. The button stays disabled until the
 * countdown runs out. Tapping confirm runs the field checks first and posts only if all of them
 * pass. A confirmed purchase closes the screen.
 */
package com.galrevan.ui.equity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.PhoneRoMailVerify;
import com.galrevan.views.TitleBarView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EquityBuyActivity extends BaseCommonAcitivty {
	private EditText nameTextView, moneyText, telText,verifycodeText;
	private Button getcodeBtn, confirmBtn;
	private TitleBarView titleBarView;
	/**
	 * Offering id read from the intent in onCreate; it is null when the launcher leaves out the
	 * "id" extra.
	 */
	private String id;
	
	private CompoundButton.OnCheckedChangeListener changeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				confirmBtn.setEnabled(true);
			}else {
				confirmBtn.setEnabled(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equity_buy);
		this.id  = getIntent().getStringExtra("id");
		initTitleView();
		initView();
	}

	@Override
	protected void initView() {
		nameTextView = (EditText) findViewById(R.id.nameTextView);
		moneyText = (EditText) findViewById(R.id.moneyText);
		telText = (EditText) findViewById(R.id.telText);
		verifycodeText = (EditText) findViewById(R.id.verifycodeText);
		getcodeBtn = (Button) findViewById(R.id.getcodeBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		// Only the amount field is watched, so that leading zeros are stripped as the user types.
		moneyText.addTextChangedListener(watcher);
		getcodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.getCenterTitle().setText("股权购买");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.confirmBtn:
			// Nothing is sent until every field passes; checkInput shows its own message for the
			// first field that fails.
			if(checkInput()){
				confirm();
			}
			break;
		case R.id.getcodeBtn:
			String phone = telText.getText().toString().trim();
			// The number is checked here as well as in checkInput, because a code can be requested
			// before the rest of the form is filled in.
			if (!TextUtils.isEmpty(phone) && PhoneRoMailVerify.isMobileNum(phone)) {
				getVerificationCode(phone);
				// The button is disabled before the countdown starts, so a second tap cannot send
				// another code request or start a second countdown chain.
				getcodeBtn.setEnabled(false);
				Handler handle = new Handler(Looper.getMainLooper());
				// The countdown starts at once, whatever the request's outcome; runnable
				// re-enables the button when the count runs out.
				handle.post(runnable);
			}else {
				ToastUtil.toastL(getApplicationContext(), "请输入正确的手机号码");
			}
			break;
		default:
			break;
		}
	}
	
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Removes one leading zero whenever there is more than one character, so "05" becomes
			// "5" while a lone "0" is kept. The edit runs this watcher again, which repeats the
			// check on the new text.
			if (s.length() > 1 && s.charAt(0) == '0') {
				s.delete(0, 1);
				moneyText.setText(s);
				// Replacing the text moves the cursor, so it is put back at the end.
				moneyText.setSelection(s.length());
			}
		}
	};
	
	/**
	 * 输入框非空等判断
	 * @return
	 */
	private boolean checkInput(){
		// Fields are checked in the order phone, name, amount, code, and only the first failure is
		// reported.
		boolean isTrue = false;
		if (TextUtils.isEmpty(telText.getText().toString().trim())
				|| !PhoneRoMailVerify.isMobileNum(telText.getText().toString().trim())) {
			ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号码");
		}else if (TextUtils.isEmpty(nameTextView.getText().toString().trim())) {
			ToastUtil.toasts(getApplicationContext(), "请输入姓名");
		}else if (TextUtils.isEmpty(moneyText.getText().toString().trim())) {
			ToastUtil.toasts(getApplicationContext(), "请输入金额");
		}else if (TextUtils.isEmpty(verifycodeText.getText().toString().trim())) {
			ToastUtil.toasts(getApplicationContext(), "请输入短信验证码");
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param phone
	 */
	private void getVerificationCode(final String phone) {
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.toasts(this, "无网络连接");
		} else {
			RequestParams requestParams = new RequestParams();
			// device, time and sign come from NetTools.getmap, and uid and token come from the
			// application's preference map; confirm builds the same base parameters.
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", MyApplication.getInstance()
					.getPerferceMap().get("uid"));
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams.put("token", MyApplication.getInstance()
					.getPerferceMap().get("token"));
			requestParams.put("phone", phone);
			HttpRestClient.postHttpHuaShangha(this, "cfvfcode.action",
					requestParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								int result = response.getInt("result");
								// Only result 1 counts as sent; any other value, or a body without
								// these keys, shows the failure toast.
								if (result == 1) {
									// the response carries the verification code, so it is not logged
									response.getJSONObject("data");
									ToastUtil.toastL(getApplicationContext(), "验证码已发送到："+phone);
								} else {
									ToastUtil.toasts(getApplicationContext(), "获取验证码失败");
								}
							} catch (JSONException e) {

								e.printStackTrace();
								ToastUtil.toasts(getApplicationContext(), "获取验证码失败");
							}
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// The raw error text from the request layer is shown as the toast and
							// also logged.
							ToastUtil.toasts(getApplicationContext(),
									errorResponse);
							Logger.e(TAG, errorResponse);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}
	
	private void confirm(){
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.toasts(this, "无网络连接");
		} else {
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", MyApplication.getInstance()
					.getPerferceMap().get("uid"));
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams.put("token", MyApplication.getInstance()
					.getPerferceMap().get("token"));
			requestParams.put("phone", telText.getText().toString().trim());
			requestParams.put("name", nameTextView.getText().toString().trim());
			requestParams.put("amount", moneyText.getText().toString().trim());
			requestParams.put("verifycode", verifycodeText.getText().toString().trim());
			requestParams.put("crowdid", id);
			HttpRestClient.postHttpHuaShangha(this, "addinvestor.action",
					requestParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Logger.d(TAG, response.toString());
							try {
								// A purchase is accepted only when result is 1 and data.success is
								// 1. Every other combination shows 提交失败 and keeps the screen open
								// so the user can submit again.
								int result = response.getInt("result");
								if (result == 1) {
									JSONObject data = response.getJSONObject("data");
									if (data!= null) {
										int success = data.getInt("success");
										if (success == 1) {
											ToastUtil.toasts(getApplicationContext(), "提交成功");
											// Closing returns the user to the screen that opened
											// this one, normally the details page.
											finish();
										}else{
											ToastUtil.toasts(getApplicationContext(), "提交失败");
										}
									} else {
										ToastUtil.toasts(getApplicationContext(), "提交失败");
									}
								} else {
									ToastUtil.toasts(getApplicationContext(), "提交失败");
								}
							} catch (JSONException e) {

								e.printStackTrace();
								ToastUtil.toasts(getApplicationContext(), "提交失败");
							}
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							ToastUtil.toasts(getApplicationContext(),
									errorResponse);
							Logger.e(TAG, errorResponse);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}
	
	/**
	 * Seconds left, shared by every run of runnable; it is set back to 60 on reaching zero, so the
	 * next request gets a full countdown.
	 */
	int count = 60;
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if(count <= 0){
				getcodeBtn.setText("重发验证码");
				getcodeBtn.setEnabled(true);
				count = 60;
			}else{
				// Shows the count, then decrements it. The first run shows 60 and the sixtieth
				// shows 1; the run after that finds 0 and re-enables the button about 60 seconds
				// after the tap.
				getcodeBtn.setText("重发验证码（"+count--+"）");
				Handler handle = new Handler(Looper.getMainLooper());
				// Reposts itself one second later, which keeps the chain going until count reaches
				// zero.
				handle.postDelayed(runnable, 1000);
			}
		}
	};
}
