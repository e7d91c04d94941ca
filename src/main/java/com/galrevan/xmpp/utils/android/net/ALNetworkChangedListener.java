/*
 * Callbacks from ALConnectionManager: connection lost, or established with its type.
 */
package com.galrevan.xmpp.utils.android.net;

public interface ALNetworkChangedListener {
	void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type);

	void onDataConnectionLost();
}
