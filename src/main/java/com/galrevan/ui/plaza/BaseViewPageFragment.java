package com.galrevan.ui.plaza;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page of a pager or tab host. The view is built once (setBaseView, then initView). The
 * first fragment loads its data at once; any other loads when it is first shown, that is on the
 * first setUserVisibleHint(true), which waits for the view if it comes before it.
 */
public abstract class BaseViewPageFragment extends Fragment implements View.OnClickListener {

	protected String TAG = getClass().getSimpleName();

	protected View baseView;

	private boolean shownToUser;

	private boolean dataLoaded;

	protected abstract View setBaseView();

	protected abstract void initData();

	protected abstract void initView();

	protected abstract void click(View v);

	protected abstract boolean isFristFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (baseView == null) {
			baseView = setBaseView();
			initView();
			if (isFristFragment() || shownToUser) {
				loadDataOnce();
			}
		} else if (baseView.getParent() != null) {
			((ViewGroup) baseView.getParent()).removeView(baseView);
		}
		return baseView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			shownToUser = true;
			if (baseView != null) {
				loadDataOnce();
			}
		}
	}

	private void loadDataOnce() {
		if (!dataLoaded) {
			dataLoaded = true;
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		click(v);
	}
}
