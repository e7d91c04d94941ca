/*
 * Stand-in for the JPush push SDK's JPushInterface (a push service, not rebuilt here): it
 * receives no pushes; init gives this install a registration id kept in its preferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_standin";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		getRegistrationID(context);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
