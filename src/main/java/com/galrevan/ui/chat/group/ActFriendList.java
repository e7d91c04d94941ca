/*
 * Offers the local friends who are not yet members of the given group as a multiple-choice list.
 * On confirm it joins the uids of the checked rows with commas and sends them in a single
 * add-member IQ. The screen closes with RESULT_OK only when sendGroupAddMemberBack arrives.
 */
package com.galrevan.ui.chat.group;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.Group;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择还不在群里的好友加入群 group，完成后返回 RESULT_OK
 */
public class ActFriendList extends BaseXMPPActivity {
	/**
	 * Kept in the same order as the names shown, so list row i is friends.get(i); the confirm
	 * handler relies on this.
	 */
	private ArrayList<UserBean> friends = new ArrayList<UserBean>();
	private ListView listview;
	private Group group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newfriend);
		group = (Group) getIntent().getSerializableExtra("group");
		// Uids of the current members, used to filter them out of the friend list.
		ArrayList<String> inGroup = new ArrayList<String>();
		for (UserBean member : group.getMemberList()) {
			inGroup.add(member.getUid());
		}
		ArrayList<String> names = new ArrayList<String>();
		for (UserBean friend : sqliteDBService.getUserBeanList()) {
			if (!inGroup.contains(friend.getUid())) {
				friends.add(friend);
				names.add(friend.getName());
			}
		}
		listview = (ListView) findViewById(R.id.listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The adapter shows names, which were filled in step with friends.
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText("选择好友");
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.getRightBtn().setText("确定");
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder uids = new StringBuilder();
				// Checked state is keyed by row position, which matches the friends index.
				SparseBooleanArray checked = listview.getCheckedItemPositions();
				for (int i = 0; i < friends.size(); i++) {
					if (checked.get(i)) {
						// A comma goes only before the second and later uids. For example, rows 0
						// and 2 checked with uids "a" and "c" give "a,c".
						uids.append(uids.length() == 0 ? "" : ",").append(friends.get(i).getUid());
					}
				}
				// With nothing checked, a toast is shown and no IQ is sent.
				if (uids.length() == 0) {
					showToast("请选择好友");
					return;
				}
				// Sent from "<uid>@ai", built from the saved uid, to "group.ai".
				IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "group.ai");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("gid", group.getGroupId());
				map.put("uids", uids.toString());
				iq.setMap(map);
				XmppMSGManager.getInstence().sendGroupAddMember(iq);
			}
		});
	}

	@Override
	public void sendGroupAddMemberBack(IQ iq) {
		super.sendGroupAddMemberBack(iq);
		// Any reply closes the screen with RESULT_OK; the IQ's type is not examined here.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public String XmppGetItemName() {
		// A fixed name that does not depend on the runtime class.
		return "ActFriendList";
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
}
