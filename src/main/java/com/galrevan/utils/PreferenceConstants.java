/*
 * Holds the string keys for values kept through PreferenceUtils, with LOGIN_PREF as the store name
 * that LoginUtils and RefreshToken open. LoginUtils writes uid, token, refresh token, nickname and
 * medal after a login, and blanks username, password, uid and both tokens on logout or on a
 * rejected login.
 */
package com.galrevan.utils;

public class PreferenceConstants {

	// 配置文件目录
	public  static final String LOGIN_PREF = "LoginPref";

	// 数据状态
	public static final String LOGIN_USERNAME = "Login_uname";
	public static final String LOGIN_USERPWD = "Login_upwd";
	/**
	 * uid and token are plain strings equal to the keys LoginUtils reads from the application's
	 * preference map, unlike the prefixed Login_ keys.
	 */
	public static final String LOGIN_UID="uid";//用戶ID
	public static final String LOGIN_TOKEN="token";//用户密钥
	public static final String REFRESH_TOKEN="refresh_token";
	public static final String LOGIN_NICKNAME = "Login_nickname";
	public static final String USER_NAME = "username";//用戶昵称
	
	public static final String LOGIN_MEDAL = "medal";//用戶勋章数
	
	
	public static final String SET_HAVE_VOICE = "set_have_voice";//是否 有声音
	public static final String SET_HAVE_VIBRATE = "set_have_vibrate";//是否 有振动
	
	public static final String PLAZA_NOTIFY_NUMBER = "plaza_notify_number" ;//广场消息未读数量
	
	public static final String PLAZA_NOTIFY_AVATAR = "plaza_notify_avatar" ;//广场消息头像
	
	/** 分享消息未读数量 */
	public static final String SHARE_NOTIFY_NUMBER = "share_notify_number";
	
	/** 分享消息头像 */
	public static final String SHARE_NOTIFY_AVATAR = "share_notify_avatar" ;
	
	/** 分享消息是否未读 */
	public static final String SHARE_NOTIFY_ISREAD = "share_notify_isread";
	
	/** 广场消息是否未读 */
	public static final String PLAZA_NOTIFY_ISREAD = "plaza_notify_isread";
	
	public static final String JPUSH_STATE = "Jpush_state";//JPush状态
	
	public static final String IS_FIRST_LOGIN = "is_first_login";//是否首次登录
	
	public static final String RED_CICLE = "redcicle"; ///红点是否显示
	public static final String RED_FRIEND = "redfriend"; ///红点是否显示
	
	public static final String SMALL_HEAD = "smallhead"; //小头像

}
