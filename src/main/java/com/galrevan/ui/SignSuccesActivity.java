/*
 * Confirms a scan sign-in: it sets the title bar text and closes when either the back button or
 * the confirm button is tapped.
 */
package com.galrevan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrevan.R;
import com.galrevan.views.TitleBarView;

public class SignSuccesActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_sign_succes);
		TitleBarView mytopview_scan = (TitleBarView) findViewById(R.id.mytopview_scan);
		mytopview_scan.getCenterTitle().setText("扫一扫");
		mytopview_scan.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button bt = (Button) findViewById(R.id.sure);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
