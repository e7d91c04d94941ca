// Stand-in for the app's IM server: a small XMPP endpoint (domain "ai", groups at "group.ai") that
// StubServer starts beside its HTTP side, on the same Store. It logs users in with SASL PLAIN against
// the tokens login.action issued, binds, routes chat and group messages (kept while the receiver is
// offline), passes receipts on, ends an older session of the same user with a conflict, and answers
// the app's requests (an iq holding one <query xmlns='ai:iq' action='...'> of <item name value/>),
// pushing the notices (action 'notify', item 'type') to the users they concern.
package com.galrevan.stub;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImServer {
	static final String DOMAIN = "ai";
	private static ServerSocket server;
	/** Logged-in sessions by uid; guarded by the store's lock. */
	private static final Map<String, Session> online = new HashMap<String, Session>();

	public static synchronized void start(String host, int port) {
		if (server != null) return;
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(host, port));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ServerSocket s = server;
		Thread t = new Thread(() -> {
			try {
				while (true) new Thread(new Session(s.accept()), "im-session").start();
			} catch (IOException closed) {
				// stopped
			}
		}, "im-accept");
		t.setDaemon(true);
		t.start();
	}

	public static synchronized void stop() {
		if (server == null) return;
		try {
			server.close();
		} catch (IOException ignored) {
			// already closed
		}
		server = null;
		synchronized (StubServer.store()) {
			for (Session s : online.values()) s.close();
			online.clear();
		}
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	static String query(String action, Map<String, String> map) {
		StringBuilder sb = new StringBuilder("<query xmlns='ai:iq' action='").append(esc(action)).append("'>");
		for (Map.Entry<String, String> e : map.entrySet())
			sb.append("<item name='").append(esc(e.getKey())).append("' value='").append(esc(e.getValue())).append("'/>");
		return sb.append("</query>").toString();
	}

	/** Writes to the user's session once it is available, else keeps it: {gid or null, xml}. */
	static void deliver(Store st, String uid, String gid, String xml) {
		Session s = online.get(uid);
		try {
			if (s != null && s.available) {
				s.write(xml);
				return;
			}
		} catch (IOException gone) {
			// kept below
		}
		st.offlineOf(uid).add(new String[] {gid, xml});
	}

	/** The user's card for a notice: uid, name, avatar, post, and the extra pairs. */
	static Map<String, String> card(Store st, String uid, String... kv) {
		Store.User u = st.users.get(uid);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("uid", uid);
		m.put("name", u.name());
		m.put("avatar", u.card.get("smallavatar"));
		m.put("post", u.card.get("position"));
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, String> card(Store st, Store.Group g, String uid, String... kv) {
		Map<String, String> m = card(st, uid, kv);
		m.put("gid", g.gid);
		m.put("gname", g.name);
		m.put("gavatar", g.avatar);
		return m;
	}

	static void push(Store st, String to, String type, Map<String, String> map) {
		map.put("type", type);
		deliver(st, to, null, "<iq type='set' id='n" + st.nextId() + "' from='" + DOMAIN + "'>" + query("notify", map) + "</iq>");
	}

	/** An element as read off the stream. */
	static class El {
		final String name;
		final Map<String, String> attrs = new HashMap<String, String>();
		final List<El> kids = new ArrayList<El>();
		String text = "";

		El(String name) {
			this.name = name;
		}

		String attr(String n) {
			return attrs.get(n);
		}

		El child(String n) {
			for (El k : kids) if (k.name.equals(n)) return k;
			return null;
		}
	}

	static El next(XmlPullParser p) throws Exception {
		while (true) {
			int ev = p.next();
			if (ev == XmlPullParser.START_TAG) return read(p);
			if (ev == XmlPullParser.END_TAG) return null;
			if (ev == XmlPullParser.END_DOCUMENT) throw new EOFException();
		}
	}

	static El read(XmlPullParser p) throws Exception {
		El e = new El(p.getName());
		for (int i = 0; i < p.getAttributeCount(); i++) e.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
		StringBuilder text = new StringBuilder();
		for (int ev = p.next(); ev != XmlPullParser.END_TAG; ev = p.next()) {
			if (ev == XmlPullParser.START_TAG) e.kids.add(read(p));
			else if (ev == XmlPullParser.TEXT) text.append(p.getText());
			else if (ev == XmlPullParser.END_DOCUMENT) throw new EOFException();
		}
		e.text = text.toString();
		return e;
	}

	/** One client connection. */
	static class Session implements Runnable {
		final Socket socket;
		Reader in;
		Writer out;
		String uid, resource;
		boolean available;

		Session(Socket socket) {
			this.socket = socket;
		}

		String jid() {
			return uid + "@" + DOMAIN + "/" + resource;
		}

		synchronized void write(String xml) throws IOException {
			out.write(xml);
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
				// closed
			}
		}

		/** Reads the client's stream header and answers with its own and these features. */
		XmlPullParser open(String features) throws Exception {
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setInput(in);
			for (int ev = p.next(); ev != XmlPullParser.START_TAG; ev = p.next())
				if (ev == XmlPullParser.END_DOCUMENT) throw new EOFException();
			// Only the given features are offered, so no STARTTLS step ever happens. The header
			// also has no id attribute, which XMPP requires the receiving side to send.
			write("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='"
					+ DOMAIN + "' version='1.0'><stream:features>" + features + "</stream:features>");
			return p;
		}

		@Override
		public void run() {
			Store st = StubServer.store();
			try {
				in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				XmlPullParser p = open("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
				El auth = next(p);
				String[] plain = new String(Base64.getDecoder().decode(auth.text.trim()), StandardCharsets.UTF_8).split("\0", -1);
				synchronized (st) {
					if (plain.length == 3 && st.uidOf(plain[1], plain[2]) != null) uid = plain[1];
				}
				// A failed login ends the stream at once, while XMPP lets a client retry SASL on
				// the same stream.
				if (uid == null) {
					write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure></stream:stream>");
					return;
				}
				write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
				p = open("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>");
				for (El e = next(p); e != null; e = next(p)) {
					synchronized (st) {
						handle(st, e);
					}
				}
				write("</stream:stream>");
			} catch (Exception e) {
				// the client went away
			} finally {
				synchronized (st) {
					if (uid != null && online.get(uid) == this) online.remove(uid);
				}
				close();
			}
		}

		/**
		 * An element outside these branches, such as an iq of type get or an iq with another
		 * child, gets no reply; in XMPP every get or set iq must be answered, with an error if it
		 * is not supported.
		 */
		void handle(Store st, El e) throws IOException {
			if (e.name.equals("presence")) {
				// Any presence, even one of type unavailable, marks the session available; in XMPP
				// an unavailable presence ends availability. Presence is also never broadcast to
				// contacts here.
				available = true;
				flush(st, false);
			} else if (e.name.equals("message")) {
				message(st, e);
			} else if (e.name.equals("iq") && e.child("bind") != null) {
				El res = e.child("bind").child("resource");
				resource = res == null || res.text.isEmpty() ? "android" : res.text;
				Session old = online.put(uid, this);
				if (old != null) {
					try {
						old.write("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
					} catch (IOException gone) {
						// closed anyway
					}
					old.close();
				}
				write("<iq type='result' id='" + esc(e.attr("id")) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + esc(jid())
						+ "</jid></bind></iq>");
			} else if (e.name.equals("iq") && "set".equals(e.attr("type")) && e.child("query") != null) {
				El q = e.child("query");
				Map<String, String> in = new HashMap<String, String>(), out = new LinkedHashMap<String, String>();
				for (El i : q.kids) in.put(i.attr("name"), i.attr("value"));
				String type = "result";
				try {
					request(st, q.attr("action"), in, out);
				} catch (StubServer.Fail f) {
					type = "error";
					out.clear();
					out.put("code", f.code);
					out.put("msg", f.getMessage());
				}
				write("<iq type='" + type + "' id='" + esc(e.attr("id")) + "'>" + query(q.attr("action"), out) + "</iq>");
			}
		}

		/** Sends the kept group messages (group) or the kept chat messages and notices; after chat history, the history push. */
		void flush(Store st, boolean group) throws IOException {
			int chats = 0;
			for (Iterator<String[]> it = st.offlineOf(uid).iterator(); it.hasNext();) {
				String[] kept = it.next();
				if ((kept[0] != null) == group) {
					write(kept[1]);
					it.remove();
					chats += kept[1].startsWith("<message type='chat'") ? 1 : 0;
				}
			}
			if (chats > 0) push(st, uid, "groupchat", new LinkedHashMap<String, String>(Map.of("count", String.valueOf(chats))));
		}

		void message(Store st, El e) throws IOException {
			String to = e.attr("to") == null ? "" : e.attr("to"), toId = to.replaceFirst("@.*", "");
			El received = e.child("received");
			if (received != null) {
				deliver(st, toId, null, "<message from='" + esc(jid()) + "' to='" + esc(to) + "'><received xmlns='urn:xmpp:receipts' id='"
						+ esc(received.attr("id")) + "'/></message>");
				return;
			}
			Store.User me = st.users.get(uid);
			El x = e.child("x") == null ? new El("x") : e.child("x");
			// the message's content; <x> is left open for the group's name
			String body = "<body>" + esc(e.child("body") == null ? "" : e.child("body").text) + "</body><x xmlns='ai:msg' msgtype='"
					+ esc(x.attr("msgtype")) + "' url='" + esc(x.attr("url")) + "' duration='" + esc(x.attr("duration")) + "' time='"
					+ System.currentTimeMillis() + "' name='" + esc(me.name()) + "' avatar='" + esc(me.card.get("smallavatar")) + "'";
			if ("groupchat".equals(e.attr("type"))) {
				Store.Group g = st.groups.get(toId);
				if (g == null || !g.members.contains(uid)) return;
				String from = g.gid + "@group." + DOMAIN;
				String xml = "<message type='groupchat' id='" + esc(e.attr("id")) + "' from='" + from + "/" + uid + "'>" + body + " gname='"
						+ esc(g.name) + "'/></message>";
				// The sender gets no copy of its own group message, only a receipt; an XMPP
				// multi-user chat room reflects each message to every occupant, the sender
				// included.
				for (String m : g.members) if (!m.equals(uid)) deliver(st, m, g.gid, xml);
				write("<message from='" + from + "'><received xmlns='urn:xmpp:receipts' id='" + esc(e.attr("id")) + "'/></message>");
			} else if (st.users.containsKey(toId)) {
				deliver(st, toId, null, "<message type='chat' id='" + esc(e.attr("id")) + "' from='" + esc(jid()) + "' to='" + toId + "@"
						+ DOMAIN + "'>" + body + "/>" + (e.child("request") != null ? "<request xmlns='urn:xmpp:receipts'/>" : "") + "</message>");
			}
		}

		Store.Group group(Store st, Map<String, String> in, boolean owned) {
			Store.Group g = st.groups.get(StubServer.str(in.get("gid")));
			StubServer.need(g != null, "404", "群不存在");
			StubServer.need(!owned || uid.equals(g.owner), "403", "只有群主可以操作");
			return g;
		}

		void request(Store st, String action, Map<String, String> in, Map<String, String> out) throws IOException {
			String who = StubServer.str(in.get("uid"));
			boolean agree = !"0".equals(in.get("agree"));
			Store.Group g;
			switch (StubServer.str(action)) {
				case "MakeFriend":
					StubServer.need(st.users.containsKey(who) && !who.equals(uid), "404", "用户不存在");
					StubServer.need(!st.isFriend(uid, who), "409", "已经是好友");
					st.requests.add("friend:" + uid + ":" + who);
					push(st, who, "personalrequest", card(st, uid));
					break;
				case "AgreeFriend":
					StubServer.need(st.requests.remove("friend:" + who + ":" + uid), "404", "没有这个好友请求");
					if (agree) st.makeFriends(uid, who);
					push(st, who, agree ? "personalrequestagree" : "personalrequestrefuse", card(st, uid));
					break;
				case "DeleteFriend":
					StubServer.need(st.isFriend(uid, who), "404", "不是好友");
					st.unfriend(uid, who);
					push(st, who, "personalrequestdelete", card(st, uid));
					break;
				case "CreateGroup":
					g = new Store.Group();
					g.gid = st.nextId();
					g.name = StubServer.str(in.get("name"));
					g.owner = uid;
					g.members.add(uid);
					st.groups.put(g.gid, g);
					addMembers(st, g, in);
					out.put("gid", g.gid);
					out.put("name", g.name);
					break;
				case "AddMember":
					addMembers(st, group(st, in, true), in);
					break;
				case "DeleteMember":
					g = group(st, in, true);
					StubServer.need(!who.equals(uid) && g.members.remove(who), "404", "不是群成员");
					break;
				case "Quiet":
					g = group(st, in, false);
					StubServer.need(!uid.equals(g.owner) && g.members.remove(uid), "403", "群主不能退出");
					break;
				case "LeveUp":
					g = group(st, in, true);
					StubServer.need(g.status == 0, "409", "已经是群");
					g.status = 1;
					break;
				case "InvitedReBack":
					g = group(st, in, false);
					StubServer.need(st.requests.remove("invite:" + g.gid + ":" + uid), "404", "没有这个邀请");
					if (agree) g.members.add(uid);
					push(st, g.owner, "inviteprocess", card(st, g, uid, "agree", agree ? "1" : "0"));
					break;
				case "RequestAdd":
					g = group(st, in, false);
					StubServer.need(!g.members.contains(uid), "409", "已经在群里");
					st.requests.add("join:" + g.gid + ":" + uid);
					push(st, g.owner, "joinrequest", card(st, g, uid));
					break;
				case "RequestDealWith":
					g = group(st, in, true);
					StubServer.need(st.requests.remove("join:" + g.gid + ":" + who), "404", "没有这个申请");
					if (agree) g.members.add(who);
					push(st, who, "requestprocess", card(st, g, uid, "agree", agree ? "1" : "0"));
					break;
				case "GroupOfflineNumble":
					for (String[] kept : st.offlineOf(uid))
						if (kept[0] != null) out.put(kept[0], String.valueOf(StubServer.num(out.get(kept[0]), 0) + 1));
					break;
				case "GroupOffline":
					flush(st, true);
					break;
				default:
					StubServer.need(false, "501", "不支持的请求");
			}
		}

		void addMembers(Store st, Store.Group g, Map<String, String> in) {
			for (String m : StubServer.str(in.get("uids")).split(","))
				if (st.users.containsKey(m) && !g.members.contains(m)) g.members.add(m);
		}
	}
}
