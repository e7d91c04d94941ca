package com.galrevan.ui;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;

/** Test helper for the home content screens: a signed-in user, list rows and started screens. */
public class Home {
	public static Store.User signIn(String phone, String name) {
		StubServer.start();
		Store s = StubServer.store();
		synchronized (s) {
			Store.User u = s.byPhone(phone) != null ? s.byPhone(phone) : s.addUser(phone, "secret1", name);
			PreferenceUtils p = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref");
			p.put("uid", u.uid);
			p.put("token", s.issue(u.uid)[0]);
			return u;
		}
	}

	public static void signOut() {
		PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref").put("uid", "");
	}

	/** The first shown list view under v. */
	public static ListView list(View v) {
		if (v instanceof ListView && v.isShown()) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	/** Waits for the row of the activity's lists that shows the text, and returns it. */
	public static View row(Activity a, String text) {
		until(() -> row(a.getWindow().getDecorView(), text) != null);
		return row(a.getWindow().getDecorView(), text);
	}

	/** The shown list row under v that shows the text, or null. */
	public static View row(View v, String text) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = ((ViewGroup) v).getChildAt(i), found = v instanceof ListView ? (shows(c, text) ? c : null) : row(c, text);
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the row that shows the text, as its list's item click. */
	public static void tapRow(Activity a, String text) {
		View row = row(a, text);
		ListView l = (ListView) row.getParent();
		int pos = l.getPositionForView(row);
		l.performItemClick(row, pos, l.getItemIdAtPosition(pos));
	}

	/** The screen the activity started last, or null. */
	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	public static String screen(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}
}
