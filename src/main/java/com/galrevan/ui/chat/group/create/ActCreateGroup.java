/*
 * Creates a group from a name the user types. The create button sends an IQ from the user's
 * address to "group.ai" carrying the name. The create-group receipt callback then opens the chat
 * for the new group and closes this screen. The new group's "gid" and "name" come from the
 * receipt's map, so no state beyond the name field is kept.
 */
package com.galrevan.ui.chat.group.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.and.base.util.ToastUtil;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.Group;
import com.galrevan.ui.chat.group.ActGroupChat;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.HashMap;

/**
 * 创建群组：填写群名称，创建者为群主
 */
public class ActCreateGroup extends BaseXMPPActivity {
	private EditText et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_create_group);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText("创建群组");
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_name = (EditText) findViewById(R.id.et_name);
		findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed. An empty or whitespace-only name stops here with a toast,
				// and nothing is sent.
				String name = et_name.getText().toString().trim();
				if (name.length() == 0) {
					showToast("请输入群名称");
					return;
				}
				IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "group.ai");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				iq.setMap(map);
				XmppMSGManager.getInstence().sendGroupCreate(iq);
			}
		});
	}

	@Override
	public void XmppOnCreateGroupReceipt(final IQ iq) {
		super.XmppOnCreateGroupReceipt(iq);
		// 提示在关闭本界面后仍然显示；随后打开新群的聊天，群主可以发出第一条消息
		post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.toastL(getApplicationContext(), "创建成功");
				// Builds the Group from the receipt rather than from the typed name. It is passed
				// under "toGroup", the extra ActGroupChat reads.
				Group group = new Group();
				group.setGroupId(iq.getMap().get("gid"));
				group.setName(iq.getMap().get("name"));
				startActivity(new Intent(ActCreateGroup.this, ActGroupChat.class).putExtra("toGroup", group));
				// Finishing after starting the chat means pressing back from the new chat skips
				// this form.
				finish();
			}
		});
	}

	@Override
	public String XmppGetItemName() {
		return "ActCreateGroup";
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
}
