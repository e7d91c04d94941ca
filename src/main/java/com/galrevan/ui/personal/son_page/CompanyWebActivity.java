/*
 * Opens the address passed as the "companyurl" extra in a full-screen WebView; the plain
 * WebViewClient keeps links followed from that page inside it.
 */
package com.galrevan.ui.personal.son_page;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 企业主页：在 WebView 中打开 companyurl
 */
public class CompanyWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("companyurl"));
	}
}
