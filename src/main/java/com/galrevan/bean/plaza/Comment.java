/*
 * Holds one comment as strings plus a long datetime, stored and returned by plain accessors
 * without checks; a plain comment leaves replyuid and replyname null.
 */
package com.galrevan.bean.plaza;

/**
 * A comment on a post or share; replyuid and replyname are set when it answers another comment.
 */
public class Comment extends BaseBean {

	/**
	 * Fixes the serialization version id, so stored comments stay loadable across compatible field
	 * changes; changing it breaks earlier forms.
	 */
	private static final long serialVersionUID = 6060243964453407521L;
	private String uid;
	private String name;
	private String content;
	private String replyuid;
	private String replyname;
	/**
	 * A long, 0 when never set.
	 */
	private long datetime;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReplyuid(String replyuid) {
		this.replyuid = replyuid;
	}

	public String getReplyname() {
		return replyname;
	}

	public void setReplyname(String replyname) {
		this.replyname = replyname;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}
}
