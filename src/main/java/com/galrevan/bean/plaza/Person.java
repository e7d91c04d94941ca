package com.galrevan.bean.plaza;

/**
 * The author of a post or a notice; medal is vip1, vip2 or vip3 for members.
 */
public class Person extends BaseBean {

	private static final long serialVersionUID = -2870212445126094610L;
	private String uid;
	private String name;
	private String avatar;
	private String position;
	private String companyname;
	private String medal;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPosition() {
		return position;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getMedal() {
		return medal;
	}
}
