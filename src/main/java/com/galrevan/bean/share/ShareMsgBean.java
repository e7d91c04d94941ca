package com.galrevan.bean.share;

import com.galrevan.bean.plaza.BaseBean;
import com.galrevan.bean.plaza.Person;

/**
 * One share notice (a comment when type is 0, else a praise), the twin of NotifyMsgBean with
 * shareId in place of plazaId.
 */
public class ShareMsgBean extends BaseBean {

	private static final long serialVersionUID = 3561228472098110442L;
	private String content;
	private String url;
	private String shareContent;
	private int type;
	private Person fUser;
	private long dateTime;
	private String shareId;

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getShareContent() {
		return shareContent;
	}

	public int getType() {
		return type;
	}

	public Person getfUser() {
		return fUser;
	}

	public long getDateTime() {
		return dateTime;
	}

	public String getShareId() {
		return shareId;
	}
}
