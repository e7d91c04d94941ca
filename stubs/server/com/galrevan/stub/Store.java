// Stand-in for the app's backend: the one in-memory store that the HTTP stand-in (StubServer) and the
// IM stand-in (ImServer) share. Hold its lock (synchronized (store)) while reading or writing it.
package com.galrevan.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrevan.utils.DES;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
	/** The key the app's callers give DES for passwd and sign. */
	public static final String KEY = "CHANGEME";
	/** The profile keys that searchvcard gives and setvcard may change. */
	static final String[] CARD = {"name", "sex", "position", "phone", "atbusiness", "interests", "profession",
			"companyaddress", "education", "companyname", "smallavatar", "largeavatar", "goodat", "city", "sign",
			"amount", "companyurl", "email", "companydesc", "medal", "companytel"};

	public static class User {
		public String uid, phone, password; // password: the plain text that the DES passwd decrypts to
		public final Map<String, String> card = new LinkedHashMap<String, String>();

		public String name() {
			return card.get("name");
		}
	}

	public static class Group {
		public String gid, name, avatar = "", type = "", introduce = "", area = "", owner;
		public int status = 1; // 1 a group, 0 a discussion that LeveUp makes a group
		public final List<String> members = new ArrayList<String>();
	}

	/** A plaza post or a success share. */
	public static class Post {
		public String id, uid;
		public long datetime;
		public int scan;
		public final JSONObject fields = new JSONObject(); // content, mediatype and the plaza options
		public JSONArray pictures = new JSONArray();
		public JSONObject video;
		public final Set<String> praisers = new LinkedHashSet<String>();
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	public static class Comment {
		public String id, uid, content, replyuid;
		public long datetime;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>(); // by uid
	public final Map<String, String> tokens = new HashMap<String, String>(); // login token -> uid
	public final Map<String, String> refreshTokens = new HashMap<String, String>(); // refresh token -> token
	public final Map<String, Set<String>> friends = new HashMap<String, Set<String>>(); // uid -> friends
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>(); // by gid
	public final Map<String, String> codes = new HashMap<String, String>(); // phone -> verification code
	public final List<Post> posts = new ArrayList<Post>(), shares = new ArrayList<Post>();
	// share notices, activities, equity investments, listing applications, orders: as the callers read them
	public final List<JSONObject> notices = new ArrayList<JSONObject>(), activities = new ArrayList<JSONObject>(),
			investments = new ArrayList<JSONObject>(), applications = new ArrayList<JSONObject>(),
			orders = new ArrayList<JSONObject>();
	/** Content an operator enters (banners, papers, teachers, equity, products, options, flags, version). */
	public final JSONObject data;
	private int next = 10000;

	public Store(JSONObject data) {
		this.data = data;
	}

	public synchronized String nextId() {
		return String.valueOf(++next);
	}

	public User addUser(String phone, String password, String name) {
		User u = new User();
		u.uid = nextId();
		u.phone = phone;
		u.password = password;
		for (String k : CARD) u.card.put(k, "");
		u.card.put("name", name);
		u.card.put("phone", phone);
		users.put(u.uid, u);
		return u;
	}

	public User byPhone(String phone) {
		for (User u : users.values()) if (u.phone.equals(phone)) return u;
		return null;
	}

	/** The plain text of a DES passwd, or null when it does not decrypt. */
	public static String decrypt(String passwd) {
		try {
			return DES.decryptDES(passwd, KEY);
		} catch (Exception e) {
			return null;
		}
	}

	/** Issues a login token and its refresh token: {token, refresh_token}. */
	public String[] issue(String uid) {
		String token = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		refreshTokens.put(refresh, token);
		return new String[] {token, refresh};
	}

	/** The uid whose login token this is, or null. */
	public String uidOf(String uid, String token) {
		return uid != null && uid.equals(tokens.get(token)) ? uid : null;
	}

	public Set<String> friendsOf(String uid) {
		Set<String> s = friends.get(uid);
		if (s == null) friends.put(uid, s = new LinkedHashSet<String>());
		return s;
	}

	public boolean isFriend(String a, String b) {
		return friendsOf(a).contains(b);
	}

	public void makeFriends(String a, String b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	public void unfriend(String a, String b) {
		friendsOf(a).remove(b);
		friendsOf(b).remove(a);
	}

	/** The notices on plaza posts, read by getplazaattention. */
	public final List<JSONObject> plazaNotices = new ArrayList<JSONObject>();

	/** The feedback that feedback.action keeps. */
	public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();

	/** Stanzas kept for users who are offline: uid -> {gid, or null for a chat message or a notice; the XML}. */
	public final Map<String, List<String[]>> offline = new HashMap<String, List<String[]>>();
	/** Open requests: "friend:from:to", "join:gid:uid", "invite:gid:uid". */
	public final Set<String> requests = new LinkedHashSet<String>();

	public List<String[]> offlineOf(String uid) {
		List<String[]> l = offline.get(uid);
		if (l == null) offline.put(uid, l = new ArrayList<String[]>());
		return l;
	}
}
