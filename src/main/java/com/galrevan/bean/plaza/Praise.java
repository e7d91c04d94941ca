package com.galrevan.bean.plaza;

/**
 * One user who praised a post or share.
 */
public class Praise extends BaseBean {

	private static final long serialVersionUID = -1843096021776417006L;
	private String uid;
	private String name;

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
}
