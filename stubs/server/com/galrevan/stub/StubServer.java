// Stand-in for the app's backend: the HTTP .action endpoints (port 18080, /Zhaoshang/) and the media
// server (port 8080, /MediaServer/service/AvatarService and FileService, and the stored files), doing the
// work on the in-memory Store. Operator content comes from data.json beside this file. Orders stay unpaid:
// payment is a billing service that this stand-in does not complete.
package com.galrevan.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the HTTP actions and the media upload and download paths against one in-memory Store, and
 * starts the IM server with them; start and stop do nothing when already in that state, because
 * both check whether api is set. start loads data.json and, through files, turns its bare image
 * and page names into media URLs before the Store is built. For an action request, query
 * parameters are read before the form body, so a name in the query wins, and dispatch runs under
 * the store's lock. A Fail becomes a result "0" reply with its code and message, and any other
 * return becomes result "1". Uploads are split from the multipart body by hand and saved under a
 * fresh Store id plus the given extension. They are served from the temp folder first, then from
 * the files folder beside data.json.
 */
public class StubServer {
	static final String DIR = "stubs/server/com/galrevan/stub/";
	static final String HOST = System.getProperty("galrevan.host", "127.0.0.1");
	static final String FILES = "http://" + HOST + ":8080/MediaServer/files/";
	static final int PAGE = 20;
	static final Charset UTF8 = StandardCharsets.UTF_8;
	private static HttpServer api, media;
	private static Store store;
	private static Path uploads;
	private static final Random random = new Random();
	/** Actions and media services that fail, as a backend in trouble does: an action answers HTTP 500, a media
	 *  service its failure reply. Tests put a name in and take it out. */
	public static final Set<String> failing = ConcurrentHashMap.newKeySet();
	/** Set by a test: the uploads that the media side still stores before it fails the next one (HTTP 500). */
	public static int uploadsBeforeFailure = -1;

