/*
 * Shows a user passed in the "user" extra and sends them a friend request. The button sends an IQ
 * from the user's own address with the target's uid in its map. The reply callback then shows a
 * confirmation toast and closes the screen.
 */
package com.galrevan.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.util.ToastUtil;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.HashMap;

/**
 * 加好友：向 user 发送好友请求
 */
public class ActAddFriend extends BaseXMPPActivity {
	private UserBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_friend);
		user = (UserBean) getIntent().getSerializableExtra("user");
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText("加好友");
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		displayImage(user.getSmallAvatar(), (ImageView) findViewById(R.id.iv_head));
		((TextView) findViewById(R.id.tv_name)).setText(user.getName());
		((TextView) findViewById(R.id.tv_position)).setText(user.getPosition());
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recipient is empty; the target is named only by the "uid" entry in the map.
				IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", user.getUid());
				iq.setMap(map);
				XmppMSGManager.getInstence().sendGroupMakeFriend(iq);
			}
		});
	}

	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {
		super.sendGroupMakeFriendBack(mMessage);
		// 提示在关闭本界面后仍然显示
		post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.toastL(getApplicationContext(), "好友请求已发送");
				// The screen closes only after the reply callback runs, so until then it stays
				// open and the button can be pressed again.
				finish();
			}
		});
	}

	@Override
	public String XmppGetItemName() {
		return "ActAddFriend";
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
}
