package com.galrevan.xmpp.net.protocol.xmpp.data;

/** The device; its uuid is the XMPP resource. */
public class DeviceInfo {
	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
