package com.galrevan.bean.plaza;

/**
 * One uploaded picture: thumbnail and full-size URLs, as the AvatarService answers them.
 */
public class Pictrue extends BaseBean {

	private static final long serialVersionUID = 2093617750446285541L;
	private String small;
	private String large;

	public String getSmall() {
		return small;
	}

	public String getLarge() {
		return large;
	}
}
