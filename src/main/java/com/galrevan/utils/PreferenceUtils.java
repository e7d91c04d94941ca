/*
 * Wraps one SharedPreferences instance chosen by a factory method. Getters return the stored
 * value, or the caller's default when the key is absent. Each put writes one key and commits it
 * before returning.
 */
package com.galrevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes one SharedPreferences file: the app's default one, or a named one such as
 * "LoginPref".
 */
public class PreferenceUtils {

	private final SharedPreferences sp;

	private PreferenceUtils(SharedPreferences sp) {
		this.sp = sp;
	}

	public static PreferenceUtils getInstance(Context context) {
		return new PreferenceUtils(PreferenceManager.getDefaultSharedPreferences(context));
	}

	/**
	 * MODE_PRIVATE keeps the named file to this app, and the same name always opens the same file.
	 */
	public static PreferenceUtils getInstance(Context context, String name) {
		return new PreferenceUtils(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void put(String key, String value) {
		// commit, unlike apply, writes to storage before returning, so a value put here is
		// readable at once through any new instance.
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
