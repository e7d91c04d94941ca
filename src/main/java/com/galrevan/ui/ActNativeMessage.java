/*
 * Searches stored messages by keyword as the user types and opens the right chat screen for a
 * tapped result. Each text change trims the input and either hides the list or queries
 * sqliteDBService.getSMessageByKey, then builds a fresh SimpleMessageAdapter over the returned
 * list. A tap on a row switches on the message type to pick a single, group or discussion chat
 * screen and passes the peer or group as a serializable extra. Tapping the root layout or
 * btn_cance goes back.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrevan.R;
import com.galrevan.adapter.SimpleMessageAdapter;
import com.galrevan.bean.SimpleMessage;
import com.galrevan.bean.SimpleMessageType;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.ui.chat.group.ActDiscussChat;
import com.galrevan.ui.chat.group.ActGroupChat;
import com.galrevan.ui.chat.single.ChartActivity;

import java.util.ArrayList;

public class ActNativeMessage extends BaseXMPPActivity {

	RelativeLayout rela;
	private ListView listview;
	private EditText et_search;
	private Button btn_cance;

	private SimpleMessageAdapter searchAdapter;
	private ArrayList<SimpleMessage> search_sMessageList;

	/**
	 * Reports false here, and the name below is the fixed string this screen gives to
	 * BaseXMPPActivity.
	 */
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "ActNativeMessage";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bykeywird);
		setupView();
	}

	private void setupView() {

		et_search = (EditText) findViewById(R.id.et_search);

		btn_cance = (Button) findViewById(R.id.btn_cance);

		listview = (ListView) findViewById(R.id.listview);

		rela = (RelativeLayout) findViewById(R.id.root);

		rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		btn_cance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Blank text, or the word null in any case after trimming, hides the list without
				// clearing its old adapter; for example "  hi " is trimmed to "hi" and queried.
				if (s == null || s.toString().trim().equals("")
						|| s.toString().trim().equalsIgnoreCase("null")) {
					listview.setVisibility(View.INVISIBLE);
				} else {
					search_sMessageList = sqliteDBService
							.getSMessageByKey(s.toString().trim());

					// When the lookup returns null, the list keeps its previous adapter and
					// visibility.
					if (search_sMessageList != null) {

						// A new adapter is built on every qualifying keystroke rather than
						// refreshing the old one.
						searchAdapter = new SimpleMessageAdapter(
								ActNativeMessage.this, search_sMessageList);

						listview.setAdapter(searchAdapter);

						listview.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Message types other than the three below do nothing on tap.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SimpleMessage sMessage = (SimpleMessage) parent.getItemAtPosition(position); // the row shown

				// 单聊消息
				if (sMessage.getType() == SimpleMessageType.CHATMESSAGE) {
					Intent intent = new Intent(ActNativeMessage.this,
							ChartActivity.class);
					Bundle bundle = new Bundle();
					// The chat screen gets the other party from getUserTo under the key
					// "toChatUser".
					bundle.putSerializable("toChatUser", sMessage.getUserTo());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// 群组聊天消息
				else if (sMessage.getType() == SimpleMessageType.GROUPMESSAGE) {
					// Unlike the discussion branch, this one opens the screen only when the
					// message carries a group.
					if (sMessage != null && sMessage.getGroup() != null) {
						Intent intent = new Intent(ActNativeMessage.this,
								ActGroupChat.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("toGroup", sMessage.getGroup());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				// 讨论组聊天消息
				else if (sMessage.getType() == SimpleMessageType.DISCUSSMESSAGE) {
					Intent intent = new Intent(ActNativeMessage.this,
							ActDiscussChat.class);
					Bundle bundle = new Bundle();
					// Discussion chats use the same "toGroup" key as group chats and differ only
					// in the target activity.
					bundle.putSerializable("toGroup", sMessage.getGroup());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

}
