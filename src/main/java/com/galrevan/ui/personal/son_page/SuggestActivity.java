/*
 * Sends the feedback typed into one EditText to feedback.action. The right title button checks
 * that the text is not empty, then posts it with the stored uid and token, the device, time and
 * sign values from NetTools.getmap, and the handset description from SysTermTools. A "result" of
 * "1" thanks the user and closes the screen. Any other result, or a failed request, shows a toast
 * and keeps the text for another try.
 */
package com.galrevan.ui.personal.son_page;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.SysTermTools;
import com.galrevan.views.TitleBarView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈：sends the text with the handset's model and versions (feedback.action).
 */
public class SuggestActivity extends BaseCommonAcitivty {
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_site);
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.setTitleText(R.string.account_feed_back);
		header.setBtnRightText(getString(R.string.profile_send));
		header.setBtnLeftOnclickListener(this);
		header.setBtnRightOnclickListener(this);
	}

	@Override
	protected void initView() {
		etContent = (EditText) findViewById(R.id.et_content);
		etContent.setHint(R.string.profile_feedback_hint);
	}

	@Override
	protected void click(View v) {
		// Only the left and right title buttons are wired, so any click that is not the left
		// button is the send button.
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (getTextStr(etContent).length() == 0) {
			// The warning for empty input reuses the field's hint text.
			showToast(getString(R.string.profile_feedback_hint));
		} else {
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
			requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams.put("content", getTextStr(etContent));
			requestParams.put("handset", SysTermTools.getHandSetInfo(this));
			HttpRestClient.postHttpHuaShangha(this, "feedback.action", requestParams, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					// result is compared as a string, so a missing key, for which optString gives
					// "", counts as a failure.
					if ("1".equals(response.optString("result"))) {
						showToast("提交成功，谢谢您的反馈");
						finish();
					} else {
						showToast("提交失败！");
					}
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					showToast("提交失败！");
				}
			});
		}
	}
}
