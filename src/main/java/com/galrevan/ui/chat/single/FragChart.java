/*
 * Shows one private conversation inside ChartActivity. The peer comes from the "toChatUser"
 * argument. History is read from the local database one page at a time, and each new page goes in
 * front of the list whenever scrolling stops at the top. Sending stores the message and the
 * last-message record locally, sends it over XMPP and appends it. Incoming messages from the peer
 * arrive through the XMPP callback, are marked displayed and read, and are appended. A touch
 * listener registered with the activity in onCreateView, and unregistered in onDestroyView, hides
 * the keyboard when the list area is touched.
 */
package com.galrevan.ui.chat.single;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.CommonAdapter;
import com.galrevan.adapter.ViewHolder;
import com.galrevan.bean.ChatMessage;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.base.BaseXMPPFragment;
import com.galrevan.utils.DateTimeUtils;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.Message;
import com.galrevan.xmpp.net.protocol.xmpp.packact.MessageType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 私聊内容：本地历史（上拉到顶加载更早的一页）、发送文字、接收对方消息
 */
public class FragChart extends BaseXMPPFragment {
	private UserBean toChatUser;
	/**
	 * The peer's address, used both to query history and to match the senders of incoming
	 * messages.
	 */
	private String jid;
	private String myJid;
	private ListView lv_chat;
	private EditText et_content;
	private ArrayList<ChatMessage> msgList = new ArrayList<ChatMessage>();
	private CommonAdapter<ChatMessage> adapter;
	/**
	 * The next history page to read, starting at 0. It advances only when a page returns rows, so
	 * an empty page is asked for again on the next stop at the top.
	 */
	private int page = 0;
	private ChartActivity.MyOnTouchListener hideKeyboard;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_chart, container, false);
		toChatUser = (UserBean) getArguments().getSerializable("toChatUser");
		// Prefers the user's own jid. Without one, the address is built from the uid plus "@ai";
		// for example, uid 42 gives "42@ai".
		jid = toChatUser.getJid() != null ? toChatUser.getJid() : toChatUser.getUid() + "@ai";
		myJid = MyApplication.getInstance().getPerferceMap().get("uid") + "@ai";
		lv_chat = (ListView) view.findViewById(R.id.lv_chat);
		et_content = (EditText) view.findViewById(R.id.et_content);
		adapter = new CommonAdapter<ChatMessage>(getActivity(), msgList) {
			@Override
			public int getLayoutId() {
				return R.layout.item_chat_msg;
			}

			@Override
			public void bindView(ViewHolder holder, int position, ChatMessage item) {
				// 自己发的靠右，对方的靠左
				boolean mine = myJid.equals(item.getFromuser());
				((LinearLayout) holder.findViewById(R.id.ll_msg)).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
				// The name is hidden because a private chat has only two sides.
				holder.findViewById(R.id.tv_name).setVisibility(View.GONE);
				TextView tv_msg = holder.findViewById(R.id.tv_msg);
				tv_msg.setText(item.getMessage());
				tv_msg.setBackgroundResource(mine ? R.color.chat_bubble_mine : R.color.chat_bubble_other);
				((TextView) holder.findViewById(R.id.tv_time)).setText(DateTimeUtils.getChatDateString(item.getDateTimelong()));
			}
		};
		lv_chat.setAdapter(adapter);
		// Loads page 0. The next line then overrides loadMore's selection so the newest message
		// shows.
		loadMore();
		lv_chat.setSelection(msgList.size() - 1);
		lv_chat.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int state) {
				// Loads only when scrolling comes to rest with the first row visible. One fling to
				// the top therefore reads one page, not one per scroll event.
				if (state == SCROLL_STATE_IDLE && v.getFirstVisiblePosition() == 0) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView v, int first, int visible, int total) {
			}
		});
		view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		// 点击消息列表收起键盘
		hideKeyboard = new ChartActivity.MyOnTouchListener() {
			@Override
			public boolean onTouch(MotionEvent ev) {
				// Only an ACTION_DOWN above the input field's top edge hides the keyboard; touches
				// on or below the field are ignored.
				if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() < et_content.getTop()) {
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				}
				// Returning false leaves the event free for the activity's normal handling.
				return false;
			}
		};
		((ChartActivity) getActivity()).registerMyOnTouchListener(hideKeyboard);
		// Marks every stored message from this user as displayed once the view is built.
		sqliteDBService.setChatMessageALLDisplayed(toChatUser.getUid());
		return view;
	}

	/** 在列表前面加上更早的一页历史 */
	private void loadMore() {
		List<ChatMessage> older = sqliteDBService.getChatMessageByUserjId(jid, page);
		if (older != null && older.size() > 0) {
			page++;
			// Pages are inserted at index 0 because each page is older than what is shown.
			// Selecting older.size() keeps the previously first item in view; for example,
			// prepending 20 rows selects index 20.
			msgList.addAll(0, older);
			adapter.notifyDataSetChanged();
			lv_chat.setSelection(older.size());
		}
	}

	private void send() {
		String text = et_content.getText().toString().trim();
		if (text.length() == 0) {
			showToast("不能发送空消息");
			return;
		}
		ChatMessage cm = new ChatMessage();
		cm.setMessageId(UUID.randomUUID().toString());
		cm.setFromuser(myJid);
		cm.setTouser(jid);
		cm.setMessage(text);
		cm.setDateTimelong(System.currentTimeMillis());
		cm.setMsgtype(MessageType.TEXT_MSG);
		cm.setSend(true);
		// Own messages are saved as sent and already displayed.
		cm.setDisplayed(true);
		sqliteDBService.saveChatMessage(cm, toChatUser);
		sqliteDBService.saveLastChatMessageByChatMessage(cm, toChatUser);
		XmppMSGManager.getInstence().sendChatMessage(cm);
		et_content.setText("");
		msgList.add(cm);
		adapter.notifyDataSetChanged();
		lv_chat.setSelection(msgList.size() - 1);
	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
		// Uses startsWith rather than equals, so a sender address with text after the jid still
		// matches. Messages from other users, or with no sender, are ignored here.
		if (cmsg != null && cmsg.getFromuser() != null && cmsg.getFromuser().startsWith(jid)) {
			sqliteDBService.setChatMessageDisplayed(cmsg.getMessageId(), true);
			sqliteDBService.setChatMessageIsReadByChatMessage(toChatUser);
			msgList.add(cmsg);
			adapter.notifyDataSetChanged();
			lv_chat.setSelection(msgList.size() - 1);
		}
	}

	/**
	 * Unregisters the same listener instance registered in onCreateView, so ChartActivity stops
	 * calling into a destroyed view.
	 */
	@Override
	public void onDestroyView() {
		((ChartActivity) getActivity()).unregisterMyOnTouchListener(hideKeyboard);
		super.onDestroyView();
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FragChart";
	}
}
