/*
 * Runs the app's single XMPP session and the traffic over it. xmppLogin and reconnect queue
 * connect on a single-thread executor. connect closes the old socket and starts a dedicated reader
 * thread running session, which connects, authenticates, binds, then loops stanzas into handle.
 * Outgoing stanzas go through send on the same executor, so they keep their order and go out only
 * while LOGINED. The socket field marks the current session: an older session whose socket differs
 * stops touching state. Replies to requests find their event name through the pending map, keyed
 * by iq id.
 */
package com.galrevan.xmpp.net.protocol.xmpp;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.galrevan.MyApplication;
import com.galrevan.bean.ChatMessage;
import com.galrevan.bean.Group;
import com.galrevan.bean.Notify;
import com.galrevan.bean.PlazanotifyBean;
import com.galrevan.bean.UserBean;
import com.galrevan.sqlite.ISQLiteDBService;
import com.galrevan.sqlite.SQLiteDBService;
import com.galrevan.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.galrevan.xmpp.net.protocol.xmpp.data.XmppData;
import com.galrevan.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;
import com.galrevan.xmpp.net.protocol.xmpp.packact.Message;
import com.galrevan.xmpp.net.protocol.xmpp.packact.MessageType;
import com.galrevan.xmpp.pojo.LocalData;
import com.galrevan.xmpp.service.BackgroundService;
import com.galrevan.xmpp.utils.android.net.ALConnectionManager;

import org.xmlpull.v1.XmlPullParser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM client: one XMPP session over a socket (SASL PLAIN with uid and login token, bind,
 * presence), chat and group messages with receipts, and the project's own requests as an iq with
 * one child &lt;query xmlns='ai:iq' action='X'&gt; holding the map as &lt;item name value/&gt;.
 * What arrives is written to the local database first, then handed to the screens.
 */
public class XmppMSGManager {
	private static final String TAG = "XmppMSGManager";
	/**
	 * PERSONAL.indexOf gives a personal notice its type number. Membership in this list or GROUP
	 * decides whether a ReciverNOTIFY_ event fires.
	 */
	private static final List<String> PERSONAL = Arrays.asList("personalrequest", "personalrequestagree",
			"personalrequestrefuse", "personalrequestdelete");
	/**
	 * A group notice's type is 11 plus its index here, so joinrequest is 11 and inviteprocess is
	 * 14.
	 */
	private static final List<String> GROUP = Arrays.asList("joinrequest", "requestprocess", "invite", "inviteprocess");
	private static XmppMSGManager instance;

	private Context context;
	private XmppData data;
	/**
	 * The current session's socket. Each session compares its own socket with this one to know
	 * whether it has been replaced.
	 */
	private Socket socket;
	private Writer out; // the logged-in session's
	private Timer timer;
	/**
	 * Set on logout, auth failure or conflict, and cleared by connect. While set, reconnect does
	 * nothing and a dying session reports no lost connection.
	 */
	private volatile boolean loggedOut;
	/**
	 * volatile because the reader thread, the executor thread and callers all read it without a
	 * lock.
	 */
	private volatile XmppConnectionState state = XmppConnectionState.DISCONNECTED;
	/**
	 * Counter behind iq ids; it is only changed under the pending lock.
	 */
	private int seq;
	/**
	 * Maps an outstanding iq id to the event name its reply will be dispatched as. Each entry is
	 * removed when its reply arrives.
	 */
	private final HashMap<String, String> pending = new HashMap<String, String>();
	/**
	 * One thread runs connect, logout and every send in queue order, so a stanza queued before a
	 * logout or a new connect is written first.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private final XmppEventNotifyManager events = XmppEventNotifyManager.getInstence();

	public static synchronized XmppMSGManager getInstence() {
		if (instance == null) {
			instance = new XmppMSGManager();
		}
		return instance;
	}

	/** Logs in on a thread of its own, ending any session before it. */
	public void xmppLogin(Context ctx, XmppData d) {
		// The singleton keeps only the application context, so it holds no Activity.
		context = ctx.getApplicationContext();
		data = d;
		ALConnectionManager.init(context);
		context.startService(new Intent(context, BackgroundService.class));
		connect();
	}

