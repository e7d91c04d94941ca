/*
 * Drives the IM client against the stub server's XMPP side. A dynamic proxy stands in for
 * IXmppNotify: it answers that callbacks are enabled and records every other callback's name in
 * order, plus its latest arguments, which await then consumes. login first calls login.action over
 * HTTP for a token, resets the local database and the listener registry, and starts the IM login
 * with that token or a wrong one. The tests cover a group message sent while its member was
 * offline, a refused token, and a second raw socket session for the same user that ends the first
 * with a conflict.
 */
package com.galrevan.xmpp.net.protocol.xmpp;

import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrevan.MyApplication;
import com.galrevan.actionParser.APLoginParse;
import com.galrevan.bean.SimpleMessage;
import com.galrevan.sqlite.ISQLiteDBService;
import com.galrevan.sqlite.SQLiteDBService;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.base.IXmppNotify;
import com.galrevan.utils.DES;
import com.galrevan.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.galrevan.xmpp.net.protocol.xmpp.data.XmppData;
import com.galrevan.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;
import com.galrevan.xmpp.pojo.LocalData;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The IM layer against StubServer: group messages kept while offline come after their count; refused and replaced sessions. */
@RunWith(RobolectricTestRunner.class)
public class XmppMSGManagerTest {
	/**
	 * Callback names in arrival order, used to compare which of two callbacks came first.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Latest arguments per callback name; a later call of the same name overwrites the entry until
	 * await removes it.
	 */
	private final Map<String, Object[]> last = new ConcurrentHashMap<String, Object[]>();
	/**
	 * equals, hashCode and toString are answered by identity, so the registry can store and find
	 * the proxy without those calls being recorded as events.
	 */
	private final IXmppNotify listener = (IXmppNotify) Proxy.newProxyInstance(IXmppNotify.class.getClassLoader(),
			new Class<?>[] {IXmppNotify.class}, (proxy, m, args) -> {
				switch (m.getName()) {
					case "XmppIsCallbackEnable":
						return true;
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					case "toString":
						return "listener";
					default:
						// A call without arguments is stored as an empty array, so await returns a
						// non-null array for every callback that has fired.
						last.put(m.getName(), args == null ? new Object[0] : args);
						events.add(m.getName());
						return null;
				}
			});

	/**
	 * Reuses the user if the phone is already stored, so repeated runs in one process share the
	 * account; lookup and creation happen under the store lock.
	 */
	private static Store.User user(String phone, String name) {
		StubServer.start();
		Store store = StubServer.store();
		synchronized (store) {
			Store.User u = store.byPhone(phone);
			return u != null ? u : store.addUser(phone, "secret1", name);
		}
	}

