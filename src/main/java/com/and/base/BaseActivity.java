/*
 * Base for the app's plain screens. Any view given this activity as its click listener ends up in
 * the subclass's click(View). It also offers toast and trimmed-text helpers, and a single progress
 * dialog that the start and dismiss methods share.
 */
package com.and.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrevan.utils.DialogUtil;

/**
 * Base screen: subclasses set their layout, then call initTitleView() and initView() themselves;
 * clicks on views given this listener go to click(View).
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * The runtime subclass's simple name, so each screen logs under its own name.
	 */
	protected String TAG = getClass().getSimpleName();

	private Dialog progressDialog;

	protected abstract void initTitleView();

	protected abstract void initView();

	protected abstract void click(View v);

	@Override
	public void onClick(View v) {
		click(v);
	}

	protected void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Leading and trailing whitespace is dropped, so "  ab " gives "ab"; a null view throws.
	 */
	protected String getTextStr(TextView textView) {
		return textView.getText().toString().trim();
	}

	/**
	 * The id must name a TextView in the current content view, or the cast or the lookup fails.
	 */
	protected String getTextStr(int viewId) {
		return getTextStr((TextView) findViewById(viewId));
	}

	protected void startProgressDialog() {
		// The dialog is built on the first call and reused afterwards, so repeated calls show the
		// same instance.
		if (progressDialog == null) {
			progressDialog = DialogUtil.getCenterProgressDialog(this, "请稍等...", true);
		}
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		// Does nothing if the dialog was never built or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
