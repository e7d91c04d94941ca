package com.galrevan.ui.plaza;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.search.db.AreaDBHelper;
import com.galrevan.utils.LoginUtils;
import com.galrevan.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helper for the plaza and share screens: a signed-in user, a post in the stand-in, a list row. */
public class Plaza {
	/** The stand-in's store, started when needed. */
	public static Store store() {
		StubServer.start();
		return StubServer.store();
	}

	/** Registers the user once, logs in and stores the session as a login does. */
	public static Store.User signIn(String phone, String name) {
		StubServer.start();
		Store s = StubServer.store();
		synchronized (s) {
			Store.User u = s.byPhone(phone) != null ? s.byPhone(phone) : s.addUser(phone, "secret1", name);
			PreferenceUtils p = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref");
			p.put("uid", u.uid);
			p.put("token", s.issue(u.uid)[0]);
			p.put("Login_nickname", name);
			return u;
		}
	}

	public static void signOut() {
		PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref").put("uid", "");
	}

	/**
	 * Caches the option words as the app does after a login, and waits for them. LoginUtils is a
	 * singleton that would outlive the application of an earlier test, so it is made anew.
	 */
	public static void cacheOptions(String uid) throws Exception {
		loginUtils().getSearchWordsData(uid, "");
		until(() -> {
			AreaDBHelper cache = new AreaDBHelper(RuntimeEnvironment.getApplication());
			boolean done = cache.queryAreaWords("city").size() > 0;
			cache.close();
			return done;
		});
	}

	/** Logs the signed-in user in to IM as the app does after a login. */
	public static void imLogin() throws Exception {
		loginUtils().loginXmpp();
	}

	private static LoginUtils loginUtils() throws Exception {
		Field single = LoginUtils.class.getDeclaredField("loginUtils");
		single.setAccessible(true);
		single.set(null, null);
		return LoginUtils.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A post or share by uid, fields given as key, value pairs. */
	public static Store.Post post(List<Store.Post> where, String uid, String... fields) {
		Store s = StubServer.store();
		synchronized (s) {
			Store.Post post = new Store.Post();
			post.id = s.nextId();
			post.uid = uid;
			post.datetime = System.currentTimeMillis();
			post.fields.put("mediatype", "image");
			for (int i = 0; i < fields.length; i += 2) post.fields.put(fields[i], fields[i + 1]);
			where.add(post);
			return post;
		}
	}

	/** The shown row of the list that holds the text, or null. */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
		return null;
	}

	/** The first list view under v. */
	public static ListView list(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null && l.isShown()) return l;
			}
		return null;
	}
}
