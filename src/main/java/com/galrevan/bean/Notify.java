/*
 * Holds one notice with a group side (gid, gname, gavatar) and a user side (uid, name, avatar,
 * post); the accessors store and return values without checks.
 */
package com.galrevan.bean;

/** A friend or group notice, as the mynotify table keeps it; type is 0-10 for a friend notice, 11 and up for a group one. */
public class Notify {
	private String notifyId;
	private String gid;
	private String gname;
	private String gavatar;
	private String uid;
	private String name;
	private String avatar;
	private String post;
	/**
	 * An int with no range check, so a value outside the friend and group ranges is stored as
	 * given.
	 */
	private int type;
	/**
	 * state is text, not a number, so comparing it means string comparison.
	 */
	private String state;
	private long date;
	/**
	 * Its own flag: setType leaves it alone, and the accessors are named isGroupNotify and
	 * setGroupNotify, so it and type can disagree unless the caller sets both.
	 */
	private boolean isGroupNotify;

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGavatar() {
		return gavatar;
	}

	public void setGavatar(String gavatar) {
		this.gavatar = gavatar;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isGroupNotify() {
		return isGroupNotify;
	}

	public void setGroupNotify(boolean isGroupNotify) {
		this.isGroupNotify = isGroupNotify;
	}
}
