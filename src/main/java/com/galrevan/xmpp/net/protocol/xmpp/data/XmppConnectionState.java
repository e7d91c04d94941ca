/*
 * Four connection states, DISCONNECTED to LOGINED, with no behaviour.
 */
package com.galrevan.xmpp.net.protocol.xmpp.data;

public enum XmppConnectionState {
	DISCONNECTED, CONNECTING, CONNECTED, LOGINED
}
