/*
 * Plain data holder: every getter returns what its setter stored, unchanged and unchecked, so a
 * new instance has null strings and msgType, zero voice_len and msg_Date, and false flags until
 * set.
 */
package com.galrevan.xmpp.net.protocol.xmpp.packact;

/** A group or discussion message, as the groupMessage table keeps it. */
public class GroupMessage {
	private String groupId;
	private String gMessageId;
	private String msg_text;
	private String link_image;
	private String link_voice;
	private String link_video;
	private int voice_len;
	/**
	 * A long with no unit fixed here; whatever the caller puts in comes back as is.
	 */
	private long msg_Date;
	/**
	 * May stay null; MessageType.getTypeInt maps null to 0, the ordinal of TEXT_MSG, and
	 * MessageType.getType(0) reads that back as TEXT_MSG.
	 */
	private MessageType msgType;
	private String fromuser;
	private String touser;
	private String fromuserName;
	private String fromouserhead;
	private String filePath;
	/**
	 * Three independent flags: setting one leaves the others untouched, so each one a caller
	 * relies on must be set on its own.
	 */
	private boolean isSendMessage;
	private boolean isSendSuccess;
	private boolean isReaded;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * The id accessors are spelled getGMessageId and setGMessageId, with a capital G, though the
	 * field starts with a lower-case g.
	 */
	public String getGMessageId() {
		return gMessageId;
	}

	public void setGMessageId(String gMessageId) {
		this.gMessageId = gMessageId;
	}

	public String getMsg_text() {
		return msg_text;
	}

	public void setMsg_text(String msg_text) {
		this.msg_text = msg_text;
	}

	public String getLink_image() {
		return link_image;
	}

	public void setLink_image(String link_image) {
		this.link_image = link_image;
	}

	public String getLink_voice() {
		return link_voice;
	}

	public void setLink_voice(String link_voice) {
		this.link_voice = link_voice;
	}

	public String getLink_video() {
		return link_video;
	}

	public void setLink_video(String link_video) {
		this.link_video = link_video;
	}

	public int getVoice_len() {
		return voice_len;
	}

	public void setVoice_len(int voice_len) {
		this.voice_len = voice_len;
	}

	public long getMsg_Date() {
		return msg_Date;
	}

	public void setMsg_Date(long msg_Date) {
		this.msg_Date = msg_Date;
	}

	public MessageType getMsgType() {
		return msgType;
	}

	public void setMsgType(MessageType msgType) {
		this.msgType = msgType;
	}

	public String getFromuser() {
		return fromuser;
	}

	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public String getFromuserName() {
		return fromuserName;
	}

	public void setFromuserName(String fromuserName) {
		this.fromuserName = fromuserName;
	}

	public String getFromouserhead() {
		return fromouserhead;
	}

	public void setFromouserhead(String fromouserhead) {
		this.fromouserhead = fromouserhead;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSendMessage() {
		return isSendMessage;
	}

	/**
	 * Setters for the is-prefixed flags drop the prefix: isSendMessage is written by
	 * setSendMessage, isSendSuccess by setSendSuccess, isReaded by setReaded.
	 */
	public void setSendMessage(boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}

	public boolean isSendSuccess() {
		return isSendSuccess;
	}

	public void setSendSuccess(boolean isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}
}
