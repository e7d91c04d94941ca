package com.galrevan.xmpp.net.protocol.xmpp.packact;

/** A chat message stanza as it came in; its stored form is the ChatMessage passed beside it. */
public class Message {
	private String id;
	private String from;
	private String to;
	private String body;

	public Message(String id, String from, String to, String body) {
		this.id = id;
		this.from = from;
		this.to = to;
		this.body = body;
	}

	public String getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

}
