/*
 * Drives the main screen after a real login made through ActLoginTest's helpers. A last chat
 * message from another user is saved to the local database before ActHost is built. Then each
 * bottom tab is clicked and the pager must follow. Finally the chat tab's dot must come to show.
 */
package com.galrevan.ui;

import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.galrevan.R;
import com.galrevan.bean.ChatMessage;
import com.galrevan.bean.UserBean;
import com.galrevan.sqlite.SQLiteDBService;
import com.galrevan.xmpp.net.protocol.xmpp.packact.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: each bottom tab shows its page, and an unread message marks the 消息 tab (the pages' content: HomeTest, ChatTest, ContactsTest, ProfileTest). */
@RunWith(RobolectricTestRunner.class)
public class ActHostTest {

	@Test
	public void tabsShowTheirPagesAndUnreadMarksTheChatTab() {
		ActLoginTest.user();
		Intent main = ActLoginTest.host(ActLoginTest.login(ActLoginTest.PHONE, "secret1"));
		ChatMessage m = new ChatMessage();
		m.setMessageId("m1");
		m.setMessage("晚上见");
		m.setMsgtype(MessageType.TEXT_MSG);
		m.setDateTimelong(System.currentTimeMillis());
		UserBean from = new UserBean("99999");
		from.setName("周九");
		// The message is saved before the activity is built, so the host already has an unread
		// conversation when it loads.
		SQLiteDBService.getInstence().saveLastChatMessageByChatMessage(m, from);
		ActHost h = Robolectric.buildActivity(ActHost.class, main).setup().get();
		ViewGroup tabs = (ViewGroup) h.findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) h.findViewById(R.id.pager);
		// The loop walks the tabs from last to first, so the first click already moves the pager
		// off page 0 and each assertion sees a real change.
		for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			assertEquals(i, pager.getCurrentItem());
		}
		// The dot may appear only after setup returns, so this polls with until instead of
		// asserting once.
		until(() -> h.findViewById(R.id.chat_dot).isShown());
	}
}
