package com.galrevan.ui.personal.son_page;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galrevan.R;
import com.galrevan.ui.plaza.MerchantsListFragment;
import com.galrevan.views.TitleBarView;

/**
 * 我的发布：the plaza posts of the signed-in user ("type" myself) or of the user "userid" ("type"
 * search), in the plaza's own list.
 */
public class MyReleaseActivity extends FragmentActivity {

	/** The plaza list without the plaza tabs' cached rows, loaded as soon as it is shown. */
	public static class ReleaseListFragment extends MerchantsListFragment {
		@Override
		protected void initView() {
			super.initView();
			list.clear();
		}

		@Override
		protected boolean isFristFragment() {
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_release);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.setTitleText("myself".equals(getIntent().getStringExtra("type")) ? R.string.account_my_release
				: R.string.account_release);
		header.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			ReleaseListFragment fragment = new ReleaseListFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.frag_content, fragment).commit();
		}
	}
}
