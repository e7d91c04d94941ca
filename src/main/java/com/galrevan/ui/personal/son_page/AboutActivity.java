/*
 * Shows the app name with the version passed in "currVersion", then asks about.action for a page
 * address and loads that address in the WebView. The request runs as an AsyncHttpPost on the
 * shared thread pool. AboutParser turns the reply into the URL string, which is loaded on the UI
 * thread. A failed reply or a null result leaves the page blank.
 */
package com.galrevan.ui.personal.son_page;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.galrevan.R;
import com.galrevan.actionParser.AboutParser;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.views.TitleBarView;

/**
 * About us: the installed version (the "currVersion" extra, when given) and the page whose
 * address about.action gives.
 */
public class AboutActivity extends BaseCommonAcitivty {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBarView.setTitleText(R.string.home_about_us);
		titleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	protected void initView() {
		String version = getIntent().getStringExtra("currVersion");
		((TextView) findViewById(R.id.version)).setText(version == null ? "" : getString(R.string.app_name) + " " + version);
		webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps links followed from the page inside this WebView instead of
		// handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		AsyncHttpPost post = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT, this,
				new AboutParser(), NetTools.makeUrl("about.action"), NetTools.getRequestBaseParams(this),
				new RequestResultCallback() {
					@Override
					public void onSuccess(final Object url) {
						if (url != null) {
							// The callback comes from the thread pool, while the WebView must be
							// used on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl((String) url);
								}
							});
						}
					}

					@Override
					public void onFail(Exception e) {
					}

					@Override
					public void onError(Object data) {
					}
				});
		requestList.add(post);
		DefaultThreadPool.getInstance().execute(post);
	}

	/**
	 * Only the title bar's left button is wired to this activity, so any click here closes it.
	 */
	@Override
	protected void click(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}
}
