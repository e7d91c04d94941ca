package com.galrevan.ui.huodong;

import com.galrevan.R;
import com.galrevan.views.TitleBarView;

/**
 * 我的活动：the activities list of one user, the signed-in one ("isself" 1) or "username".
 */
public class MyActivityActivity extends ActActivitylist {

	@Override
	protected void initTitleView() {
		super.initTitleView();
		((TitleBarView) findViewById(R.id.titleBar)).setTitleText(getIntent().getIntExtra("isself", 1) == 1
				? R.string.account_my_activity : R.string.account_activity);
	}
}
