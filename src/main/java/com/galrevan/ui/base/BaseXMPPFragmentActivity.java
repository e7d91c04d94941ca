/*
 * Connects a fragment host to IM and network events for as long as it lives. onCreate registers it
 * with XmppEventNotifyManager and ALConnectionManager, and onDestroy removes it from both. The
 * local database service is fetched before super.onCreate, so it is ready for the base class and
 * for subclasses. It names itself by its runtime class.
 */
package com.galrevan.ui.base;

import android.os.Bundle;
import android.view.View;

import com.galrevan.bean.ChatMessage;
import com.galrevan.sqlite.ISQLiteDBService;
import com.galrevan.sqlite.SQLiteDBService;
import com.galrevan.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.galrevan.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.galrevan.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;
import com.galrevan.xmpp.net.protocol.xmpp.packact.Message;
import com.galrevan.xmpp.pojo.LocalData;
import com.galrevan.xmpp.utils.android.net.ALConnectionManager;
import com.galrevan.xmpp.utils.android.net.ALNetworkChangedListener;

/**
 * A fragment host that takes IM events while it lives. Every callback is an empty default for
 * subclasses to override.
 */
public abstract class BaseXMPPFragmentActivity extends BaseCommonFragmentActivity implements IXmppNotify,
		ALNetworkChangedListener {
	/**
	 * The shared database service, assigned before super.onCreate so it is non-null during base
	 * setup and in the subclass onCreate.
	 */
	public ISQLiteDBService sqliteDBService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sqliteDBService = SQLiteDBService.getInstence();
		super.onCreate(savedInstanceState);
		// Registration comes after super.onCreate, so callbacks can only arrive once base setup
		// has run.
		XmppEventNotifyManager.getInstence().registerListener(this);
		ALConnectionManager.AddNetworkChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations from onCreate, so events stop reaching a destroyed activity.
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void click(View view) {
	}

	@Override
	public String XmppGetItemName() {
		// Uses the runtime class, so a subclass named ActFoo reports "ActFoo" without overriding
		// this.
		return getClass().getSimpleName();
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		// Callbacks are always enabled unless a subclass overrides this.
		return true;
	}

	@Override
	public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {
	}

	@Override
	public void onDataConnectionLost() {
	}

	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState lastState) {
	}

	@Override
	public void XmppLoginedEvent(LocalData data) {
	}

	@Override
	public void XmppLogoutEvent() {
	}

	@Override
	public void XmppConnectionLostEvent(String errorcode) {
	}

	@Override
	public void XmppAuthFailedEvent(String errorcode) {
	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
	}

	@Override
	public void XmppOnConflictEvent() {
	}

	@Override
	public void XmppOnMessageReceipt() {
	}

	@Override
	public void XmppOnGroupMessageReceipt() {
	}

	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {
	}

	@Override
	public void sendGroupAddMemberBack(IQ iq) {
	}

	@Override
	public void sendGroupDeleteMemberBack(IQ iq) {
	}

	@Override
	public void sendGroupQuietBack(IQ iq) {
	}

	@Override
	public void sendGroupLeveUpBack(IQ iq) {
	}

	@Override
	public void sendGroupHarmastInvitedBack(IQ iq) {
	}

	@Override
	public void sendGroupInvitedReBackBack(IQ iq) {
	}

	@Override
	public void sendGroupRequestAddBack(IQ iq) {
	}

	@Override
	public void sendGroupRequestDealWithBack(IQ iq) {
	}

	@Override
	public void sendGroupGetOfflinMessageBack(IQ iq) {
	}

	@Override
	public void sendGroupMakeFriendBack(IQ iq) {
	}

	@Override
	public void sendGroupAgreeFriendBack(IQ iq) {
	}

	@Override
	public void sendGroupDeleteFriendBack(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_joinrequest(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_requestprocess(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_invite(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
	}

	@Override
	public void ReciverGroupChatNotify(IQ iq) {
	}

	@Override
	public void getGroupOfflineMessageNumbleBack(IQ iq) {
	}

	@Override
	public void getGroupOfflineMessageBack(IQ iq) {
	}
}