	public static synchronized void start() {
		if (api != null) return;
		try {
			store = new Store((JSONObject) files(JSON.parse(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), UTF8))));
			uploads = Files.createTempDirectory("galrevan-media");
			api = HttpServer.create(new InetSocketAddress(HOST, 18080), 0);
			api.createContext("/Zhaoshang/", StubServer::action);
			media = HttpServer.create(new InetSocketAddress(HOST, 8080), 0);
			media.createContext("/MediaServer/service/", StubServer::upload);
			media.createContext("/MediaServer/files/", StubServer::file);
			api.start();
			media.start();
			ImServer.start(HOST, 5222);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (api == null) return;
		api.stop(0);
		media.stop(0);
		ImServer.stop();
		api = media = null;
	}

	public static Store store() {
		return store;
	}

	public static void main(String[] args) {
		start();
		System.out.println("stand-in backend on http://" + HOST + ":18080/Zhaoshang/ and :8080/MediaServer/, XMPP :5222");
	}

	/** Points the bare file names of data.json (images, pages) at the files that the media side serves. */
	static Object files(Object o) {
		if (o instanceof JSONObject) for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) e.setValue(files(e.getValue()));
		if (o instanceof JSONArray) ((JSONArray) o).replaceAll(StubServer::files);
		return o instanceof String && ((String) o).matches("[\\w-]+\\.(png|jpg|html)") ? FILES + o : o;
	}

	/** A failure that the envelope reports as {"result":"0","error":{code,msg}}. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static void need(boolean ok, String code, String msg) {
		if (!ok) throw new Fail(code, msg);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	static JSONObject ok(Object data) {
		return data == null ? obj("result", "1") : obj("result", "1", "data", data);
	}

	/** Page p (from 1) of the list, PAGE rows each. */
	static <T> List<T> page(List<T> list, Map<String, String> p) {
		int n = Math.max(1, num(p.get("page"), 1)), from = Math.min(list.size(), (n - 1) * PAGE);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + PAGE)));
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> form(String s, Map<String, String> p) {
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.putIfAbsent(URLDecoder.decode(kv.substring(0, i), UTF8).trim(), URLDecoder.decode(kv.substring(i + 1), UTF8));
		}
		return p;
	}

	static void action(HttpExchange x) throws IOException {
		String body = new String(x.getRequestBody().readAllBytes(), UTF8);
		Map<String, String> p = form(body, form(x.getRequestURI().getRawQuery(), new HashMap<String, String>()));
		String name = x.getRequestURI().getPath().replaceFirst(".*/", "").replace(".action", "");
		if (failing.contains(name)) {
			send(x, 500, "text/plain", "server error".getBytes(UTF8));
			return;
		}
		Object reply;
		synchronized (store) {
			try {
				reply = dispatch(name, p);
			} catch (Fail f) {
				reply = obj("result", "0", "error", obj("code", f.code, "msg", f.getMessage()));
			}
		}
		send(x, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(UTF8));
	}

	/** The caller's uid when uid and token match a login, else a failure. */
	static String me(Map<String, String> p) {
		String uid = store.uidOf(p.get("uid"), p.get("token"));
		need(uid != null, "401", "请先登录");
		return uid;
	}

	static String code(String phone) {
		need(phone != null && phone.trim().length() > 0, "400", "请输入手机号");
		String c = String.valueOf(100000 + random.nextInt(900000));
		store.codes.put(phone.trim(), c);
		return c;
	}

	static void checkCode(String phone, String code) {
		need(code != null && code.equals(store.codes.get(str(phone).trim())), "402", "验证码错误");
	}

	static Object dispatch(String name, Map<String, String> p) {
		Store s = store;
		JSONObject d = s.data;
		switch (name) {
			// account and session
			case "isregisted":
				return ok(obj("isRegisted", s.byPhone(str(p.get("phone"))) != null ? "1" : "0"));
			case "registverifycode":
				return ok(obj("verifyCode", code(p.get("phone"))));
			case "isavailable":
				checkCode(p.get("phone"), p.get("verifyCode"));
				return ok(null);
			case "userregist": {
				checkCode(p.get("phone"), p.get("verifyCode"));
				need(s.byPhone(p.get("phone")) == null, "403", "该用户已经存在");
				String pwd = Store.decrypt(p.get("passwd"));
				need(pwd != null && pwd.length() > 0, "400", "密码无效");
				Store.User u = s.addUser(p.get("phone"), pwd, str(p.get("name")));
				String[][] keys = {{"sex", "sex"}, {"comName", "companyname"}, {"position", "position"},
						{"smallAvatar", "smallavatar"}, {"largeAvatar", "largeavatar"}};
				for (String[] k : keys) u.card.put(k[1], str(p.get(k[0])));
				s.codes.remove(u.phone);
				return ok(null);
			}
			// password reset (ActResetPassword)
			case "resetpasswd": {
				checkCode(p.get("phone"), p.get("verifyCode"));
				Store.User u = s.byPhone(str(p.get("phone")));
				need(u != null, "404", "该用户不存在");
				String pwd = Store.decrypt(p.get("passwd"));
				need(pwd != null && pwd.length() > 0, "400", "密码无效");
				u.password = pwd;
				s.codes.remove(u.phone);
				return ok(null);
			}
			case "login": {
				Store.User u = s.byPhone(str(p.get("username")));
				need(u != null && u.password.equals(Store.decrypt(p.get("passwd"))), "1001", "用户名或密码错误");
				String[] t = s.issue(u.uid);
				return ok(obj("uid", u.uid, "name", u.name(), "token", t[0], "refresh_token", t[1], "medal", u.card.get("medal")));
			}
			case "reflush": {
				String old = s.refreshTokens.get(p.get("refresh_token"));
				need(old != null && s.uidOf(p.get("uid"), old) != null, "401", "请重新登录");
				s.refreshTokens.remove(p.get("refresh_token"));
				s.tokens.remove(old);
				String[] t = s.issue(p.get("uid"));
				return ok(obj("token", t[0], "expires", "7200", "refresh_token", t[1]));
			}
			case "logout":
				if (s.uidOf(p.get("uid"), p.get("token")) != null) s.tokens.remove(p.get("token"));
				return ok(null);
			case "options":
				return ok(d.get("options"));
			case "functionflag":
				return ok(obj("flag", d.getJSONObject("functionflag").getIntValue(str(p.get("code")))));
			case "newversion":
				return ok(obj("new_version", d.get("version")));
			// people
			case "searchvcard": {
				String uid = p.get("searchperson") != null ? p.get("searchperson") : me(p), mine = p.get("uid");
				Store.User u = s.users.get(uid);
				need(u != null, "404", "用户不存在");
				JSONObject card = obj("uid", u.uid);
				card.putAll(u.card);
				card.put("isfriend", mine != null && s.isFriend(mine, uid) ? "1" : "0");
				return ok(card);
			}
			case "setvcard": {
				Store.User u = s.users.get(me(p));
				JSONObject in;
				try {
					in = JSON.parseObject(p.get("data"));
				} catch (Exception e) {
					in = null;
				}
				need(in != null, "400", "资料格式错误");
				for (String k : Store.CARD) if (in.containsKey(k) && !k.equals("phone")) u.card.put(k, str(in.getString(k)));
				return ok(null);
			}
			case "friendlist": {
				JSONArray list = new JSONArray();
				for (String f : s.friendsOf(me(p))) {
					Store.User u = s.users.get(f);
					list.add(obj("uid", u.uid, "name", u.name(), "avatar", u.card.get("smallavatar"), "position", u.card.get("position")));
				}
				return ok(obj("version", String.valueOf(list.size()), "friend", list));
			}
			case "nearby": {
				List<Object> all = people(me(p), null);
				List<Object> rows = page(all, p);
				return ok(obj("more", String.valueOf(num(p.get("page"), 1) * PAGE < all.size()), "nearby", rows));
			}
			case "shake": {
				List<Object> all = people(me(p), null);
				need(!all.isEmpty(), "404", "没有摇到人");
				return ok(obj("people", all.get(random.nextInt(all.size()))));
			}
			case "companysearch":
				return ok(obj("list", page(people(me(p), str(p.get("key")).trim()), p)));
			case "groupinfo": {
				Store.Group g = s.groups.get(str(p.get("gid")));
				if (g == null) return ok(obj());
				Store.User owner = s.users.get(g.owner);
				return ok(obj("gid", g.gid, "name", g.name, "introduce", g.introduce, "area", g.area, "type", g.type,
						"status", g.status, "picture", obj("count", "0"), "groupmembercount", String.valueOf(g.members.size()),
						"creater", obj("id", g.owner, "name", owner == null ? "" : owner.name()), "smallavatar", g.avatar,
						"largeavatar", g.avatar, "push", 1, "private", 0, "ingroup", g.members.contains(p.get("uid")) ? 1 : 0));
			}
			case "minegroup": {
				String uid = me(p);
				if (!str(p.get("username")).isEmpty()) uid = p.get("username"); // profile: MyCircleActivity, another user's groups
				JSONArray list = new JSONArray();
				for (Store.Group g : s.groups.values())
					if (g.members.contains(uid) && (p.get("status") == null || num(p.get("status"), 1) == g.status)) list.add(obj("gid", g.gid, "name", g.name, "avatar", g.avatar, "type", g.type));
				return ok(obj("group", list));
			}
			// home content
			case "advertise":
				return ok(obj("advertise", d.get("banners")));
			case "paperlist": {
				List<Object> list = new ArrayList<Object>();
				for (Object o : d.getJSONArray("papers")) if (((JSONObject) o).getString("type").equals(p.get("type"))) list.add(o);
				return ok(obj("list", page(list, p)));
			}
			case "teacherlist":
				return ok(obj("list", page(d.getJSONArray("teachers"), p)));
			case "papercomment": {
				String uid = me(p);
				JSONObject paper = paper(d, p.get("id"));
				need(str(p.get("content")).trim().length() > 0, "400", "请输入评论内容");
				JSONArray cs = paper.getJSONArray("comments");
				if (cs == null) paper.put("comments", cs = new JSONArray());
				cs.add(obj("uid", uid, "content", p.get("content"), "datetime", System.currentTimeMillis()));
				return ok(null);
			}
			case "addactivity": {
				JSONObject a = obj("id", s.nextId(), "creater", me(p), "datetime", System.currentTimeMillis());
				for (String k : new String[] {"gid", "title", "address", "begintime", "endtime", "joinendtime", "limit",
						"smallpicture", "largepicture", "content", "activityType"}) a.put(k, str(p.get(k)));
				need(a.getString("title").trim().length() > 0, "400", "请输入活动标题");
				s.activities.add(a);
				return ok(obj("id", a.get("id")));
			}
			// plaza posts and success shares
			case "plazalist":
			case "sucssharelist": {
				boolean plaza = name.equals("plazalist");
				String type = str(p.get("type")), uid = p.get("uid");
				// MyReleaseActivity: the posts of the caller (type myself) or of userid (type search)
				String owner = type.equals("myself") ? me(p) : type.equals("search") ? str(p.get("userid")) : null;
				List<Store.Post> list = new ArrayList<Store.Post>();
				for (Store.Post post : plaza ? s.posts : s.shares)
					if ((owner == null || owner.equals(post.uid))
							&& (!type.startsWith("vip") || s.users.get(post.uid).card.get("medal").startsWith("vip"))) list.add(post);
				Comparator<Store.Post> newest = Comparator.comparingLong(post -> -post.datetime);
				list.sort(type.endsWith("hot") ? Comparator.<Store.Post>comparingInt(post -> -post.praisers.size())
						.thenComparingInt(post -> -post.scan).thenComparing(newest) : newest);
				JSONArray rows = new JSONArray();
				for (Store.Post post : page(list, p)) rows.add(post(post, uid));
				return ok(obj("list", rows));
			}
			case "plazadetail":
			case "sucssharedetail": {
				Store.Post post = post(name, p);
				post.scan++;
				return ok(post(post, p.get("uid")));
			}
			case "plazacommentlist":
			case "sharecmtlist": {
				JSONArray rows = new JSONArray();
				for (Store.Comment c : page(post(name, p).comments, p)) rows.add(comment(c));
				return ok(obj("comment", rows));
			}
			case "plazacomment":
			case "sucssharecmt": {
				String uid = me(p);
				Store.Post post = post(name, p);
				need(str(p.get("content")).trim().length() > 0, "400", "请输入评论内容");
				Store.Comment c = new Store.Comment();
				c.id = s.nextId();
				c.uid = uid;
				c.content = p.get("content");
				c.replyuid = str(p.get("replyuid"));
				c.datetime = System.currentTimeMillis();
				post.comments.add(c);
				notice(name, post, uid, 0, c.content);
				return ok(null);
			}
			case "plazapraise":
			case "sucssharepraise": {
				String uid = me(p);
				Store.Post post = post(name, p);
				if ("1".equals(p.get("praise"))) {
					if (post.praisers.add(uid)) notice(name, post, uid, 1, "");
				} else post.praisers.remove(uid);
				return ok(null);
			}
			case "plazadelete":
			case "sucssharedel": {
				String uid = me(p);
				Store.Post post = post(name, p);
				need(post.uid.equals(uid), "403", "只能删除自己发布的内容");
				(name.equals("plazadelete") ? s.posts : s.shares).remove(post);
				return ok(null);
			}
			case "plazawrite":
			case "sucssharewrite": {
				Store.Post post = new Store.Post();
				post.uid = me(p);
				post.id = s.nextId();
				post.datetime = System.currentTimeMillis();
				String[] keys = name.equals("plazawrite") ? new String[] {"content", "project", "policy", "business", "city",
						"type", "money", "product", "brand", "mediatype"} : new String[] {"content", "mediatype"};
				for (String k : keys) post.fields.put(k, str(p.get(k)));
				if (p.get("picture") != null) post.pictures = JSON.parseArray(p.get("picture"));
				if (p.get("video") != null) {
					JSONObject v = JSON.parseObject(p.get("video"));
					post.video = obj("picture", uploaded(v.getString("picture")), "video", uploaded(v.getString("video")));
				}
				(name.equals("plazawrite") ? s.posts : s.shares).add(post);
				return ok(obj("id", post.id));
			}
			case "getshareattention":
			case "getplazaattention": {
				String uid = me(p);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject n : notices(name)) if (n.getString("uid").equals(uid)) list.add(0, n);
				return ok(obj("list", page(list, p)));
			}
			case "delshareattention":
			case "delplazaattention": {
				String uid = me(p);
				notices(name).removeIf(n -> n.getString("uid").equals(uid));
				return ok(null);
			}
			// equity, listing applications
			case "getcflist": {
				JSONArray rows = new JSONArray();
				for (Object o : page(d.getJSONArray("equity"), p)) {
					JSONObject e = (JSONObject) ((JSONObject) o).clone();
					List<String> team = new ArrayList<String>();
					for (Object t : e.getJSONArray("fteam")) team.add(((JSONObject) t).getString("name"));
					e.put("fteam", String.join("、", team));
					rows.add(e);
				}
				return ok(rows);
			}
			case "getcfdetail":
				return ok(find(d.getJSONArray("equity"), "id", p.get("crowdid")));
			case "cfvfcode":
				return ok(obj("verifyCode", code(p.get("phone"))));
			case "addinvestor": {
				String uid = me(p);
				JSONObject e = find(d.getJSONArray("equity"), "id", p.get("crowdid"));
				checkCode(p.get("phone"), p.get("verifycode"));
				need(num(p.get("amount"), 0) > 0 && str(p.get("name")).trim().length() > 0, "400", "请填写姓名和认购金额");
				need(e.getIntValue("status") == 1, "405", "该项目不在认购期");
				s.investments.add(obj("id", s.nextId(), "uid", uid, "crowid", e.get("id"), "logourl", e.get("logourl"),
						"comname", e.get("comname"), "name", p.get("name"), "phone", p.get("phone"), "amount", p.get("amount"),
						"ramount", "0", "status", 2, "createdtime", System.currentTimeMillis()));
				e.put("tnum", e.getIntValue("tnum") + 1);
				s.codes.remove(p.get("phone").trim());
				return ok(obj("success", 1));
			}
			case "investorlist": {
				String uid = me(p);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject i : s.investments)
					if (i.getString("uid").equals(uid) && i.getString("status").equals(p.get("status"))) list.add(0, i);
				return ok(page(list, p));
			}
			case "gpapply": {
				String uid = me(p);
				checkCode(p.get("phone"), p.get("verifycode"));
				need(str(p.get("name")).trim().length() > 0 && str(p.get("turnover")).trim().length() > 0, "400", "请填写完整");
				s.applications.add(obj("uid", uid, "phone", p.get("phone"), "name", p.get("name"), "comname", p.get("comname"),
						"turnover", p.get("turnover"), "status", 0, "time", System.currentTimeMillis()));
				s.codes.remove(p.get("phone").trim());
				return ok(obj("success", 1));
			}
			case "gpapplylist": {
				String uid = me(p);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject a : s.applications) if (a.getString("uid").equals(uid)) list.add(0, a);
				return ok(page(list, p));
			}
			// products and orders
			case "productinfolist":
				return ok(d.get("products"));
			case "createorderform": {
				String uid = me(p);
				JSONObject prod = find(d.getJSONArray("products"), "productid", p.get("productid"));
				int parts = num(p.get("parts"), 0);
				need(parts > 0, "400", "购买数量无效");
				String no = String.valueOf(System.currentTimeMillis()) + s.nextId();
				s.orders.add(obj("orderno", no, "uid", uid, "productid", prod.get("productid"), "productname",
						prod.get("productname"), "parts", String.valueOf(parts), "price", prod.get("price"),
						"totalFee", prod.getBigDecimal("price").multiply(new BigDecimal(parts)).toString(),
						"payType", num(p.get("rechargetype"), 0), "paid", false, "createdtime", System.currentTimeMillis()));
				return ok(obj("success", 1, num(p.get("rechargetype"), 0) == 0 ? "orderno" : "prepayId", no));
			}
			case "orderformlist": {
				String uid = me(p);
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject o : s.orders)
					if (o.getString("uid").equals(uid) && o.getBooleanValue("paid") == "1".equals(p.get("payflag"))) list.add(0, o);
				return ok(page(list, p));
			}
			// activities, paper comments and about (ActActivitylist, CommentActivity, AboutActivity)
			case "activitylist": { // GroupActivityParser; activityType and cid narrow the list when given
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject a : s.activities)
					if (str(p.get("activityType")).isEmpty() || p.get("activityType").equals(a.getString("activityType")))
						if (str(p.get("cid")).isEmpty() || p.get("cid").equals(a.getString("cid")))
							// MyActivityActivity: the activities of the caller (isself 1) or of username
							if ("1".equals(p.get("isself")) ? me(p).equals(a.getString("creater"))
									: str(p.get("username")).isEmpty() || p.get("username").equals(a.getString("creater"))) {
							JSONObject row = (JSONObject) a.clone();
							Store.User u = s.users.get(a.getString("creater"));
							row.putAll(obj("creatername", u == null ? "" : u.name(), "createravatar", u == null ? ""
									: u.card.get("smallavatar"), "type", "", "joincount", 0, "joining", 0, "recommend", 0,
									"viewercount", 0, "joinBusCount", 0));
							list.add(0, row);
						}
				return ok(obj("activities", page(list, p)));
			}
			case "papercommentlist": {
				JSONArray cs = paper(d, p.get("id")).getJSONArray("comments"), list = new JSONArray();
				for (Object o : cs == null ? new JSONArray() : cs) {
					JSONObject c = (JSONObject) ((JSONObject) o).clone();
					Store.User u = s.users.get(c.getString("uid"));
					c.put("name", u == null ? "" : u.name());
					list.add(0, c);
				}
				return ok(obj("comment", page(list, p)));
			}
			case "about":
				return ok(obj("url", d.get("about")));
			// people and groups for the chat screens (AddFriendActivity, FraDialogueSet, ActNewFriend)
			case "searchperson": { // KeywordSelectPersonParse
				String uid = me(p), key = str(p.get("key")).trim();
				need(key.length() > 0, "400", "请输入关键字");
				List<Object> all = people(uid, key);
				JSONArray list = new JSONArray();
				for (Object o : page(all, p)) {
					JSONObject u = (JSONObject) o;
					list.add(obj("position", u.get("position"), "uid", u.get("uid"), "name", u.get("name"), "companyname",
							u.get("companyName"), "avatar", u.get("avatar"), "medal", u.get("medal"), "city", u.get("city"),
							"isfriend", s.isFriend(uid, u.getString("uid")) ? 1 : 0));
				}
				return ok(obj("more", String.valueOf(num(p.get("page"), 1) * PAGE < all.size()), "search", list));
			}
			case "industryperson": { // IndustryPersonParse: others of the caller's industry who are not friends yet, VIPs first
				String uid = me(p), business = s.users.get(uid).card.get("atbusiness");
				List<Object> all = new ArrayList<Object>();
				for (Object o : people(uid, null)) {
					JSONObject u = (JSONObject) o;
					if (s.isFriend(uid, u.getString("uid")) || business.length() > 0 && !business.equals(u.get("atBusiness"))) continue;
					all.add(obj("position", u.get("position"), "uid", u.get("uid"), "name", u.get("name"), "avatar", u.get("avatar"),
							"vip", u.getString("medal").startsWith("vip") ? "1" : "0"));
				}
				all.sort(Comparator.comparing(o -> ((JSONObject) o).getString("vip")).reversed());
				return ok(obj("more", String.valueOf(num(p.get("page"), 1) * PAGE < all.size()), "search", page(all, p)));
			}
			case "groupmember": { // GetCircleMemberListParse
				me(p);
				Store.Group g = s.groups.get(str(p.get("gid")));
				need(g != null, "404", "群组不存在");
				JSONArray list = new JSONArray();
				for (String m : g.members) list.add(obj("uid", m, "name", s.users.get(m).name(), "avatar", s.users.get(m).card.get("smallavatar")));
				return ok(obj("member", list));
			}
			case "friendrequest": { // FriendRequestListParse: the open friend requests to the caller (ask "I")
				String uid = me(p);
				JSONArray list = new JSONArray();
				for (String r : s.requests) {
					String[] k = r.split(":");
					if (!k[0].equals("friend") || !k[2].equals(uid)) continue;
					Store.User u = s.users.get(k[1]);
					list.add(obj("position", u.card.get("position"), "uid", u.uid, "name", u.name(), "avatar", u.card.get("smallavatar"),
							"ask", "I", "post", u.card.get("position")));
				}
				return ok(list);
			}
			// group editing (RedactCircleDataParse in FraDialogueSet): the owner sets name and introduce, as setvcard does
			case "setgroupinfo": {
				String uid = me(p);
				Store.Group g = s.groups.get(str(p.get("gid")));
				need(g != null, "404", "群组不存在");
				need(uid.equals(g.owner), "403", "只有群主可以修改");
				JSONObject in;
				try {
					in = JSON.parseObject(p.get("data"));
				} catch (Exception e) {
					in = null;
				}
				need(in != null, "400", "资料格式错误");
				if (in.containsKey("name")) need(str(in.getString("name")).trim().length() > 0, "400", "群名称不能为空");
				g.name = in.containsKey("name") ? in.getString("name").trim() : g.name;
				g.introduce = in.containsKey("introduce") ? str(in.getString("introduce")) : g.introduce;
				return ok(null);
			}
			// the post search (SearchMenuActivity)
			case "plazasearch": {
				String key = str(p.get("key")).trim();
				need(key.length() > 0, "400", "请输入搜索内容");
				JSONArray rows = new JSONArray();
				for (Store.Post post : s.posts) {
					Map<String, String> c = s.users.get(post.uid).card;
					if ((post.fields.values() + " " + c.get("name") + " " + c.get("companyname")).contains(key))
						rows.add(0, post(post, p.get("uid")));
				}
				return ok(obj("list", page(rows, p)));
			}
			// feedback (SuggestActivity)
			case "feedback": {
				need(str(p.get("content")).trim().length() > 0, "400", "请输入反馈内容");
				s.feedbacks.add(obj("uid", me(p), "content", p.get("content"), "handset", p.get("handset")));
				return ok(null);
			}
			default:
				throw new Fail("404", "未知接口 " + name);
		}
	}

	/** Other users as the people lists show them; with a key, only those whose name or company holds it. */
	static List<Object> people(String me, String key) {
		List<Object> list = new ArrayList<Object>();
		for (Store.User u : store.users.values()) {
			Map<String, String> c = u.card;
			if (u.uid.equals(me) || key != null && !(c.get("name") + " " + c.get("companyname")).contains(key)) continue;
			list.add(obj("uid", u.uid, "name", u.name(), "avatar", c.get("smallavatar"), "smallAvatar", c.get("smallavatar"),
					"position", c.get("position"), "companyName", c.get("companyname"), "city", c.get("city"),
					"atBusiness", c.get("atbusiness"), "desc", c.get("sign"), "medal", c.get("medal"),
					"companytel", c.get("companytel"), "companyaddress", c.get("companyaddress")));
		}
		return list;
	}

	static JSONObject find(JSONArray list, String key, String value) {
		for (Object o : list) if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
		throw new Fail("404", "内容不存在");
	}

	/** A paper or a teacher page: both take comments by id, and their ids differ in data.json. */
	static JSONObject paper(JSONObject d, String id) {
		JSONArray both = new JSONArray();
		both.addAll(d.getJSONArray("papers"));
		both.addAll(d.getJSONArray("teachers"));
		return find(both, "id", id);
	}

	static Store.Post post(String endpoint, Map<String, String> p) {
		for (Store.Post post : endpoint.startsWith("plaza") ? store.posts : store.shares) if (post.id.equals(p.get("pid"))) return post;
		throw new Fail("404", "内容已删除");
	}

	static JSONObject sender(String uid) {
		Store.User u = store.users.get(uid);
		return obj("uid", uid, "name", u.name(), "avatar", u.card.get("smallavatar"), "position", u.card.get("position"),
				"companyname", u.card.get("companyname"), "medal", u.card.get("medal"));
	}

	static JSONObject post(Store.Post post, String uid) {
		JSONObject o = obj("id", post.id);
		o.putAll(post.fields);
		if (post.fields.containsKey("project")) o.put("count", "0");
		JSONArray praisers = new JSONArray(), comments = new JSONArray();
		for (String u : post.praisers) praisers.add(0, obj("uid", u, "name", store.users.get(u).name()));
		for (Store.Comment c : post.comments) comments.add(comment(c));
		o.putAll(obj("datetime", post.datetime, "scan", String.valueOf(post.scan), "praised", post.praisers.contains(uid) ? 1 : 0,
				"praisecount", post.praisers.size(), "commentcount", post.comments.size(), "sender", sender(post.uid),
				"picture", post.pictures, "praisers", praisers, "comments", comments));
		if (post.video != null) o.put("video", post.video);
		return o;
	}

	static JSONObject comment(Store.Comment c) {
		Store.User u = store.users.get(c.uid), r = store.users.get(c.replyuid);
		return obj("id", c.id, "uid", c.uid, "name", u.name(), "avatar", u.card.get("smallavatar"), "content", c.content,
				"replyuid", c.replyuid, "replyname", r == null ? "" : r.name(), "datetime", c.datetime);
	}

	/** The notices on the posts of one list (plaza or share) that the endpoint names. */
	static List<JSONObject> notices(String endpoint) {
		return endpoint.contains("plaza") ? store.plazaNotices : store.notices;
	}

	/**
	 * A notice to the post's owner that uid commented (type 0) or praised (type 1), which the IM side pushes
	 * to the owner with how many notices the owner has in that list.
	 */
	static void notice(String endpoint, Store.Post post, String uid, int type, String content) {
		if (post.uid.equals(uid)) return;
		boolean plaza = endpoint.startsWith("plaza");
		Store.User u = store.users.get(uid);
		JSONObject n = obj("uid", post.uid, "content", content, "url", post.pictures.isEmpty() ? ""
				: post.pictures.getJSONObject(0).getString("small"), "type", type, "fUser", obj("uid", uid, "name", u.name(),
				"avatar", u.card.get("smallavatar")), "dateTime", System.currentTimeMillis());
		n.putAll(plaza ? obj("plazaId", post.id, "plazaContent", post.fields.getString("project"))
				: obj("shareId", post.id, "shareContent", post.fields.getString("content")));
		List<JSONObject> list = notices(endpoint);
		list.add(n);
		int number = 0;
		for (JSONObject o : list) if (o.getString("uid").equals(post.uid)) number++;
		ImServer.push(store, post.uid, plaza ? "plazanotify" : "sharenotify", ImServer.card(store, uid, "number",
				String.valueOf(number), "textid", post.id, "commenttext", content));
	}

	/** The URL inside a FileService reply that the app passes on verbatim. */
	static String uploaded(String reply) {
		try {
			return JSON.parseObject(reply).getJSONObject("data").getString("url");
		} catch (Exception e) {
			return str(reply);
		}
	}

	// media server

	/** AvatarService and FileService: stores the one file part of a multipart upload. */
	static void upload(HttpExchange x) throws IOException {
		byte[] body = x.getRequestBody().readAllBytes();
		if (uploadsBeforeFailure-- == 0) {
			send(x, 500, "text/plain", new byte[0]);
			return;
		}
		String type = str(x.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> fields = new HashMap<String, String>();
		byte[] file = null;
		String fileName = "";
		int b = type.indexOf("boundary=");
		if (b >= 0) {
			byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(UTF8);
			for (int at = indexOf(body, sep, 0); at >= 0; ) {
				int next = indexOf(body, sep, at + sep.length), head = indexOf(body, "\r\n\r\n".getBytes(UTF8), at);
				if (next < 0 || head < 0 || head > next) break;
				String h = new String(body, at, head - at, UTF8);
				byte[] value = Arrays.copyOfRange(body, head + 4, next - 2);
				String n = h.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				if (h.contains("filename=")) {
					file = value;
					fileName = h.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
				} else fields.put(n, new String(value, UTF8));
				at = next;
			}
		}
		JSONObject reply;
		if (failing.contains(x.getRequestURI().getPath().replaceFirst(".*/", ""))) reply = obj("result", "0", "error", obj("code", "500", "msg", "上传失败"));
		else if (file == null) reply = obj("result", "0", "error", obj("code", "400", "msg", "没有文件"));
		else {
			String given = fields.containsKey("filename") ? fields.get("filename") : fileName;
			String ext = given.lastIndexOf('.') >= 0 ? given.substring(given.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "";
			String stored = store.nextId() + ext;
			Files.write(uploads.resolve(stored), file);
			reply = x.getRequestURI().getPath().endsWith("AvatarService") ? ok(obj("small", FILES + stored, "large", FILES + stored))
					: ok(obj("url", FILES + stored));
		}
		send(x, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(UTF8));
	}

	static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** Serves an uploaded file, or one of the operator's files beside data.json. */
	static void file(HttpExchange x) throws IOException {
		String n = x.getRequestURI().getPath().replaceFirst(".*/", "");
		Path f = uploads.resolve(n);
		if (!Files.isRegularFile(f)) f = Paths.get(DIR, "files", n);
		if (n.isEmpty() || !Files.isRegularFile(f)) {
			send(x, 404, "text/plain", "not found".getBytes(UTF8));
			return;
		}
		String type = n.endsWith(".html") ? "text/html;charset=UTF-8" : n.endsWith(".mp4") ? "video/mp4"
				: n.endsWith(".png") ? "image/png" : "image/jpeg";
		send(x, 200, type, Files.readAllBytes(f));
	}
}