	/** login.action, then what ActLogin does on success; rightToken false logs in to IM with a wrong token. */
	private void login(Store.User u, boolean rightToken) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The base request parameters come from the app, then the username and the DES-encrypted
		// password are added.
		List<RequestParameter> params = NetTools.getRequestBaseParams(ctx);
		params.add(new RequestParameter("username", u.phone));
		params.add(new RequestParameter("passwd", DES.encryptDES("secret1", "CHANGEME")));
		final Map<?, ?>[] data = new Map<?, ?>[1];
		new AsyncHttpPost(null, ctx, new APLoginParse(), NetTools.makeUrl("login.action"), params, new RequestResultCallback() {
			public void onSuccess(Object o) {
				data[0] = (Map<?, ?>) o;
			}

			public void onFail(Exception e) {
			}

			public void onError(Object o) {
			}
		}).run();
		String token = rightToken ? (String) data[0].get("token") : "wrong";
		// The local database, the notify registry and both recorders are reset before the IM
		// login, so the waits below look only at this session's callbacks.
		SQLiteDBService.clear();
		SQLiteDBService.initLoginUserId(u.uid);
		XmppEventNotifyManager.clear();
		XmppEventNotifyManager.getInstence().registerListener(listener);
		events.clear();
		last.clear();
		// The domain given here, ai, is what the awaited jid ends with, as uid followed by @ai.
		XmppData xd = new XmppData(HttpUrls.BaseImUrl, HttpUrls.IMPort, "ai", 50);
		xd.setUsername(u.uid);
		xd.setToken(token);
		DeviceInfo di = new DeviceInfo();
		// The device uuid is set to the token as well.
		di.setUuid(token);
		xd.setDevInfo(di);
		XmppMSGManager.getInstence().xmppLogin(ctx, xd);
		if (rightToken) { // this session's login, not one that an earlier session still had on its way
			until(() -> last.containsKey("XmppLoginedEvent") && ((LocalData) last.get("XmppLoginedEvent")[0]).getJid().equals(u.uid + "@ai"));
		}
	}

	/** Waits for the callback and takes its arguments. */
	private Object[] await(String callback) {
		// Removing the entry means a second await for the same callback waits for a new call.
		until(() -> last.containsKey(callback));
		return last.remove(callback);
	}

	private static IQ iq(String to, String... kv) {
		// kv alternates key and value, so ("name", "x", "uids", "y") gives a map of two entries;
		// it must have an even length.
		IQ iq = new IQ("", to);
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		iq.setMap(map);
		return iq;
	}

	@Test
	public void groupMessageKeptOfflineComesAfterItsCount() throws Exception {
		Store.User a = user("13933330007", "吴九"), b = user("13933330008", "郑十");
		login(a, true);
		XmppMSGManager.getInstence().sendGroupCreate(iq("group.ai", "name", "同乡会", "uids", b.uid));
		// The create receipt is an IQ whose map carries the new group's id under gid.
		String gid = ((IQ) await("XmppOnCreateGroupReceipt")[0]).getMap().get("gid");
		GroupMessage gm = new GroupMessage();
		gm.setGroupId(gid);
		gm.setGMessageId("g-" + System.nanoTime());
		gm.setMsg_text("大家好");
		XmppMSGManager.getInstence().sendGroupMessage(gm);
		// Waiting for the receipt makes sure the server has the message before the member logs in.
		await("XmppOnGroupMessageReceipt");

		// The member's login, while the message is kept for it, brings the offline count and then
		// the message itself.
		login(b, true);
		await("getGroupOfflineMessageBack");
		// The offline count for the group is kept as the string 1 in the application-wide map.
		assertEquals("1", MyApplication.offlineGroup_map.get(gid));
		assertTrue(events.indexOf("getGroupOfflineMessageNumbleBack") < events.indexOf("XmppOnNewGroupMessageArrivedEvent"));
		ISQLiteDBService db = SQLiteDBService.getInstence();
		assertEquals("大家好", db.getGroupMessageByGroupId(gid, 0).get(0).getMsg_text());
		// The first session entry is the group chat, carrying the group's name and one unread
		// message.
		SimpleMessage sm = db.getSMessageList().get(0);
		assertEquals("同乡会", sm.getGroup().getName());
		assertEquals(1, sm.getNotReadNumble());
	}

	@Test
	public void wrongTokenGivesAuthFailed() throws Exception {
		login(user("13933330003", "钱六"), false);
		// A wrong token must end in the auth-failed callback.
		await("XmppAuthFailedEvent");
	}

	@Test
	public void secondLoginOfTheSameUserEndsTheFirstWithConflict() throws Exception {
		Store.User u = user("13933330004", "赵六");
		login(u, true);
		String token;
		synchronized (StubServer.store()) {
			// A fresh token is issued straight from the store for the raw socket login.
			token = StubServer.store().issue(u.uid)[0];
		}
		try (Socket s = new Socket(HttpUrls.BaseImUrl, 5222)) {
			OutputStream out = s.getOutputStream();
			InputStream in = s.getInputStream();
			String stream = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='ai'>";
			// SASL PLAIN sends NUL, uid, NUL and token as one base64 string.
			String plain = Base64.getEncoder().encodeToString(("\0" + u.uid + "\0" + token).getBytes(StandardCharsets.UTF_8));
			out.write((stream + "<auth mechanism='PLAIN'>" + plain + "</auth>").getBytes(StandardCharsets.UTF_8));
			StringBuilder got = new StringBuilder();
			while (got.indexOf("<success") < 0) got.append((char) in.read());
			// After success a new stream is opened, and binding another resource for the same user
			// makes the server end the client's session with a conflict, which the listener
			// reports.
			out.write((stream + "<iq type='set' id='b'><bind><resource>other</resource></bind></iq>").getBytes(StandardCharsets.UTF_8));
			await("XmppOnConflictEvent");
		}
	}
}
