/*
 * Serializable value holder for one notification, made of plain getters and setters that store
 * whatever they are given, null strings included, with no checks.
 */
package com.galrevan.bean.plaza;

public class NotifyMsgBean extends BaseBean {

	/**
	 * Fixed serial id, so changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 8395463177601561026L;
	private String uid;
	private String content;
	private String url;
	private String plazaContent;
	private int type;
	private Person fUser;
	private long dateTime;
	private String plazaId;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPlazaContent() {
		return plazaContent;
	}

	public void setPlazaContent(String plazaContent) {
		this.plazaContent = plazaContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Accessor pair for the fUser field, keeping the field's lower-case f in the method names.
	 */
	public Person getfUser() {
		return fUser;
	}

	public void setfUser(Person fUser) {
		this.fUser = fUser;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public String getPlazaId() {
		return plazaId;
	}

	public void setPlazaId(String plazaId) {
		this.plazaId = plazaId;
	}

	/**
	 * Only uid, content, plazaId and type appear in the text; url, plazaContent, fUser and
	 * dateTime are left out.
	 */
	@Override
	public String toString() {
		return "NotifyMsgBean [uid=" + uid + ", content=" + content
				+ ", plazaId=" + plazaId + ", type=" + type + "]";
	}

}
