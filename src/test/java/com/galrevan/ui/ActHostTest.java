package com.galrevan.ui;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galrevan.R;
import com.galrevan.bean.ChatMessage;
import com.galrevan.bean.UserBean;
import com.galrevan.sqlite.SQLiteDBService;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.xmpp.net.protocol.xmpp.packact.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: each tab's page shows its first content from the stand-in and the local DB. */
@RunWith(RobolectricTestRunner.class)
public class ActHostTest {

	@Test
	public void everyPageShowsItsContent() {
		Store.User me = ActLoginTest.user(), friend;
		Store store = StubServer.store();
		synchronized (store) {
			friend = store.byPhone("13966660001");
			if (friend == null) friend = store.addUser("13966660001", "secret1", "周九");
			store.makeFriends(me.uid, friend.uid);
			Store.Post post = new Store.Post();
			post.id = store.nextId();
			post.uid = friend.uid;
			post.datetime = System.currentTimeMillis();
			post.fields.put("project", "首页可见的招商项目");
			store.posts.add(post);
		}
		Intent main = ActLoginTest.host(ActLoginTest.login(ActLoginTest.PHONE, "secret1"));
		ChatMessage m = new ChatMessage();
		m.setMessageId("m1");
		m.setMessage("晚上见");
		m.setMsgtype(MessageType.TEXT_MSG);
		m.setDateTimelong(System.currentTimeMillis());
		UserBean from = new UserBean(friend.uid);
		from.setName("周九");
		SQLiteDBService.getInstence().saveLastChatMessageByChatMessage(m, from);
		ActHost h = Robolectric.buildActivity(ActHost.class, main).setup().get();
		ViewGroup tabs = (ViewGroup) h.findViewById(R.id.tabs);
		String[] content = { "挂牌上市指南", "首页可见的招商项目", null, null, "附近的人", "晚上见", "周九", "李四" };
		for (int i = 0; i < content.length; i++) {
			tabs.getChildAt(i).performClick();
			final View page = h.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
			final String text = content[i];
			until(() -> text != null ? shows(page, text) : banners(page) > 0);
		}
		assertTrue(h.findViewById(R.id.chat_dot).isShown());
	}

	/** The number of banners in the page's banner pager. */
	private static int banners(View v) {
		if (v instanceof ViewPager) return ((ViewPager) v).getAdapter() == null ? 0 : ((ViewPager) v).getAdapter().getCount();
		int n = 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n = Math.max(n, banners(((ViewGroup) v).getChildAt(i)));
		return n;
	}
}