	/** Logs in again with the last data, unless logged out, refused or replaced. */
	public void reconnect() {
		// The check runs on the caller's thread; the connect itself runs later on the executor.
		if (data != null && !loggedOut && state == XmppConnectionState.DISCONNECTED) {
			connect();
		}
	}

	public void logout() {
		// Set at once, before the queued task runs, so a session that fails in the meantime stays
		// quiet.
		loggedOut = true;
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The closing tag goes out only to a logged-in session. close() then cancels
					// the keep-alive and shuts the socket.
					if (state == XmppConnectionState.LOGINED) {
						write("</stream:stream>");
					}
				} catch (IOException e) {
					Log.w(TAG, e);
				}
				close();
				// The logout event fires only if the state really changed, so logging out while
				// already disconnected is silent.
				if (setState(XmppConnectionState.DISCONNECTED)) {
					events.notify("XmppLogoutEvent");
				}
			}
		});
	}

	private String getJid() {
		return data.getUsername() + "@" + data.getDomain();
	}

	/** Ends the session after what is queued to it has been written, then opens a new one. */
	private void connect() {
		writer.execute(new Runnable() {
			@Override
			public void run() {
				// Closing the old socket and publishing the new one happen under one lock. A
				// replaced session's catch therefore sees socket != s and reports nothing.
				final Socket s = new Socket();
				synchronized (XmppMSGManager.this) {
					close();
					loggedOut = false;
					socket = s;
					setState(XmppConnectionState.CONNECTING);
				}
				// Reading blocks, so each session reads on its own thread and the executor is free
				// at once to serve sends.
				new Thread(new Runnable() {
					@Override
					public void run() {
						session(s);
					}
				}, "xmpp").start();
			}
		});
	}

	/**
	 * Closing the socket also unblocks the reader thread, whose read then throws into session's
	 * catch.
	 */
	private synchronized void close() {
		if (timer != null) {
			timer.cancel();
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.w(TAG, e);
		}
	}

	/**
	 * Returns whether the state changed; an unchanged state sends no event. The event carries the
	 * new state first, then the old one.
	 */
	private synchronized boolean setState(XmppConnectionState newState) {
		XmppConnectionState last = state;
		state = newState;
		if (last != newState) {
			events.notify("XmppConnectStateChangedEvent", newState, last);
		}
		return last != newState;
	}

	/** Sets the state of session s while it is the current one. */
	private synchronized void setState(Socket s, XmppConnectionState newState) {
		if (socket == s) {
			setState(newState);
		}
	}

	private void session(Socket s) {
		try {
			// Connect timeout of 15 seconds.
			s.connect(new InetSocketAddress(data.getHost(), data.getPort()), 15000);
			Reader in = new InputStreamReader(s.getInputStream(), "UTF-8");
			Writer w = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
			// The reader and writer are kept for the stream restart after auth; only the parser is
			// made again.
			XmlPullParser p = open(in, w);
			setState(s, XmppConnectionState.CONNECTED);
			// PLAIN credentials are an empty authorization id, then uid and token, each preceded
			// by a NUL, Base64-encoded without line breaks.
			String plain = "\0" + data.getUsername() + "\0" + data.getToken();
			write(w, "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
					+ Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP) + "</auth>");
			// The server's answer to auth is the next top-level element; null means the server
			// closed the stream.
			El answer = next(p);
			if (answer == null || !answer.name.equals("success")) {
				// Marking the session as logged out stops reconnect from retrying a refused token.
				// The event carries the name of the failure's first child, or "failure" when it
				// has none.
				loggedOut = true;
				s.close();
				setState(XmppConnectionState.DISCONNECTED);
				events.notify("XmppAuthFailedEvent", answer == null || answer.kids.isEmpty() ? "failure" : answer.kids.get(0).name);
				return;
			}
			// After success the stream starts over with a fresh parser on the same socket.
			p = open(in, w);
			// The device UUID, when known, becomes the resource, so each device gets its own full
			// JID.
			String resource = data.getDevInfo() == null ? "android" : data.getDevInfo().getUuid();
			write(w, "<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>" + esc(resource)
					+ "</resource></bind></iq><presence/>");
			// Reads and discards one element before the session counts as logged in.
			next(p);
			synchronized (this) { // a session that a newer one has replaced ends here
				if (socket != s) {
					return;
				}
				out = w;
				setState(XmppConnectionState.LOGINED);
			}
			events.notify("XmppLoginedEvent", new LocalData(getJid(), resource));
			// The timer starts only after login, and only if this session is still current.
			keepAlive(s);
			// First request of each session. Its reply is handled in iq, which then chains the
			// request for the offline messages themselves.
			request(new IQ(getJid(), "group." + data.getDomain()), "GroupOfflineNumble", "getGroupOfflineMessageNumbleBack");
			// Runs until the server closes the stream (null) or a read throws.
			for (El e = next(p); e != null; e = next(p)) {
				handle(e);
			}
			// A normal close becomes an exception so the catch below treats it like a failure.
			throw new EOFException("stream closed");
		} catch (Exception e) {
			synchronized (this) {
				// Only the current session, when not logged out, reports a loss; a replaced or
				// logged-out session ends silently.
				if (socket == s && !loggedOut) {
					close();
					setState(XmppConnectionState.DISCONNECTED);
					events.notify("XmppConnectionLostEvent", String.valueOf(e));
				}
			}
		}
	}

	/** Opens a stream and reads the server's features. The parser resolves namespaces, so names come without prefix. */
	private XmlPullParser open(Reader in, Writer w) throws Exception {
		// Stream header. The server answers with its own stream start tag, followed by features.
		write(w, "<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='"
				+ data.getDomain() + "' version='1.0'>");
		XmlPullParser p = Xml.newPullParser();
		p.setInput(in);
		// Skips the XML declaration and anything else up to the server's stream start tag, which
		// is left open.
		for (int ev = p.next(); ev != XmlPullParser.START_TAG; ev = p.next()) {
			if (ev == XmlPullParser.END_DOCUMENT) {
				throw new EOFException();
			}
		}
		// Reads the features element and discards it.
		next(p);
		return p;
	}

	private void keepAlive(Socket s) {
		// Seconds to milliseconds, e.g. 60 gives 60000; this is both the first delay and the
		// period.
		final long period = data.getKeepAlive() * 1000L;
		synchronized (this) {
			if (socket != s) {
				return;
			}
			// The timer runs on a daemon thread.
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// A single space is whitespace between stanzas, so it keeps the link busy
					// without meaning anything. It goes through send, so it is skipped unless
					// LOGINED.
					send(" ");
				}
			}, period, period);
		}
	}

	private void handle(El e) throws IOException {
		// Tests run in order: a receipt wins over the type, then group chat, then any message with
		// a body. A message matching none is ignored.
		if (e.name.equals("message")) {
			El received = e.child("received");
			if (received != null) {
				receipt(e, received.attr("id"));
			} else if ("groupchat".equals(e.attr("type"))) {
				groupMessage(e);
			} else if (e.child("body") != null) {
				chatMessage(e);
			}
		} else if (e.name.equals("iq")) {
			iq(e);
		} else if (e.name.equals("error") && e.child("conflict") != null) {
			loggedOut = true;
			close();
			setState(XmppConnectionState.DISCONNECTED);
			MyApplication.getInstance().beiti();
			events.notify("XmppOnConflictEvent");
		}
	}

	private void receipt(El e, String id) {
		// A sender under group., either a room JID or the service itself, marks a group receipt.
		// String.valueOf turns a missing from into "null", so the test doesn't throw.
		if (String.valueOf(e.attr("from")).contains("@group.") || String.valueOf(e.attr("from")).startsWith("group.")) {
			events.notify("XmppOnGroupMessageReceipt");
		} else {
			// Marks the sent message with that id as delivered.
			SQLiteDBService.getInstence().setChatMessageIsDelivered(id, true);
			events.notify("XmppOnMessageReceipt");
		}
	}

	private void chatMessage(El e) throws IOException {
		ISQLiteDBService db = SQLiteDBService.getInstence();
		// The resource is dropped, so u1@d/phone is stored as u1@d.
		String from = bare(e.attr("from"));
		// An empty x element makes the attr reads below yield null when the extension is absent.
		El x = e.child("x") == null ? new El("x") : e.child("x");
		UserBean user = db.getUserBeanByUserjId(from);
		if (user == null) {
			// An unknown sender becomes a new user built from the JID's local part, with name and
			// avatar taken from the extension.
			user = new UserBean(from.substring(0, from.indexOf('@')));
			user.setName(x.attr("name"));
			user.setSmallAvatar(x.attr("avatar"));
		}
		ChatMessage cm = new ChatMessage();
		cm.setMessageId(e.attr("id"));
		cm.setFromuser(from);
		cm.setTouser(bare(e.attr("to")));
		cm.setMessage(e.child("body").text);
		// time is epoch milliseconds when present; without it, the arrival time is used.
		cm.setDateTimelong(x.attr("time") == null ? System.currentTimeMillis() : Long.parseLong(x.attr("time")));
		cm.setMsgtype(MessageType.getType(x.attr("msgtype")));
		cm.setDuration(x.attr("duration") == null ? 0 : Integer.parseInt(x.attr("duration")));
		if (cm.getMsgtype() == MessageType.IMAGE_MSG) {
			cm.setImageUrl(x.attr("url"));
		} else if (cm.getMsgtype() == MessageType.Voice_MSG) {
			cm.setVoiceUrl(x.attr("url"));
		} else if (cm.getMsgtype() == MessageType.VIDEO_MSG) {
			cm.setVideoUrl(x.attr("url"));
		}
		// The message is stored before the receipt is sent and before the screens hear of it.
		db.saveChatMessage(cm, user);
		db.saveLastChatMessageByChatMessage(cm, user);
		// A receipt goes back only when the sender asked for one. It is written directly on this
		// reader thread, not queued through send.
		if (e.child("request") != null) {
			write("<message to='" + esc(from) + "'><received xmlns='urn:xmpp:receipts' id='" + esc(cm.getMessageId()) + "'/></message>");
		}
		MyApplication.getInstance().tongzhi(user.getName(), cm.getMessage());
		events.notify("XmppOnNewMessageArrivedEvent", new Message(cm.getMessageId(), from, cm.getTouser(), cm.getMessage()), cm);
	}

	private void groupMessage(El e) {
		ISQLiteDBService db = SQLiteDBService.getInstence();
		String from = e.attr("from");
		String gid = from.substring(0, from.indexOf('@'));
		El x = e.child("x") == null ? new El("x") : e.child("x");
		GroupMessage gm = new GroupMessage();
		gm.setGroupId(gid);
		gm.setGMessageId(e.attr("id"));
		gm.setMsg_text(e.child("body") == null ? "" : e.child("body").text);
		gm.setMsg_Date(x.attr("time") == null ? System.currentTimeMillis() : Long.parseLong(x.attr("time")));
		gm.setMsgType(MessageType.getType(x.attr("msgtype")));
		gm.setVoice_len(x.attr("duration") == null ? 0 : Integer.parseInt(x.attr("duration")));
		if (gm.getMsgType() == MessageType.IMAGE_MSG) {
			gm.setLink_image(x.attr("url"));
		} else if (gm.getMsgType() == MessageType.Voice_MSG) {
			gm.setLink_voice(x.attr("url"));
		} else if (gm.getMsgType() == MessageType.VIDEO_MSG) {
			gm.setLink_video(x.attr("url"));
		}
		gm.setFromuser(from.substring(from.indexOf('/') + 1) + "@" + data.getDomain());
		gm.setTouser(getJid());
		gm.setFromuserName(x.attr("name"));
		gm.setFromouserhead(x.attr("avatar"));
		Group group = db.getGroupBygroupId(gid);
		// A group not yet stored is saved with the name carried in the message.
		if (group == null) {
			group = new Group();
			group.setGroupId(gid);
			group.setName(x.attr("gname"));
			db.saveGroup(group);
		}
		db.saveGroupMessageByMsg(gm, group);
		db.saveLastChatMessageByGroup(gm, group);
		MyApplication.getInstance().tongzhi(group.getName(), gm.getMsg_text());
		events.notify("XmppOnNewGroupMessageArrivedEvent", gm);
	}

	private void iq(El e) throws IOException {
		// An absent query leaves the action null and the map empty.
		El q = e.child("query") == null ? new El("query") : e.child("query");
		IQ iq = new IQ(e.attr("from"), e.attr("to"));
		iq.setId(e.attr("id"));
		iq.setType(e.attr("type"));
		iq.setAction(q.attr("action"));
		for (El item : q.kids) {
			// Each item becomes one map entry; a repeated name keeps the last value.
			iq.getMap().put(item.attr("name"), item.attr("value"));
		}
		// A set is a server push. It is acknowledged at once, handed to push, and never matched
		// against pending.
		if ("set".equals(iq.getType())) {
			write("<iq type='result' id='" + esc(iq.getId()) + "'/>");
			push(iq);
			return;
		}
		String callback;
		synchronized (pending) {
			// Removing the entry makes a duplicate reply be ignored; replies with unknown ids are
			// dropped too.
			callback = pending.remove(iq.getId());
		}
		if (callback == null) {
			return;
		}
		// Only a successful create is stored as one of the user's groups; an error reply still
		// reaches the screens.
		if ("result".equals(iq.getType()) && callback.equals("XmppOnCreateGroupReceipt")) {
			Group group = new Group();
			group.setGroupId(iq.getMap().get("gid"));
			group.setName(iq.getMap().get("name"));
			SQLiteDBService.getInstence().saveMyGroup(group);
		} else if (callback.equals("getGroupOfflineMessageNumbleBack")) {
			MyApplication.offlineGroup_map.clear();
			MyApplication.offlineGroup_map.putAll(iq.getMap());
			events.notify(callback, iq);
			request(new IQ(getJid(), "group." + data.getDomain()), "GroupOffline", "getGroupOfflineMessageBack");
			return;
		}
		events.notify(callback, iq);
	}

	/** A notice the server pushes: stored, badged, then handed on. */
	private void push(IQ iq) {
		ISQLiteDBService db = SQLiteDBService.getInstence();
		MyApplication app = MyApplication.getInstance();
		Map<String, String> map = iq.getMap();
		// type selects branches in three separate chains: the first stores contact or banner data,
		// the second saves a notice and updates unread markers, and the third dispatches. One type
		// can pass through more than one chain.
		String type = map.get("type");
		if ("personalrequestagree".equals(type)) {
			UserBean user = new UserBean(map.get("uid"));
			user.setName(map.get("name"));
			user.setSmallAvatar(map.get("avatar"));
			user.setPosition(map.get("post"));
			db.saveContacts(user);
			app.upcontactslist();
		} else if ("personalrequestdelete".equals(type)) {
			db.deleteUserBeanByUserUId(map.get("uid"));
			db.deleteChatMessageByUserjId(map.get("uid") + "@" + data.getDomain());
			db.deleteSMessageByUserId(map.get("uid"));
			app.beishan();
			app.upcontactslist();
		} else if ("plazanotify".equals(type) || "sharenotify".equals(type)) {
			// a comment on or praise of one's post or share: the banner of its list
			PlazanotifyBean notice = new PlazanotifyBean();
			// number must be an integer string. Otherwise parseInt throws up through handle, and
			// session's catch closes the connection.
			notice.setNumber(Integer.parseInt(map.get("number")));
			notice.setAvatar(map.get("avatar"));
			notice.setTextid(map.get("textid"));
			notice.setCommentuid(map.get("uid"));
			notice.setCommentname(map.get("name"));
			notice.setCommenttext(map.get("commenttext"));
			if ("plazanotify".equals(type)) {
				app.isplazanotify(notice, false);
			} else {
				app.issharenotify(notice, false);
			}
		}
		// Only incoming friend requests and the four group types become stored notices.
		if ("personalrequest".equals(type) || GROUP.contains(type)) {
			Notify n = new Notify();
			n.setNotifyId(iq.getId());
			n.setGid(map.get("gid"));
			n.setGname(map.get("gname"));
			n.setGavatar(map.get("gavatar"));
			n.setUid(map.get("uid"));
			n.setName(map.get("name"));
			n.setAvatar(map.get("avatar"));
			n.setPost(map.get("post"));
			n.setState(map.get("agree"));
			n.setDate(System.currentTimeMillis());
			n.setGroupNotify(GROUP.contains(type));
			// personalrequest gets type 0, and group types run from 11 to 14 in GROUP order, so
			// invite is 13.
			n.setType(n.isGroupNotify() ? 11 + GROUP.indexOf(type) : PERSONAL.indexOf(type));
			db.saveNotify(n);
			if (n.isGroupNotify()) {
				app.noreadpreferencescicle();
				app.isnoreadquanzi();
			} else {
				app.noreadpreferencesfriend();
				app.isnoread();
			}
		}
		// The event name is built from type, e.g. ReciverNOTIFY_invite, so each listed type must
		// match an IXmppNotify method name.
		if (PERSONAL.contains(type) || GROUP.contains(type)) {
			events.notify("ReciverNOTIFY_" + type, iq);
		} else if ("groupchat".equals(type)) {
			events.notify("ReciverGroupChatNotify", iq);
		}
	}

	/** Sends a private message to cm.getTouser(); the receipt comes as XmppOnMessageReceipt. */
	public void sendChatMessage(ChatMessage cm) {
		// Any type other than image or voice reads the video URL; esc sends a null URL as an empty
		// attribute.
		String url = cm.getMsgtype() == MessageType.IMAGE_MSG ? cm.getImageUrl()
				: cm.getMsgtype() == MessageType.Voice_MSG ? cm.getVoiceUrl() : cm.getVideoUrl();
		// Every private message asks for a delivery receipt.
		send("<message type='chat' id='" + esc(cm.getMessageId()) + "' to='" + esc(cm.getTouser()) + "'><body>"
				+ esc(cm.getMessage()) + "</body>" + x(cm.getMsgtype(), url, cm.getDuration())
				+ "<request xmlns='urn:xmpp:receipts'/></message>");
	}

	/** Sends to the members of gm.getGroupId(); the server's receipt comes as XmppOnGroupMessageReceipt. */
	public void sendGroupMessage(GroupMessage gm) {
		String url = gm.getMsgType() == MessageType.IMAGE_MSG ? gm.getLink_image()
				: gm.getMsgType() == MessageType.Voice_MSG ? gm.getLink_voice() : gm.getLink_video();
		send("<message type='groupchat' id='" + esc(gm.getGMessageId()) + "' to='" + esc(gm.getGroupId()) + "@group."
				+ data.getDomain() + "'><body>" + esc(gm.getMsg_text()) + "</body>" + x(gm.getMsgType(), url, gm.getVoice_len())
				+ "</message>");
	}

	/** Map {name, uids: comma-separated members}; answered by XmppOnCreateGroupReceipt with {gid, name}. */
	public void sendGroupCreate(IQ iq) {
		request(iq, "CreateGroup", "XmppOnCreateGroupReceipt");
	}

	/** {gid, uids}: the owner adds members. */
	public void sendGroupAddMember(IQ iq) {
		request(iq, "AddMember", null);
	}

	/** {gid, uid}: the owner removes a member. */
	public void sendGroupDeleteMember(IQ iq) {
		request(iq, "DeleteMember", null);
	}

	/** {gid}: leave the group. */
	public void sendGroupQuiet(IQ iq) {
		request(iq, "Quiet", null);
	}

	/** {gid}: turn a discussion into a group. */
	public void sendGroupLeveUp(IQ iq) {
		request(iq, "LeveUp", null);
	}

	/** {gid, agree "1"|"0"}: the invitee answers; the owner gets ReciverNOTIFY_inviteprocess. */
	public void sendGroupInvitedReBack(IQ iq) {
		request(iq, "InvitedReBack", null);
	}

	/** {gid}: ask to join; the owner gets ReciverNOTIFY_joinrequest. */
	public void sendGroupRequestAdd(IQ iq) {
		request(iq, "RequestAdd", null);
	}

	/** {gid, uid, agree "1"|"0"}: the owner answers; the asker gets ReciverNOTIFY_requestprocess. */
	public void sendGroupRequestDealWith(IQ iq) {
		request(iq, "RequestDealWith", null);
	}

	/** {uid, post}: the other user gets ReciverNOTIFY_personalrequest. */
	public void sendGroupMakeFriend(IQ iq) {
		request(iq, "MakeFriend", null);
	}

	/** {uid, agree "1"|"0"}: the asker gets ReciverNOTIFY_personalrequestagree or ...refuse. */
	public void sendGroupAgreeFriend(IQ iq) {
		request(iq, "AgreeFriend", null);
	}

	/** {uid}: the other user gets ReciverNOTIFY_personalrequestdelete. */
	public void sendGroupDeleteFriend(IQ iq) {
		request(iq, "DeleteFriend", null);
	}

	private void request(IQ iq, String action, String callback) {
		synchronized (pending) {
			// The id is assigned and registered under one lock, so two requests never share one;
			// the third request of the process gets iq3.
			iq.setId("iq" + (++seq));
			// Without an explicit callback, the reply event is sendGroup + action + Back, e.g.
			// sendGroupQuietBack.
			pending.put(iq.getId(), callback == null ? "sendGroup" + action + "Back" : callback);
		}
		iq.setAction(action);
		StringBuilder sb = new StringBuilder("<iq type='set' id='").append(iq.getId()).append("'");
		// to is optional; with a null or empty target the attribute is left out.
		if (iq.getTo() != null && iq.getTo().length() > 0) {
			sb.append(" to='").append(esc(iq.getTo())).append("'");
		}
		// The action is written as is; every other value passes through esc.
		sb.append("><query xmlns='ai:iq' action='").append(action).append("'>");
		for (Map.Entry<String, String> en : iq.getMap().entrySet()) {
			sb.append("<item name='").append(esc(en.getKey())).append("' value='").append(esc(en.getValue())).append("'/>");
		}
		send(sb.append("</query></iq>").toString());
	}

	private static String x(MessageType type, String url, int duration) {
		// A null type is sent as TEXT_MSG, and the type goes out as its string form.
		return "<x xmlns='ai:msg' msgtype='" + (type == null ? MessageType.TEXT_MSG : type) + "' url='" + esc(url)
				+ "' duration='" + duration + "'/>";
	}

	/** Writes from any thread, in order, off the caller's thread. */
	private void send(final String xml) {
		// Runs on the executor thread. A stanza queued while not logged in is dropped, not held
		// for later.
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (state == XmppConnectionState.LOGINED) {
						write(xml);
					}
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
		});
	}

	private void write(String xml) throws IOException {
		write(out, xml);
	}

	private static void write(Writer w, String xml) throws IOException {
		// Locking on the writer keeps stanzas from interleaving, since the reader thread writes
		// receipts and acknowledgements directly.
		synchronized (w) {
			w.write(xml);
			w.flush();
		}
	}

	private static String bare(String jid) {
		// Strips the resource; null or a JID without a slash comes back unchanged.
		return jid == null || jid.indexOf('/') < 0 ? jid : jid.substring(0, jid.indexOf('/'));
	}

	private static String esc(String s) {
		// & is replaced first so the entities added after it are not escaped twice.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

	/** The next element of the stream, read whole; null once the server closes the stream. */
	private static El next(XmlPullParser p) throws Exception {
		while (true) {
			// A start tag yields its whole subtree. An end tag at this depth can only be the
			// stream's own closing tag, so it returns null.
			int ev = p.next();
			if (ev == XmlPullParser.START_TAG) {
				return read(p);
			} else if (ev == XmlPullParser.END_TAG) {
				return null;
			} else if (ev == XmlPullParser.END_DOCUMENT) {
				throw new EOFException();
			}
		}
	}

	/**
	 * Recursive: entered with the parser on a start tag, it returns with the parser on the
	 * matching end tag. Direct text is concatenated, and child elements are kept separately in
	 * kids.
	 */
	private static El read(XmlPullParser p) throws Exception {
		El e = new El(p.getName());
		for (int i = 0; i < p.getAttributeCount(); i++) {
			e.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		for (int ev = p.next(); ev != XmlPullParser.END_TAG; ev = p.next()) {
			if (ev == XmlPullParser.START_TAG) {
				e.kids.add(read(p));
			} else if (ev == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (ev == XmlPullParser.END_DOCUMENT) {
				throw new EOFException();
			}
		}
		e.text = text.toString();
		return e;
	}

	/** An element as read off the stream. */
	private static class El {
		final String name;
		final HashMap<String, String> attrs = new HashMap<String, String>();
		final ArrayList<El> kids = new ArrayList<El>();
		String text = "";

		El(String name) {
			this.name = name;
		}

		String attr(String n) {
			return attrs.get(n);
		}

		/**
		 * First child with that name, or null.
		 */
		El child(String n) {
			for (El k : kids) {
				if (k.name.equals(n)) {
					return k;
				}
			}
			return null;
		}
	}
}
