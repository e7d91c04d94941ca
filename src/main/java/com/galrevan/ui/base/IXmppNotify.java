/*
 * Defines the callback contract an IM listener implements: connection lifecycle, incoming chat and
 * group messages and their receipts, replies to group and friend requests, and group and friend
 * notifications. Two query methods let a listener name itself and say whether it takes callbacks.
 */
package com.galrevan.ui.base;

import com.galrevan.bean.ChatMessage;
import com.galrevan.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.galrevan.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;
import com.galrevan.xmpp.net.protocol.xmpp.packact.Message;
import com.galrevan.xmpp.pojo.LocalData;

/**
 * IM events, called on the main thread by XmppEventNotifyManager after the local database has
 * been written. Each sendGroupX request of XmppMSGManager is answered by sendGroupXBack.
 */
public interface IXmppNotify {
	/**
	 * Both the new and the previous state are passed, so a listener can react to a specific
	 * transition.
	 */
	void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState lastState);

	void XmppLoginedEvent(LocalData data);

	void XmppLogoutEvent();

	void XmppConnectionLostEvent(String errorcode);

	void XmppAuthFailedEvent(String errorcode);

	/**
	 * Delivers the protocol packet together with its ChatMessage form.
	 */
	void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg);

	void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg);

	void XmppOnConflictEvent();

	void XmppOnMessageReceipt();

	void XmppOnGroupMessageReceipt();

	void XmppOnCreateGroupReceipt(IQ iq);

	/**
	 * The reply IQ carries the outcome; ActGroup treats type "result" as success and otherwise
	 * shows its map's "msg".
	 */
	void sendGroupAddMemberBack(IQ iq);

	void sendGroupDeleteMemberBack(IQ iq);

	void sendGroupQuietBack(IQ iq);

	void sendGroupLeveUpBack(IQ iq);

	void sendGroupHarmastInvitedBack(IQ iq);

	/**
	 * Answers a reply to an invitation sent through sendGroupInvitedReBack.
	 */
	void sendGroupInvitedReBackBack(IQ iq);

	void sendGroupRequestAddBack(IQ iq);

	void sendGroupRequestDealWithBack(IQ iq);

	void sendGroupGetOfflinMessageBack(IQ iq);

	void sendGroupMakeFriendBack(IQ iq);

	void sendGroupAgreeFriendBack(IQ iq);

	void sendGroupDeleteFriendBack(IQ iq);

	/**
	 * The ReciverNOTIFY_ methods carry notifications pushed by the server as IQs rather than
	 * replies to this client.
	 */
	void ReciverNOTIFY_joinrequest(IQ iq);

	void ReciverNOTIFY_requestprocess(IQ iq);

	void ReciverNOTIFY_invite(IQ iq);

	void ReciverNOTIFY_inviteprocess(IQ iq);

	void ReciverNOTIFY_personalrequest(IQ iq);

	void ReciverNOTIFY_personalrequestagree(IQ iq);

	void ReciverNOTIFY_personalrequestrefuse(IQ iq);

	void ReciverNOTIFY_personalrequestdelete(IQ iq);

	void ReciverGroupChatNotify(IQ iq);

	void getGroupOfflineMessageNumbleBack(IQ iq);

	void getGroupOfflineMessageBack(IQ iq);

	/**
	 * BaseXMPPFragmentActivity returns its class's simple name; ActFriendList and ActGroup return
	 * fixed strings.
	 */
	String XmppGetItemName();

	/**
	 * Lets a listener state whether it should receive these callbacks.
	 */
	boolean XmppIsCallbackEnable();
}
