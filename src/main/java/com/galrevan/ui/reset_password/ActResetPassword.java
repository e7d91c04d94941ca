/*
 * Lets a user set a new password for a phone number. The send button asks for an SMS code for the
 * typed phone. Submit checks the phone, a six-character code and a password of at least six
 * characters, then posts resetpasswd.action. The request carries the password DES-encrypted and
 * the device, time and sign fields from NetTools.getmap. On a "1" result, the saved login password
 * is updated when the saved user name is this phone, and the screen closes. Otherwise the server's
 * error message or a generic failure is shown.
 */
package com.galrevan.ui.reset_password;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.search.util.GetVerifycodeUtil;
import com.galrevan.ui.search.util.InputCheckUtil;
import com.galrevan.utils.DES;
import com.galrevan.utils.PhoneRoMailVerify;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.TitleBarView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 重置密码：手机号 + 短信验证码 + 新密码（resetpasswd.action）
 */
public class ActResetPassword extends BaseCommonAcitivty {
	private EditText etPhone, etCode, etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reset_password);
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(R.string.account_reset_title);
		header.getLeftBtn().setOnClickListener(this);
	}

	@Override
	protected void initView() {
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_content);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	protected void click(View v) {
		// The phone is read on every click, back included, because both send and submit need it
		// checked first.
		final String phone = etPhone.getText().toString().trim();
		// The order of the checks matters: back always works, the phone must be valid before a
		// code is requested, and the code and password are checked only for submit.
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (!PhoneRoMailVerify.isMobileNum(phone)) {
			ToastUtil.toasts(getApplicationContext(), "请正确填写手机号码");
		} else if (v.getId() == R.id.btn_send) {
			new GetVerifycodeUtil(this).getVerifycode(phone);
		} else if (etCode.getText().toString().trim().length() != 6) {
			ToastUtil.toasts(getApplicationContext(), "请正确填写验证码");
		} else if (!InputCheckUtil.isPsdValid(etPassword.getText().toString().trim())) {
			ToastUtil.toasts(getApplicationContext(), "请输入大于等于6位的密码");
		} else {
			reset(phone, etPassword.getText().toString().trim());
		}
	}

	private void reset(final String phone, final String password) {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("phone", phone);
		params.put("verifyCode", etCode.getText().toString().trim());
		try {
			params.put("passwd", DES.encryptDES(password, "CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "resetpasswd.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if ("1".equals(response.optString("result"))) {
					// 已保存的登录密码随之更新，自动登录才不会失败
					PreferenceUtils preferences = PreferenceUtils.getInstance(ActResetPassword.this, "LoginPref");
					// Only a saved account under this same phone gets its stored password
					// replaced; a different saved account is left alone.
					if (phone.equals(preferences.getString("Login_uname", ""))) {
						preferences.put("Login_upwd", password);
					}
					ToastUtil.toasts(getApplicationContext(), "密码重置成功");
					finish();
				} else {
					// A reply without an error object falls back to the generic failure message.
					JSONObject error = response.optJSONObject("error");
					ToastUtil.toasts(getApplicationContext(), error == null ? "密码重置失败" : error.optString("msg"));
				}
			}

			@Override
			public void onFailure(Throwable e, String errorResponse) {
				super.onFailure(e, errorResponse);
				ToastUtil.toasts(getApplicationContext(), "密码重置失败");
			}
		});
	}
}
