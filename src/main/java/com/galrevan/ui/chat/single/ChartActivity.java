/*
 * Hosts FragChart for a private chat. getDefaultFragment reads the "toChatUser" and "fromActivity"
 * extras and hands the user to the fragment in a Bundle. onCreate titles the bar with that user's
 * name and adds a right button that opens ActPersonalChatSet. Every touch event is passed to the
 * registered MyOnTouchListeners before normal dispatch. Going back first marks this user's
 * messages as read.
 */
package com.galrevan.ui.chat.single;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.ActHost;
import com.galrevan.ui.base.BaseXMPPFragment;
import com.galrevan.ui.base.BaseXMPPFragmentActivity;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;

/**
 * 私聊聊天页面
 * */
public class ChartActivity extends BaseXMPPFragmentActivity {
	public static final String CAMERO_TEMP = "camero_pic_temp";
	// 私聊联系人实体
	private UserBean toChatUser;
	/**
	 * Only the value "ActLogin" changes what back does; null or any other value uses the default
	 * behaviour.
	 */
	private String fromActivity;
	private TitleBarView headerview;
	/**
	 * Listeners are called in the order they were registered; 10 is only the starting capacity,
	 * not a limit.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public String getDefaultFragmentTag() {
		return null;
	}

	@Override
	public BaseXMPPFragment getDefaultFragment() {
		fromActivity = getIntent().getStringExtra("fromActivity");
		toChatUser = (UserBean) getIntent().getSerializableExtra("toChatUser");
		Bundle bundle = new Bundle();
		bundle.putSerializable("toChatUser", toChatUser);
		BaseXMPPFragment frag = new FragChart();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		
		headerview = (TitleBarView) findViewById(R.id.header);
		// toChatUser is assigned only in getDefaultFragment, so this line relies on that method
		// having already run.
		headerview.getCenterTitle().setText(toChatUser.getName());
		headerview.getRightBtn().setVisibility(View.VISIBLE);
		headerview.getRightBtn().setText("聊天设置");
		headerview.getRightBtn().setTextColor(getResources().getColor(R.color.white1));
		headerview.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		headerview.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChartActivity.this, ActPersonalChatSet.class);
				intent.putExtra("user", toChatUser);
				ChartActivity.this.startActivity(intent);
			}
		});
	}

	public static interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listeners see each event before the views do, and their return values are ignored; the
		// result always comes from super.dispatchTouchEvent.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		// ArrayList.remove drops only the first equal entry, so a listener registered twice stays
		// registered once.
		onTouchListeners.remove(myOnTouchListener);
	}

	@Override
	public void onBackPressed() {
	    // 将这个人的与你的消息设置为已读
	    sqliteDBService.setChatMessageIsReadByChatMessage(toChatUser);
	    if (fromActivity != null && fromActivity.equals("ActLogin")) {
	        Intent intent = new Intent(this, ActHost.class);
	        // NEW_TASK together with CLEAR_TASK clears the current task, so back from ActHost
	        // cannot return to this chat or to the login screen.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        startActivity(intent);
	    } else {
	        super.onBackPressed();
	    }
	}
}
