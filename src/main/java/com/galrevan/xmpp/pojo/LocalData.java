package com.galrevan.xmpp.pojo;

/** The logged-in session: the user's bare jid and the bound resource. */
public class LocalData {
	private String jid;
	private String resource;

	public LocalData(String jid, String resource) {
		this.jid = jid;
		this.resource = resource;
	}

	public String getJid() {
		return jid;
	}

}
