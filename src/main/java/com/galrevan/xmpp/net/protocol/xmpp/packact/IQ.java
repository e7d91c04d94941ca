package com.galrevan.xmpp.net.protocol.xmpp.packact;

import java.util.HashMap;

/**
 * A request to the IM server ("" or group.ai), a reply to one, or a push from it. The map
 * travels as the one custom child; type is "set", "result" or "error".
 */
public class IQ {
	private String id;
	private String type = "set";
	private String from;
	private String to;
	private String action;
	private HashMap<String, String> map = new HashMap<String, String>();

	public IQ(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}
