package com.galrevan.bean.plaza;

/**
 * A post's video: cover picture URL and stream URL.
 */
public class Video extends BaseBean {

	private static final long serialVersionUID = 7739166251302850613L;
	private String picture;
	private String video;

	public String getPicture() {
		return picture;
	}

	public String getVideo() {
		return video;
	}
}
