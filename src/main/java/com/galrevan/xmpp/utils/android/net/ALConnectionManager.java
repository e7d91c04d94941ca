/*
 * init registers one connectivity receiver; each broadcast tells the static listener list, then,
 * with a network up, asks XmppMSGManager to reconnect.
 */
package com.galrevan.xmpp.utils.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Watches the data connection: tells the listeners, and logs the IM client in again when it is back. */
public class ALConnectionManager {
	public enum ALConnectionType {
		WIFI, MOBILE, OTHER
	}

	/**
	 * Copy-on-write, so a listener may add or remove itself during a callback without breaking the
	 * loop in progress.
	 */
	private static final List<ALNetworkChangedListener> listeners = new CopyOnWriteArrayList<ALNetworkChangedListener>();
	private static BroadcastReceiver receiver;

	public static void AddNetworkChangedListener(ALNetworkChangedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeNetworkChangedListener(ALNetworkChangedListener listener) {
		listeners.remove(listener);
	}

	/** Starts watching, once, on the application context. */
	public static synchronized void init(Context ctx) {
		// A second init returns here, so at most one receiver is ever registered.
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				// No active network counts as lost; listeners get onDataConnectionLost and no
				// reconnect is tried.
				if (info == null || !info.isConnected()) {
					for (ALNetworkChangedListener l : listeners) {
						l.onDataConnectionLost();
					}
					return;
				}
				// Any type but Wi-Fi or mobile, such as Ethernet, maps to OTHER.
				ALConnectionType type = info.getType() == ConnectivityManager.TYPE_WIFI ? ALConnectionType.WIFI
						: info.getType() == ConnectivityManager.TYPE_MOBILE ? ALConnectionType.MOBILE : ALConnectionType.OTHER;
				for (ALNetworkChangedListener l : listeners) {
					l.onDataConnectionEstablished(type);
				}
				// Runs on every broadcast that finds a connected network, after all listeners, not
				// only after a loss.
				XmppMSGManager.getInstence().reconnect();
			}
		};
		ctx.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
