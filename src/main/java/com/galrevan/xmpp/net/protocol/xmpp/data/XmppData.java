package com.galrevan.xmpp.net.protocol.xmpp.data;

/**
 * Where and as whom the IM client logs in: host, port, domain and the keep-alive period in
 * seconds; the user is the uid, the credential the login token.
 */
public class XmppData {
	private String host;
	private String port;
	private String domain;
	private int keepAlive;
	private String username;
	private String token;
	private DeviceInfo devInfo;

	public XmppData(String host, String port, String domain, int keepAlive) {
		this.host = host;
		this.port = port;
		this.domain = domain;
		this.keepAlive = keepAlive;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return Integer.parseInt(port);
	}

	public String getDomain() {
		return domain;
	}

	public int getKeepAlive() {
		return keepAlive;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public DeviceInfo getDevInfo() {
		return devInfo;
	}

	public void setDevInfo(DeviceInfo devInfo) {
		this.devInfo = devInfo;
	}
}
