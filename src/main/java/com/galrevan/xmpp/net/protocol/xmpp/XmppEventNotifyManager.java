/*
 * Keeps one process-wide list of IXmppNotify listeners and dispatches named events to them. notify
 * resolves the interface method by name on the caller's thread, then posts one task to the main
 * looper that invokes it on each listener. The enable check runs at dispatch time, not at post
 * time. The copy-on-write list lets listeners register or unregister from any thread, even during
 * a dispatch.
 */
package com.galrevan.xmpp.net.protocol.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.galrevan.ui.base.IXmppNotify;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands IM events to the registered screens, on the main thread, skipping those whose
 * XmppIsCallbackEnable() is false.
 */
public class XmppEventNotifyManager {
	private static XmppEventNotifyManager instance;
	private final List<IXmppNotify> listeners = new CopyOnWriteArrayList<IXmppNotify>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized XmppEventNotifyManager getInstence() {
		if (instance == null) {
			instance = new XmppEventNotifyManager();
		}
		return instance;
	}

	public static synchronized void clear() {
		if (instance != null) {
			instance.listeners.clear();
		}
	}

	public void registerListener(IXmppNotify listener) {
		// Duplicates are dropped, so a listener registered twice is still called once per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterListener(IXmppNotify listener) {
		listeners.remove(listener);
	}

	/** Calls the IXmppNotify method of that name on each enabled listener. */
	void notify(String callback, final Object... args) {
		// An unknown name throws here on the caller's thread, before anything is posted.
		final Method method = find(callback);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (IXmppNotify listener : listeners) {
					if (listener.XmppIsCallbackEnable()) {
						try {
							method.invoke(listener, args);
						} catch (InvocationTargetException e) {
							// The listener's own exception is rethrown on the main thread wrapped
							// in a RuntimeException, and the listeners after it miss this event.
							throw new RuntimeException(e.getCause());
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
		});
	}

	private static Method find(String name) {
		// Matches by name only and takes the first hit, so args must fit that method's parameters
		// or invoke throws.
		for (Method m : IXmppNotify.class.getMethods()) {
			if (m.getName().equals(name)) {
				return m;
			}
		}
		throw new IllegalArgumentException(name);
	}
}
