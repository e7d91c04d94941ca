/*
 * Plain holder for one chat message, with a getter and setter for each field and no logic of its
 * own. Its fields cover the message id, sender and receiver, text, a long time value and
 * MessageType. Media details are a local file path, image, voice and video urls, and a duration.
 * Three boolean flags complete it. Every field stays at its Java default until its setter is
 * called.
 */
package com.galrevan.bean;

import com.galrevan.xmpp.net.protocol.xmpp.packact.MessageType;

/** One private chat message, as the chat_message table keeps it; fromuser and touser are jids. */
public class ChatMessage {
	/**
	 * The id is not generated here; whoever builds the message must set it.
	 */
	private String messageId;
	private String fromuser;
	private String touser;
	private String message;
	private long dateTimelong;
	/**
	 * Stays null until setMsgtype is called.
	 */
	private MessageType msgtype;
	private String filePath;
	private String imageUrl;
	private String voiceUrl;
	private String videoUrl;
	/**
	 * Defaults to 0 for messages that never set it.
	 */
	private int duration;
	/**
	 * The three flags start false and change only through their own setters, one at a time.
	 */
	private boolean isDelivered;
	private boolean isDisplayed;
	private boolean isSend;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getDateTimelong() {
		return dateTimelong;
	}

	public void setDateTimelong(long dateTimelong) {
		this.dateTimelong = dateTimelong;
	}

	public MessageType getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(MessageType msgtype) {
		this.msgtype = msgtype;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Named isDelivered/setDelivered, so JavaBeans tools see a boolean property called delivered;
	 * the same holds for displayed and send.
	 */
	public boolean isDelivered() {
		return isDelivered;
	}

	public void setDelivered(boolean isDelivered) {
		this.isDelivered = isDelivered;
	}

	public boolean isDisplayed() {
		return isDisplayed;
	}

	public void setDisplayed(boolean isDisplayed) {
		this.isDisplayed = isDisplayed;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}
}
