/*
 * Shows one group's chat. On creation it reads the Group from the "toGroup" extra, loads the
 * stored group messages from the local database into msgList, and marks the group's messages read.
 * Sending builds a GroupMessage, saves it and the group's last-message record locally, hands it to
 * the XMPP manager and appends it to the list. Incoming group messages arrive through the XMPP
 * callback and are appended only when they belong to this group and were not sent by this user.
 * onResume reloads the group name from the database, so a rename made on the group settings screen
 * shows in the title.
 */
package com.galrevan.ui.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.CommonAdapter;
import com.galrevan.adapter.ViewHolder;
import com.galrevan.bean.Group;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.utils.DateTimeUtils;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.GroupMessage;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 群聊：本地群消息、发送文字、接收群消息；右上角进入群资料
 */
public class ActGroupChat extends BaseXMPPActivity {
	private Group group;
	private String myJid;
	private ListView lv_chat;
	private EditText et_content;
	/**
	 * Backs the adapter. History comes first, then sent and received messages are appended in
	 * order, so the last item is the newest.
	 */
	private ArrayList<GroupMessage> msgList = new ArrayList<GroupMessage>();
	private CommonAdapter<GroupMessage> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group_chat);
		group = (Group) getIntent().getSerializableExtra("toGroup");
		myJid = MyApplication.getInstance().getPerferceMap().get("uid") + "@ai";
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(group.getName());
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		header.getRightBtn().setText("群资料");
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActGroupChat.this, Act_groupSet.class);
				intent.putExtra("group", group);
				startActivity(intent);
			}
		});
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_content = (EditText) findViewById(R.id.et_content);
		adapter = new CommonAdapter<GroupMessage>(this, msgList) {
			@Override
			public int getLayoutId() {
				return R.layout.item_chat_msg;
			}

			@Override
			public void bindView(ViewHolder holder, int position, GroupMessage item) {
				// Own messages align right, show no sender name and use the mine-colored bubble.
				// Others align left and show the sender's name.
				boolean mine = myJid.equals(item.getFromuser());
				((LinearLayout) holder.findViewById(R.id.ll_msg)).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
				((TextView) holder.findViewById(R.id.tv_name)).setText(mine ? "" : item.getFromuserName());
				TextView tv_msg = holder.findViewById(R.id.tv_msg);
				tv_msg.setText(item.getMsg_text());
				tv_msg.setBackgroundResource(mine ? R.color.chat_bubble_mine : R.color.chat_bubble_other);
				((TextView) holder.findViewById(R.id.tv_time)).setText(DateTimeUtils.getChatDateString(item.getMsg_Date()));
			}
		};
		lv_chat.setAdapter(adapter);
		// Passes the group id and the current time to read the stored history. A null result
		// leaves the list empty.
		ArrayList<GroupMessage> history = sqliteDBService.getGroupMessageByGroupId(group.getGroupId(), System.currentTimeMillis());
		if (history != null) {
			msgList.addAll(history);
		}
		adapter.notifyDataSetChanged();
		// Jumps to the last item, which is the newest message.
		lv_chat.setSelection(msgList.size() - 1);
		// Opening the chat counts as reading everything stored for this group.
		sqliteDBService.setChatMessageIsReadByGroup(group);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// The text is trimmed, so whitespace-only input counts as empty and is rejected with a
		// toast.
		String text = et_content.getText().toString().trim();
		if (text.length() == 0) {
			showToast("不能发送空消息");
			return;
		}
		GroupMessage gm = new GroupMessage();
		gm.setGroupId(group.getGroupId());
		// A random UUID serves as the message id.
		gm.setGMessageId(UUID.randomUUID().toString());
		gm.setMsg_text(text);
		gm.setMsg_Date(System.currentTimeMillis());
		gm.setFromuser(myJid);
		// The message is addressed to the group id plus "@group.ai", while the sender stays myJid.
		gm.setTouser(group.getGroupId() + "@group.ai");
		gm.setFromuserName(MyApplication.getInstance().getUserBean().getName());
		// The message is marked as sent and already read, since it is the user's own.
		gm.setSendMessage(true);
		gm.setReaded(true);
		// The message is stored locally and recorded as the group's last chat message before the
		// network send. It is then shown in the list without waiting for any reply.
		sqliteDBService.saveGroupMessageByMsg(gm, group);
		sqliteDBService.saveLastChatMessageByGroup(gm, group);
		XmppMSGManager.getInstence().sendGroupMessage(gm);
		et_content.setText("");
		msgList.add(gm);
		adapter.notifyDataSetChanged();
		lv_chat.setSelection(msgList.size() - 1);
	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
		// Drops messages for other groups and echoes of own messages, which send() has already
		// appended. Each accepted message also marks the group read, since the user is looking at
		// it.
		if (group.getGroupId().equals(gmsg.getGroupId()) && !myJid.equals(gmsg.getFromuser())) {
			msgList.add(gmsg);
			adapter.notifyDataSetChanged();
			lv_chat.setSelection(msgList.size() - 1);
			sqliteDBService.setChatMessageIsReadByGroup(group);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 群资料里改过的群名称存在本地库里
		Group stored = sqliteDBService.getGroupBygroupId(group.getGroupId());
		// Only a group found in the database updates the name; otherwise the title keeps the name
		// passed in.
		if (stored != null) {
			group.setName(stored.getName());
			((TitleBarView) findViewById(R.id.header)).getCenterTitle().setText(group.getName());
		}
	}

	@Override
	public void onBackPressed() {
		// Marks the group's stored messages read again on the way out, before the normal back
		// handling.
		sqliteDBService.setChatMessageIsReadByGroup(group);
		super.onBackPressed();
	}

	@Override
	public String XmppGetItemName() {
		return "ActGroupChat";
	}

	/**
	 * Returns true, since this screen depends on the group-message callback above.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
}
