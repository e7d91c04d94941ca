/*
 * Drives the contacts, friend request, people search and group screens, using ChatTest's helpers
 * for users, login and opening screens. Each test prepares friendships or profile data in
 * StubServer's store under its lock, logs in, then polls the screens with Screen.until until
 * server data shows. The store and local database persist between tests, so tests reset what they
 * depend on (unfriending first) and put up with leftovers, such as finding the created group's row
 * by name.
 */
package com.galrevan.ui.chat;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static com.galrevan.ui.chat.ChatTest.a;
import static com.galrevan.ui.chat.ChatTest.as;
import static com.galrevan.ui.chat.ChatTest.b;
import static com.galrevan.ui.chat.ChatTest.bean;
import static com.galrevan.ui.chat.ChatTest.next;
import static com.galrevan.ui.chat.ChatTest.open;
import static com.galrevan.ui.chat.ChatTest.say;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galrevan.R;
import com.galrevan.adapter.ContactsAdapter;
import com.galrevan.bean.Group;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.ActHost;
import com.galrevan.ui.chat.group.ActGroup;
import com.galrevan.ui.chat.group.ActGroupChat;
import com.galrevan.ui.chat.group.Act_groupSet;
import com.galrevan.ui.chat.group.create.ActCreateGroup;
import com.galrevan.ui.find.ActAddFriend;
import com.galrevan.ui.find.AddFriendActivity;
import com.galrevan.ui.personal.ActNewFriend;
import com.galrevan.ui.personal.PersonInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Contacts, new friends, finding people, and groups, through the screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	static boolean friends(Store.User x, Store.User y) {
		synchronized (StubServer.store()) {
			return StubServer.store().isFriend(x.uid, y.uid);
		}
	}

	@Test
	public void contactsAreGroupedByPinyinLetter() {
		Store.User a = a(), b = b();
		synchronized (StubServer.store()) {
			StubServer.store().makeFriends(a.uid, b.uid);
		}
		as(a);
		ActHost host = open(ActHost.class, new Intent());
		ViewGroup tabs = (ViewGroup) host.findViewById(R.id.tabs);
		// The seventh tab shows the contacts list, which the test reads from the elist view.
		tabs.getChildAt(6).performClick();
		ExpandableListView list = (ExpandableListView) host.findViewById(R.id.elist);
		until(() -> shows(list, "王五"));
		ContactsAdapter adapter = (ContactsAdapter) list.getExpandableListAdapter();
		// The adapter groups contacts by pinyin initial, so 王五 (Wang) is the first child of the
		// "W" group.
		assertEquals("王五", ((com.galrevan.bean.UserBean) adapter.getChild(adapter.getAssort().getHashList().indexOfKey("W"), 0)).getName());

		tabs.getChildAt(0).performClick(); // the contacts page's view goes, the page stays
		synchronized (StubServer.store()) {
			// A third friend is added only after the first load, so seeing it proves the list was
			// fetched again.
			StubServer.store().makeFriends(a.uid, StubServer.store().addUser("13922230003", "secret3", "赵六").uid);
		}
		tabs.getChildAt(6).performClick(); // back: the page reloads the list
		until(() -> shows(host.findViewById(R.id.elist), "赵六"));
		// Exactly one contacts-list receiver may be registered, so going back to the page must not
		// register another.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.intentFilter.hasAction("upcontactslist") && w.broadcastReceiver.getClass().getName().contains("FraContactsList")).count());
	}

	@Test
	public void acceptedRequestMakesFriends() {
		Store.User a = a(), b = b();
		synchronized (StubServer.store()) {
			// Removes any friendship left by earlier tests, so the request path is exercised.
			StubServer.store().unfriend(a.uid, b.uid);
		}
		as(b);
		Activity add = open(ActAddFriend.class, new Intent().putExtra("user", bean(a)));
		add.findViewById(R.id.btn_send).performClick();
		// The request screen finishes once the server has accepted the request.
		until(add::isFinishing);

		as(a);
		ActNewFriend newFriend = open(ActNewFriend.class, new Intent());
		ListView list = (ListView) newFriend.findViewById(R.id.listview);
		until(() -> shows(list, "王五"));
		// Taps accept on a freshly built view of the first row, which is the request from B.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_accept).performClick();
		until(() -> friends(a, b));
		until(() -> "已添加为好友".equals(ShadowToast.getTextOfLatestToast()));
		// An accepted request drops out of the list.
		until(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void findPeopleByKeyword() {
		Store.User a = a(), b = b();
		synchronized (StubServer.store()) {
			StubServer.store().unfriend(a.uid, b.uid);
			// members of one's own industry are recommended, one page of them: an industry of these two alone
			a.card.put("atbusiness", "茶饮连锁");
			b.card.put("atbusiness", "茶饮连锁");
		}
		as(a);
		AddFriendActivity find = open(AddFriendActivity.class, new Intent().putExtra("showCheck", "add_friend"));
		// Searching with an empty keyword is refused with a toast.
		find.findViewById(R.id.btn_search).performClick();
		until(() -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) find.findViewById(R.id.et_search)).setText("王五");
		find.findViewById(R.id.btn_search).performClick();
		ListView list = (ListView) find.findViewById(R.id.listview);
		until(() -> shows(list, "王五"));
		// Clicking a result opens PersonInfoActivity with that user as the "user" extra.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(b.uid, ((com.galrevan.bean.UserBean) next(find, PersonInfoActivity.class).getSerializableExtra("user")).getUid());

		// Recommend mode lists members of one's own industry, and B was given A's industry above.
		AddFriendActivity recommend = open(AddFriendActivity.class, new Intent().putExtra("showCheck", "recommend_memeber"));
		until(() -> shows(recommend.findViewById(R.id.listview), "王五"));
	}

	@Test
	public void createdGroupIsListedAndChattedIn() {
		Store.User a = a();
		as(a);
		ActCreateGroup create = open(ActCreateGroup.class, new Intent());
		// An empty group name is refused before any server call.
		create.findViewById(R.id.btn_create).performClick();
		until(() -> "请输入群名称".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) create.findViewById(R.id.et_name)).setText("合作群");
		create.findViewById(R.id.btn_create).performClick();
		until(create::isFinishing);
		// Creating finishes the screen and starts the group chat, carrying the new Group as
		// toGroup.
		Intent toChat = next(create, ActGroupChat.class);
		Group group = (Group) toChat.getSerializableExtra("toGroup");
		ActGroupChat chat = open(ActGroupChat.class, toChat);
		say(chat, "大家好");
		until(() -> shows(chat.findViewById(R.id.lv_chat), "大家好"));
		// The message sent is stored locally as the group conversation's last message.
		assertEquals("大家好", com.galrevan.sqlite.SQLiteDBService.getInstence().getSMessageByGroupId(group.getGroupId()).getLastMessage().getMessage());

		ActGroup groups = open(ActGroup.class, new Intent());
		ListView list = (ListView) groups.findViewById(R.id.listview);
		until(() -> shows(list, "合作群"));
		int row = 0; // the user may be in other groups (other tests') too
		while (!"合作群".equals(((Group) list.getAdapter().getItem(row)).getName())) row++;
		// Clicking the group's row opens its settings screen, which must list 李四 among the members
		// and show the group's name.
		list.getAdapter().getView(row, null, list).performClick();
		Intent set = next(groups, Act_groupSet.class);
		Activity info = open(Act_groupSet.class, set);
		until(() -> shows(info.findViewById(R.id.dialogue_set_grid_members), "李四"));
		until(() -> shows(info.getWindow().getDecorView(), "合作群"));
	}
}
