/*
 * Wraps one private SharedPreferences file as a lazily created singleton and offers typed save and
 * read pairs, key removal, clearing and change listeners. Each write builds a new Editor and calls
 * commit(), which writes synchronously and returns whether it succeeded. Each read takes a default
 * that is returned when the key is absent. MyApplication.getInstance() must already return the
 * application when getInstence is first called, because the constructor asks it for the file.
 */
package com.galrevan.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrevan.MyApplication;

import java.util.Set;

public class SharePreferenceManager {

	/**
	 * Built on the first getInstence call and reused after that.
	 */
	private static SharePreferenceManager instence;
	/**
	 * Every caller of this class reads and writes this one file.
	 */
	private String name = "zmz_sp";// 数据库名称
	private int mode = Context.MODE_PRIVATE;
	private SharedPreferences shareprefer;

	private SharePreferenceManager() {
		shareprefer = MyApplication.getInstance().getSharedPreferences(name,
				mode);
	}

	/**
	 * Creates the instance only when none exists yet, so later calls return the same object and
	 * the same file.
	 */
	public static SharePreferenceManager getInstence() {
		if (instence == null) {
			instence = new SharePreferenceManager();
		}
		return instence;
	}

	/**
	 * 存入String值
	 * 
	 * @return true表示成功，否则反之
	 */
	public boolean saveStringValue(String valueName, String value) {
		// commit blocks the calling thread until the write finishes, so calls made on the UI
		// thread wait for disk.
		return shareprefer.edit().putString(valueName, value).commit();
	}

	/**
	 * 读取String值
	 * 
	 * @return 获取valueName的value，否则为isNullvalue
	 */
	public String getStringValue(String valueName, String isNullvalue) {
		return shareprefer.getString(valueName, isNullvalue);
	}

	/**
	 * 存入Int值
	 * 
	 * @return true表示成功，否则反之
	 */
	public boolean saveIntValue(String valueName, int value) {
		return shareprefer.edit().putInt(valueName, value).commit();
	}

	/**
	 * 读取Int值
	 * 
	 * @return 获取valueName的value，否则为isNullvalue
	 */
	public int getIntValue(String valueName, int isNullvalue) {
		// getInt throws ClassCastException if the key holds a value of another type, for example
		// one stored with saveLongValue.
		return shareprefer.getInt(valueName, isNullvalue);
	}

	/**
	 * 存入boolean值
	 * 
	 * @return true表示成功，否则反之
	 */
	public boolean saveBooleanValue(String valueName, boolean value) {
		return shareprefer.edit().putBoolean(valueName, value).commit();
	}

	/**
	 * 读取boolean值
	 * 
	 * @return 获取valueName的value，否则为isNullvalue
	 */
	public boolean getBooleanValue(String valueName, boolean isNullvalue) {
		return shareprefer.getBoolean(valueName, isNullvalue);
	}

	/**
	 * 存入Long值
	 * 
	 * @return true表示成功，否则反之
	 */
	public boolean saveLongValue(String valueName, long value) {
		return shareprefer.edit().putLong(valueName, value).commit();
	}

	/**
	 * 读取Long值
	 * 
	 * @return 获取valueName的value，否则为isNullvalue
	 */
	public long getLongValue(String valueName, long isNullvalue) {
		return shareprefer.getLong(valueName, isNullvalue);
	}

	/**
	 * 存入Float值
	 * 
	 * @return true表示成功，否则反之
	 */
	public boolean saveFloatValue(String valueName, float value) {
		return shareprefer.edit().putFloat(valueName, value).commit();
	}

	/**
	 * 读取Float值
	 * 
	 * @return 获取valueName的value，否则为isNullvalue
	 */
	public float getFloatValue(String valueName, float isNullvalue) {
		return shareprefer.getFloat(valueName, isNullvalue);
	}

	/**
	 * 存入Set值
	 * 
	 * @return true表示成功，否则反之
	 */
	public boolean saveSetValue(String valueName, Set<String> value) {
		// Android expects the caller not to modify a set passed in here, or one returned by
		// getSetValue, after the call.
		return shareprefer.edit().putStringSet(valueName, value).commit();
	}

	/**
	 * 读取Set值
	 * 
	 * @return 获取valueName的value，否则为isNullvalue
	 */
	public Set<String> getSetValue(String valueName, Set<String> isNullvalue) {
		return shareprefer.getStringSet(valueName, isNullvalue);
	}

	/**
	 * 移除一个key value
	 */
	public void removeValue(String valueName) {
		// The commit result is discarded, so a failed removal goes unreported.
		shareprefer.edit().remove(valueName).commit();
	}

	/**
	 * 清楚该SharePreference里面全部的key value
	 */
	public void cleanSharePreference() {
		// Clears every key in zmz_sp, including keys written by any other code that uses this
		// file.
		shareprefer.edit().clear().commit();
	}

	/**
	 * 注册OnSharePreferenceChanger监听器
	 */
	public void registerOnSharePreferenceChangerListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// SharedPreferences keeps listeners only weakly, so the caller must hold its own reference
		// or the listener may stop firing.
		shareprefer.registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * 解除注册的OnSharePreferenceChanger监听器
	 */
	public void unregisterOnSharePreferenceChangerListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		shareprefer.unregisterOnSharedPreferenceChangeListener(listener);
	}

}
