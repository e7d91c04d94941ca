package com.galrevan.xmpp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;

/** Runs while the user is logged in to IM: started by xmppLogin, stopped at logout, which ends the session. */
public class BackgroundService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		XmppMSGManager.getInstence().logout();
		super.onDestroy();
	}
}
