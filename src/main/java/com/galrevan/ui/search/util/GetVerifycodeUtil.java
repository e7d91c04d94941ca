/*
 * Requests an SMS code for a phone on a pool thread, posting the base request parameters plus the
 * phone to HttpUrls.URL_Verifycode. Success is silent. Failures are toasted on the main thread,
 * using the server's msg when there is an error object.
 */
package com.galrevan.ui.search.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.actionParser.HuoQuYanZhengMaParse;

import java.util.List;
import java.util.Map;

/**
 * 获取短信验证码（registverifycode.action）
 */
public class GetVerifycodeUtil {
	private Context context;

	public GetVerifycodeUtil(Context context) {
		// Held for the toasts, which run after the request finishes, so it must still be usable
		// then.
		this.context = context;
	}

	public void getVerifycode(String phone) {
		List<RequestParameter> requestparam = NetTools.getRequestBaseParams(context);
		requestparam.add(new RequestParameter("phone", phone));
		DefaultThreadPool.getInstance().execute(new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context,
				new HuoQuYanZhengMaParse(), HttpUrls.URL_Verifycode, requestparam,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object verifyCode) {
					}

					@Override
					public void onFail(Exception e) {
						toast("获取验证码失败");
					}

					@Override
					public void onError(Object error) {
						// A non-null error is cast to a Map and its msg entry shown.
						toast(error == null ? "获取验证码失败" : (String) ((Map) error).get("msg"));
					}
				}));
	}

	private void toast(final String msg) {
		// Posted to the main looper so the toast shows whichever thread the callback runs on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.toasts(context, msg);
			}
		});
	}
}
