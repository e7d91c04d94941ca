/*
 * Shows the conversation list read from the local database and opens the matching chat screen when
 * a row is tapped. The root view is inflated once in onCreate and handed back by every
 * onCreateView, so the list, adapter and title bar live as long as the fragment instance. The list
 * is rebuilt from the database on resume and on each incoming single or group message. The resume
 * path also sums unread counts and broadcasts an "isnoread" intent carrying "0" or "1", which
 * other screens can use to show or hide an unread marker.
 */
package com.galrevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garmenia.fundation.AsyncHttpPost;
import com.galrevan.R;
import com.galrevan.adapter.SimpleMessageAdapter;
import com.galrevan.bean.ChatMessage;
import com.galrevan.bean.SimpleMessage;
import com.galrevan.bean.SimpleMessageType;
import com.galrevan.ui.base.BaseXMPPFragment;
import com.galrevan.ui.chat.group.ActDiscussChat;
import com.galrevan.ui.chat.group.ActGroupChat;
import com.galrevan.ui.chat.single.ChartActivity;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.galrevan.xmpp.net.protocol.xmpp.packact.Message;

import java.util.ArrayList;

public class FraChatList extends BaseXMPPFragment{
	private TitleBarView headerbar;
	private ListView lv_sMessageList;
	private SimpleMessageAdapter smsgAdapter;
	private ArrayList<SimpleMessage> smsgList;
	private RelativeLayout rl_search;
	private AsyncHttpPost httpPost;
	/**搜索输入框*/
	private EditText et_search;
	/**取消按钮*/
	private Button btn_cance;
	private ListView search_list;
	private InputMethodManager imm;
	/**搜索的弹出框*/
	private PopupWindow searchPop;
	/**显示搜索内容的集合*/
	private ArrayList<SimpleMessage> search_sMessageList;
	private SimpleMessageAdapter searchAdapter;
	View view;
	 /**
	  * Total of the unread counts across all conversations. Only refurashList resets and
	  * recomputes it; refurashList1 leaves it as it was.
	  */
	 int notReadCount=0;
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FragChatList";
	}  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The same view object is returned each time, so it is first detached from a parent kept
		 // from an earlier onCreateView, because a view can have only one parent.
		 // removeAllViewsInLayout clears every child of that old parent, including view. This
		 // relies on onCreate having already set view.
		 ViewGroup p = (ViewGroup) view.getParent();
		 if (p != null) {
		  p.removeAllViewsInLayout();
		 }
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated here rather than in onCreateView, so it happens once per fragment instance.
		view=getActivity().getLayoutInflater().inflate(R.layout.fra_chatlist, null);
		setupView(view);
		// Fills the list at once; onResume then loads it again.
		refurashList();
	}

	/**组建初始化*/
	private void setupView(View view) {
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		headerbar=(TitleBarView) view.findViewById(R.id.titleBar);
		headerbar.getLeftBtn().setVisibility(View.INVISIBLE);
		headerbar.getCenterTitle().setText("消息");
		headerbar.getRightBtn().setTextColor(getResources().getColor(R.color.white));
		rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
		lv_sMessageList=(ListView) view.findViewById(R.id.lv_sMessageList);
		lv_sMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int position,
					long arg3) {
				// position indexes smsgList directly. This holds because both refresh methods
				// build the adapter from this same list.
				SimpleMessage sMessage=smsgList.get(position);
				// The type picks the target screen. A single chat passes the peer user under
				// "toChatUser". Group and discussion chats both pass the group under "toGroup",
				// but to different activities. A type that matches none of the three does nothing.
				if(sMessage.getType()==SimpleMessageType.CHATMESSAGE){//单聊
					Intent intent = new Intent(getActivity(),ChartActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("toChatUser", sMessage.getUserTo());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);	
				}else if(sMessage.getType()==SimpleMessageType.GROUPMESSAGE){//群聊
					if (sMessage != null && sMessage.getGroup() != null) {
						Intent intent = new Intent(getActivity(), ActGroupChat.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("toGroup", sMessage.getGroup());
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				}else if(sMessage.getType()==SimpleMessageType.DISCUSSMESSAGE){//讨论组
					Intent intent = new Intent(getActivity(), ActDiscussChat.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("toGroup", sMessage.getGroup());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}
		});
		rl_search.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The search row does no filtering here; it opens a separate activity.
				Intent intent = new Intent(getActivity(),ActNativeMessage.class);
				getActivity().startActivity(intent);
			}
		});
	}
	
	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
		// New message events only reload the list; they do not recompute notReadCount or send the
		// unread broadcast.
		refurashList1();
	}
	
	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
		refurashList1();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refurashList();
	}
	/**
	 * Reloads conversations and recomputes the unread total. Example: three conversations with
	 * unread counts 2, 0 and 5 give notReadCount 7, so the broadcast carries "1". If every count
	 * is zero, or there are no conversations, it carries "0".
	 */
	private void refurashList(){
		notReadCount=0;
		// A null result is replaced by an empty list, so the loop and the adapter always get a
		// list.
		smsgList = sqliteDBService.getSMessageList();
		if(smsgList==null)
			smsgList=new ArrayList<SimpleMessage>();
		int size = smsgList.size();
		for (int i=0;i<size;i++) {
			int notRead=smsgList.get(i).getNotReadNumble();
			notReadCount=notReadCount+notRead;
		}
		if (notReadCount==0) {
			Intent intent=new Intent();
			intent.putExtra("isnoread", "0");
			intent.setAction("isnoread");
			getActivity().sendBroadcast(intent);
		}else {
			Intent intent=new Intent();
			intent.putExtra("isnoread", "1");
			intent.setAction("isnoread");
			getActivity().sendBroadcast(intent);
		}
		// A new adapter is created on every refresh rather than notifying the old one.
		smsgAdapter =new SimpleMessageAdapter(getActivity(),smsgList );
		lv_sMessageList.setAdapter(smsgAdapter);
	}
	/**
	 * Same reload as refurashList, without the unread count or the broadcast.
	 */
	private void refurashList1(){
		smsgList = sqliteDBService.getSMessageList();
		if(smsgList==null)
			smsgList=new ArrayList<SimpleMessage>();
		smsgAdapter =new SimpleMessageAdapter(getActivity(),smsgList );
		lv_sMessageList.setAdapter(smsgAdapter);
	}
}
