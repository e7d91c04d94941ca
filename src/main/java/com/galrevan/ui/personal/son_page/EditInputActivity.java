/*
 * The text field is prefilled from "current_value" and titled from EDIT_INPUT_TITLE. The confirm
 * button checks that the text is not empty, maps the EDIT_INPUT_SIGN request code to a card key
 * and calls save. key and save are static and package-visible, so EditSelecActivity reuses them
 * for its picked values. The editor stays open until the server answers: only a success sets the
 * result and finishes, while errors show a toast and leave the input for another try.
 */
package com.galrevan.ui.personal.son_page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.R;
import com.galrevan.actionParser.PersonageRedactParse;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料：文字项。Edits the field that EDIT_INPUT_SIGN names, saves it with setvcard.action and
 * returns it to EditPersonActivity under EDIT_INPUT_KEY with RESULT_CODE_SUCCESS.
 */
public class EditInputActivity extends BaseCommonAcitivty {
	private EditText etContent;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_site);
		title = getIntent().getStringExtra(EditPersonActivity.EDIT_INPUT_TITLE);
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.setTitleText(title);
		header.setBtnRightText(getString(R.string.account_confirm));
		header.setBtnLeftOnclickListener(this);
		header.setBtnRightOnclickListener(this);
	}

	@Override
	protected void initView() {
		etContent = (EditText) findViewById(R.id.et_content);
		etContent.setHint(title);
		etContent.setText(getIntent().getStringExtra("current_value"));
	}

	@Override
	protected void click(View v) {
		// Only the left and right title buttons are wired here, so any click that is not the left
		// button is the confirm button.
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (getTextStr(etContent).length() == 0) {
			showToast("请输入" + title);
		} else {
			// A missing sign extra reads as 0 and is mapped by key like any other code.
			save(this, key(getIntent().getIntExtra(EditPersonActivity.EDIT_INPUT_SIGN, 0)), getTextStr(etContent),
					EditPersonActivity.EDIT_INPUT_KEY);
		}
	}

	/** The card key of setvcard.action for the field EditPersonActivity asks for. */
	static String key(int sign) {
		// For example, NAME_REQUEST_CODE gives "name" and AREA_REQUEST_CODE gives "city"; any code
		// not listed gives "amount".
		switch (sign) {
		case EditPersonActivity.NAME_REQUEST_CODE:
			return "name";
		case EditPersonActivity.OFFICE_REQUEST_CODE:
			return "position";
		case EditPersonActivity.COM_NAME_REQUEST_CODE:
			return "companyname";
		case EditPersonActivity.PHONE_REQUEST_CODE:
			return "companytel";
		case EditPersonActivity.ADDR_REQUEST_CODE:
			return "companyaddress";
		case EditPersonActivity.AREA_REQUEST_CODE:
			return "city";
		case EditPersonActivity.INDUSTRY_REQUEST_CODE:
			return "atbusiness";
		default:
			return "amount";
		}
	}

	/** Saves one card field; once the server has it, returns it under resultKey and closes the editor. */
	static void save(final BaseCommonAcitivty activity, String key, final String value, final String resultKey) {
		// uid and token come from the "LoginPref" preferences and are empty strings when missing.
		PreferenceUtils preferences = PreferenceUtils.getInstance(activity, "LoginPref");
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", preferences.getString("uid", "")));
		requestparam.add(new RequestParameter("token", preferences.getString("token", "")));
		try {
			// The field is sent as a one-entry JSON object; for example, key "city" with value
			// "Paris" gives data {"city":"Paris"}.
			requestparam.add(new RequestParameter("data", new JSONObject().put(key, value).toString()));
		} catch (JSONException e) {
			// The key comes from key's constants, so this is not expected. It is rethrown
			// unchecked instead of sending a request without data.
			throw new IllegalArgumentException(e);
		}
		requestparam.addAll(NetTools.getRequestBaseParams(activity));
		AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, activity,
				new PersonageRedactParse(), NetTools.makeUrl("setvcard.action"), requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object data) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Setting the result and finishing run on the UI thread. The
								// caller receives the saved value under resultKey, which is
								// EDIT_INPUT_KEY from this editor and EDIT_SELECT_KEY from
								// EditSelecActivity.
								activity.setResult(EditPersonActivity.RESULT_CODE_SUCCESS, new Intent().putExtra(resultKey, value));
								activity.finish();
							}
						});
					}

					@Override
					public void onError(Object data) {
						// An error map supplies the server's "msg" text; any other error falls
						// back to the generic failure text.
						fail(data instanceof Map ? "" + ((Map<?, ?>) data).get("msg") : "提交失败！");
					}

					@Override
					public void onFail(Exception e) {
						fail("提交失败！");
					}

					private void fail(final String msg) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.toasts(activity, msg);
							}
						});
					}
				});
		activity.requestList.add(httpPost);
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}
}
