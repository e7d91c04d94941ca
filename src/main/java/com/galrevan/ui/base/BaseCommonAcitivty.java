/*
 * Keeps a requestList created in onCreate; release() aborts the underlying HTTP request of every
 * tracked entry, empties the list and asks for garbage collection. onResume and onPause always
 * report to JPush, and report to MobclickAgent only when uMengEnabled, which starts true.
 */
package com.galrevan.ui.base;

import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.and.base.BaseActivity;
import com.garmenia.fundation.BaseRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen with the request list that release() aborts, and push/analytics reporting on
 * resume and pause (analytics only while uMengEnabled).
 */
public abstract class BaseCommonAcitivty extends BaseActivity {

	/**
	 * Null until onCreate, so subclasses add requests only after super.onCreate.
	 */
	public List<BaseRequest> requestList = null;

	private boolean uMengEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestList = new ArrayList<BaseRequest>();
	}

	protected void release() {
		cancelRequest();
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();
	}

	private void cancelRequest() {
		if (requestList != null) {
			for (BaseRequest request : requestList) {
				if (request.getRequest() != null) {
					// An abort that throws UnsupportedOperationException is ignored, so the rest
					// of the list is still aborted.
					try {
						request.getRequest().abort();
						Log.d("netlib", "netlib ,onDestroy request to  "
								+ request.getRequest().getURI() + "  is removed");
					} catch (UnsupportedOperationException e) {
					}
				}
			}
			// Emptied so that a second release does not touch the same requests again.
			requestList.clear();
		}
	}

	public boolean isuMengEnabled() {
		return uMengEnabled;
	}

	public void setuMengEnabled(boolean uMengEnabled) {
		this.uMengEnabled = uMengEnabled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The flag is read on every resume and pause, so set it before onResume to keep each
		// analytics resume matched by a pause.
		if (isuMengEnabled()) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		if (isuMengEnabled()) {
			MobclickAgent.onPause(this);
		}
	}
}
