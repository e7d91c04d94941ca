/*
 * Hosts one MerchantsFragment in R.id.realtabcontent and passes the launching intent's
 * "activity_type" extra on to it as a fragment argument. It adds the fragment only on a fresh
 * start, so a restored activity does not end up with a second copy.
 */
package com.galrevan.ui.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.galrevan.R;
import com.galrevan.ui.base.BaseXMPPFragment;
import com.galrevan.ui.base.BaseXMPPFragmentActivity;

/**招商项目*/
public class MerchantsActitivity extends BaseXMPPFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_merchants);
		// A recreated activity gets its MerchantsFragment back from the fragment manager.
		if (savedInstanceState != null) {
			return;
		}
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		// The extra may be absent. MerchantsFragment then gets null, which it treats like any
		// value other than "web_merchants" and shows recommended projects.
		String activityType=getIntent().getStringExtra("activity_type");
		MerchantsFragment mMerchantsFragment = new MerchantsFragment();
		Bundle args=new Bundle();
		args.putString("activity_type", activityType);
		mMerchantsFragment.setArguments(args);
		trx.add(R.id.realtabcontent, mMerchantsFragment);
		trx.commit();
	}



	@Override
	public int getFragContainerId() {
		return 0;
	}

	@Override
	public BaseXMPPFragment getDefaultFragment() {
		return null;
	}
	
	@Override
	public String getDefaultFragmentTag() {
		return "MerchantsActitivity";
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
