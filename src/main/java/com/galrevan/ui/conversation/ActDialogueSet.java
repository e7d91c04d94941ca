/*
 * Hosts FraDialogueSet in frag_content under the tag "ActDialogueSet". It adds a title bar whose
 * left button finishes the activity.
 */
package com.galrevan.ui.conversation;

import android.os.Bundle;
import android.view.View;

import com.galrevan.R;
import com.galrevan.ui.base.BaseXMPPFragment;
import com.galrevan.ui.base.BaseXMPPFragmentActivity;
import com.galrevan.views.TitleBarView;

public class ActDialogueSet extends BaseXMPPFragmentActivity {
	private TitleBarView mHeader;
	
	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public BaseXMPPFragment getDefaultFragment() {
		return new FraDialogueSet();
	}

	@Override
	public String getDefaultFragmentTag() {
		return "ActDialogueSet";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		setupView();
	}
	private void setupView() {
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getCenterTitle().setText("详细资料");
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Only this activity is finished, and the fragment inside it closes with it.
            	ActDialogueSet.this.finish();
            	
            }
        });
	}
	
}
