/*
 * Exercises the conversation list, local search, private chat and chat settings with two users on
 * StubServer. User A comes from ActLoginTest; user B is created on first use under B_PHONE. Each
 * test logs in through the login screen with as(), which also waits for the IM session by reading
 * XmppMSGManager's private fields reflectively. The tests then open screens with hand-built
 * intents, since started activities are not launched on their own, and poll for network results
 * with Screen.until. Store reads and writes here happen inside synchronized (store), because
 * server threads use the same store.
 */
package com.galrevan.ui.chat;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.sqlite.SQLiteDBService;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.ActHost;
import com.galrevan.ui.ActLoginTest;
import com.galrevan.ui.ActNativeMessage;
import com.galrevan.ui.chat.single.ActPersonalChatSet;
import com.galrevan.ui.chat.single.ChartActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.data.XmppConnectionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

/** Conversation list, local search, private chat and chat settings, between two users of the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	static final String B_PHONE = "13922230002";

	static Store.User a() {
		return ActLoginTest.user();
	}

	/**
	 * The lookup and the add share one lock, so concurrent callers cannot both add B. Later tests
	 * get the existing user back.
	 */
	static Store.User b() {
		Store store = StubServer.store();
		synchronized (store) {
			Store.User u = store.byPhone(B_PHONE);
			return u != null ? u : store.addUser(B_PHONE, "secret2", "王五");
		}
	}

	/** Logs the user in through the login screen and waits for the IM session. */
	static void as(Store.User u) {
		// Empties the saved Login_upwd entry before the login screen is driven with the given
		// credentials.
		PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref").put("Login_upwd", "");
		ActLoginTest.host(ActLoginTest.login(u.phone, u.password));
		// the login queued its IM session behind any earlier one (an earlier test's too): once the queue has run, wait for that one
		CompletableFuture.runAsync(() -> {}, (ExecutorService) field("writer")).join();
		// Captured after the queue has drained. The wait needs this same socket to reach LOGINED,
		// so a later session replacing it makes the wait fail rather than pass on a stale login.
		Object mine = field("socket");
		until(() -> field("socket") == mine && field("state") == XmppConnectionState.LOGINED);
	}

	/**
	 * Reads a private field of the XmppMSGManager singleton. Reflection errors are rethrown
	 * unchecked so this can be called inside until lambdas.
	 */
	static Object field(String name) {
		try {
			Field f = XmppMSGManager.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(XmppMSGManager.getInstence());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the minimal UserBean (uid and name) that the chat screens take as toChatUser.
	 */
	static UserBean bean(Store.User u) {
		UserBean ub = new UserBean(u.uid);
		ub.setName(u.name());
		return ub;
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static ChartActivity chat(UserBean to) {
		return open(ChartActivity.class, new Intent().putExtra("toChatUser", to));
	}

	/** Types the text into the chat and taps send. */
	static void say(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		// Blank text is refused with a toast, so two spaces count as an empty message.
		chat.findViewById(R.id.btn_send).performClick();
	}

	static Intent next(Activity from, Class<?> expected) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	static void clickRow(ListView list, int position) {
		// Builds a fresh row view from the adapter and fires the item click, passing the position
		// as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void messageReachesTheOtherUsersConversationList() {
		Store.User a = a(), b = b();
		as(b);
		ChartActivity chat = chat(bean(a));
		say(chat, "  ");
		until(() -> "不能发送空消息".equals(ShadowToast.getTextOfLatestToast()));
		say(chat, "你好，李四");
		until(() -> shows(chat.findViewById(R.id.lv_chat), "你好，李四"));
		// A is not logged in yet, so the message must be stored as offline for A before switching
		// users.
		until(() -> {
			synchronized (StubServer.store()) {
				return !StubServer.store().offlineOf(a.uid).isEmpty();
			}
		});

		// Once A logs in, the offline message reaches A's conversation list and local database.
		as(a);
		ActHost host = open(ActHost.class, new Intent().putExtra("islogin", false));
		ListView list = (ListView) host.findViewById(R.id.lv_sMessageList);
		until(() -> shows(list, "你好，李四") && shows(list, "王五"));
		// The unread count comes from the local database, and the first conversation is B's single
		// message.
		assertEquals(1, SQLiteDBService.getInstence().getSMessageList().get(0).getNotReadNumble());
		clickRow(list, 0);
		Intent open = next(host, ChartActivity.class);
		assertEquals(b.uid, ((UserBean) open.getSerializableExtra("toChatUser")).getUid());
		// The intent is not launched by Robolectric, so the chat is opened by hand with the same
		// user.
		ChartActivity reopened = chat((UserBean) open.getSerializableExtra("toChatUser"));
		until(() -> shows(reopened.findViewById(R.id.lv_chat), "你好，李四"));
		((TitleBarView) reopened.findViewById(R.id.header)).getLeftBtn().performClick(); // the title bar's back
		// Viewing the chat and going back resets the conversation's unread count to zero.
		assertEquals(0, SQLiteDBService.getInstence().getSMessageList().get(0).getNotReadNumble());
	}

	@Test
	public void localSearchFindsTheConversation() {
		Store.User a = a(), b = b();
		as(a);
		// Sending stores a local conversation containing the keyword the search will use.
		say(chat(bean(b)), "项目合作");
		ActNativeMessage search = open(ActNativeMessage.class, new Intent());
		EditText key = (EditText) search.findViewById(R.id.et_search);
		ListView list = (ListView) search.findViewById(R.id.listview);
		key.setText("   ");
		// A blank-only key keeps the result list hidden.
		assertEquals(View.INVISIBLE, list.getVisibility());
		key.setText("合作");
		until(() -> shows(list, "王五"));
		clickRow(list, 0);
		assertEquals(b.uid, ((UserBean) next(search, ChartActivity.class).getSerializableExtra("toChatUser")).getUid());
	}

	@Test
	public void settingsClearHistoryAndDeleteFriend() {
		Store.User a = a(), b = b();
		synchronized (StubServer.store()) {
			// The friendship is made on the server before logging in.
			StubServer.store().makeFriends(a.uid, b.uid);
		}
		as(a);
		UserBean friend = bean(b);
		friend.setIsfriend(1);
		// Marks B as a friend with the jid form uid@ai, as the settings screen expects.
		friend.setJid(b.uid + "@ai");
		ChartActivity chat = chat(friend);
		say(chat, "在吗");
		((TitleBarView) chat.findViewById(R.id.header)).getRightBtn().performClick();
		ActPersonalChatSet set = open(ActPersonalChatSet.class, next(chat, ActPersonalChatSet.class));
		set.findViewById(R.id.rl_deleteChatRecord).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// Clearing history removes both B's chat messages and the conversation entry.
		assertTrue(SQLiteDBService.getInstence().getChatMessageByUserjId(b.uid, 0).isEmpty());
		assertEquals(null, SQLiteDBService.getInstence().getSMessageById(b.uid));

		// Confirming deletes the friend and returns to ActHost. After that, neither the server nor
		// the local database holds B as A's friend.
		set.findViewById(R.id.btn_sure).performClick();
		next(set, ActHost.class);
		synchronized (StubServer.store()) {
			assertTrue(!StubServer.store().isFriend(a.uid, b.uid));
		}
		assertEquals(null, SQLiteDBService.getInstence().getUserBeanByUseruId(b.uid));
	}
}
