/*
 * Shows one merchant item on its own screen. The title and body text arrive as intent extras under
 * TITLE and CONTENT. The title goes into the title bar, the body goes into a selectable text view,
 * and the bar's left button closes the screen.
 */
package com.galrevan.ui.plaza;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrevan.R;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.views.TitleBarView;

public class MerchantItemShowActivity extends BaseXMPPActivity{
	public static final String TITLE="title";
	public static final String  CONTENT="content";
	private TitleBarView titlebar;
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_merchants_item_show);
		titlebar=(TitleBarView) findViewById(R.id.head);
		String title=getIntent().getStringExtra(TITLE);
		String content=getIntent().getStringExtra(CONTENT);
		titlebar.getCenterTitle().setText(title);
		titlebar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		TextView contentview=(TextView) findViewById(R.id.merchant_content);
		contentview.setText(content);
		// Making the text selectable lets the reader select and copy the body.
		contentview.setTextIsSelectable(true);
	}
}
