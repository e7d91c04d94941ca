/*
 * Text entry for an event address. The confirm button returns result code 1 with the trimmed text
 * under "site" and closes. Back closes without setting a result.
 */
package com.galrevan.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galrevan.R;
import com.galrevan.views.TitleBarView;

/**
 * 活动地址输入，结果码 1，地址放在 "site"
 */
public class ActSite extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_site);
		final EditText etSite = (EditText) findViewById(R.id.et_content);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(R.string.account_issue_site);
		header.getRightBtn().setText(R.string.account_confirm);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input does nothing, so the screen stays open until
				// something is typed.
				if (etSite.getText().toString().trim().length() > 0) {
					// Callers must check for code 1, not RESULT_OK, which is -1.
					setResult(1, new Intent().putExtra("site", etSite.getText().toString().trim()));
					finish();
				}
			}
		});
	}
}
