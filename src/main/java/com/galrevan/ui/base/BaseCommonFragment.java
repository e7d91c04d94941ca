/*
 * requestList is created in onCreate, so requests can be tracked only from then on. release()
 * aborts each entry whose getRequest() is non-null, ignores an UnsupportedOperationException from
 * abort, and then empties the list.
 */
package com.galrevan.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.garmenia.fundation.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment: subclasses build baseView themselves; clicks on views given this listener go to
 * click(View); release() aborts the requests kept in requestList.
 */
public abstract class BaseCommonFragment extends Fragment implements View.OnClickListener {

	/**
	 * Never assigned here; each subclass creates and stores its own view.
	 */
	protected View baseView;

	public List<BaseRequest> requestList = null;

	protected abstract void initView();

	protected abstract void click(View view);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestList = new ArrayList<BaseRequest>();
	}

	@Override
	public void onClick(View v) {
		// Every click on a view given this fragment as listener is forwarded unchanged to click().
		click(v);
	}

	protected void release() {
		if (requestList != null) {
			for (BaseRequest request : requestList) {
				if (request.getRequest() != null) {
					try {
						request.getRequest().abort();
						Log.d("netlib", "netlib ,onDestroy request to  "
								+ request.getRequest().getURI() + "  is removed");
					} catch (UnsupportedOperationException e) {
					}
				}
			}
			// Cleared after the loop, so a later release does nothing to requests already aborted.
			requestList.clear();
		}
	}
}
