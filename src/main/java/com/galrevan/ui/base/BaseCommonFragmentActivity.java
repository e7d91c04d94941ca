/*
 * Base activity that hosts a single fragment container. On create it asks the subclass for a
 * default fragment, an optional tag and the container id, then adds the fragment. It also offers
 * add, replace-with-back-stack and plain replace transactions into that same container. It keeps a
 * list of network requests that release() aborts, and forwards resume and pause to JPush always
 * and to Umeng analytics only while the Umeng flag is set.
 */
package com.galrevan.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.and.base.BaseFragmentActivity;
import com.garmenia.fundation.BaseRequest;
import com.umeng.analytics.MobclickAgent;
import com.galrevan.R;
import com.galrevan.listener.IFragmentSwitcher;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommonFragmentActivity extends BaseFragmentActivity
		implements IFragmentSwitcher {

	/**
	 * Supplies the fragment added on first create; a null return means nothing is added.
	 */
	public abstract BaseCommonFragment getDefaultFragment();

	/**
	 * Id of the layout view that every transaction in this class adds into or replaces.
	 */
	public abstract int getFragContainerId();

	/**
	 * A non-null tag makes onCreate add the default fragment through the three-argument
	 * swithToFrag, so it can later be looked up by that tag.
	 */
	public abstract String getDefaultFragmentTag();

	/**
	 * Color resource for the system bar tint, defaulting to the title background; this class only
	 * stores and returns it.
	 */
	private int mSystemBarTintColor = R.color.title_bg_color;
	/**
	 * 所有请求实例ArrayList<BaseRequest>
	 */
	public List<BaseRequest> requestList = null;

    /**
     * Gates the Umeng calls in onResume and onPause; it must be set before a resume or pause for
     * that call to be affected.
     */
    private boolean uMengEnabled = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made fresh on each create; cancelRequest does nothing while the list is null or empty.
		requestList = new ArrayList<BaseRequest>();

        // With a tag, the default fragment is added under that tag so it can be found later by
        // tag; otherwise it is added untagged. Both paths skip a null fragment. getDefaultFragment
        // runs on every create (subclasses read their extras there), but a restored activity
        // already has its saved fragment back in the container, so nothing is added then.
        BaseCommonFragment frag = getDefaultFragment();
        if (savedInstanceState != null) {
            frag = null;
        }
        if (getDefaultFragmentTag() != null) {
            swithToFrag(frag, 0, getDefaultFragmentTag());
        } else {
            switchToFrag(frag);
        }
	}

	/**
	 * Aborts outstanding requests, then asks the VM for a garbage collection; subclasses chain to
	 * it from their own release().
	 */
	protected void release() {

		cancelRequest();
		System.gc();
	}

	private void cancelRequest() {

		if (requestList != null && requestList.size() > 0) {
			// Each request that holds an inner request is aborted; an
			// UnsupportedOperationException is swallowed so the loop moves on to the next entry.
			for (BaseRequest request : requestList) {
				if (request.getRequest() != null) {
					try {
						request.getRequest().abort();
						requestList.remove(request.getRequest());
						Log.d("netlib",
								"netlib ,onDestroy request to  "
										+ request.getRequest().getURI()
										+ "  is removed");
					} catch (UnsupportedOperationException e) {

					}

				}
			}
		}

	}
	/**
	 * Adds without a tag and without a back-stack entry, so Back does not undo it; commit() throws
	 * if the activity state is already saved.
	 */
	public void switchToFrag(BaseCommonFragment frag) {
		if (frag != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(getFragContainerId(), frag);
			transaction.commit();
		}
	}

	/**
	 * Replaces the container content and records the change on the back stack, so Back brings the
	 * previous fragment back.
	 */
	public void swithToFrag(BaseCommonFragment frag, int type) {
		if (frag != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// A fragment not yet added is committed allowing state loss, so the call does not
			// throw after state is saved; an already-added one goes through commit().
			if (!frag.isAdded()) { // 先判断是否被add过
				transaction.replace(getFragContainerId(), frag);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			} else {
				transaction.replace(getFragContainerId(), frag);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}
	}

	public void setSystemBarTintColor(int res) {
		mSystemBarTintColor = res;
	}

	public int getSystemBarTintColor() {
		return mSystemBarTintColor;
	}

	/**
	 * Adds rather than replaces, under the given tag and with no back-stack entry; onCreate uses
	 * it for the tagged default fragment.
	 */
	@Override
	public void swithToFrag(BaseCommonFragment frag, int type, String tag) {
		if (frag != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			transaction.add(getFragContainerId(), frag, tag);
			transaction.commit();
		}
	}
	/**
	 * Replaces whatever the container holds with to, with no back stack; from is only compared,
	 * and passing the same fragment twice does nothing.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (from != to) {
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.replace(getFragContainerId(), to).commit();
			} else {
				transaction.replace(getFragContainerId(), to).commit();
			}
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
        // 极光推送
        JPushInterface.onResume(this);
        // JPush hears of every resume; Umeng only while enabled, and onPause applies the same rule
        // so the two stay paired.
        if (isuMengEnabled()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 极光推送
        JPushInterface.onPause(this);
        if (isuMengEnabled()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Requested after the default back handling, which either pops the back stack or finishes
        // the activity.
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }
}
