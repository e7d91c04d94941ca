/*
 * Fragment counterpart of the chat base activity: it registers for XMPP events and network changes
 * in onCreate and unregisters in onDestroy. UI work runs through a Handler whose tasks execute
 * only while the fragment is still attached and not being removed. The handler lives from onCreate
 * to onDestroyView, where release() empties and nulls it, and onViewCreated makes a new one when
 * the view returns. Almost all callbacks are empty defaults; the connection-state one logs and the
 * conflict one shows a toast, while the item name and callback flag are left to subclasses.
 */
package com.galrevan.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.bean.ChatMessage;
import com.galrevan.listener.UIThreadServer;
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
 * 用于处理聊天中基础数据弹层，或通知等
 */
public abstract class BaseXMPPFragment extends BaseCommonFragment implements
		UIThreadServer, ALNetworkChangedListener,IXmppNotify {


	/**
	 * Created in onCreate and nulled in release, which onDestroyView calls; made again in
	 * onViewCreated when the view is made again.
	 */
	private Handler _handler;
	
	/**
	 * Created when the fragment object is constructed, before onCreate runs; displayImage draws
	 * through this loader.
	 */
	protected ImageLoader mImageLoader = new ImageLoader(getActivity());

	/**
	 * Shared SQLite service, assigned in onCreate for subclasses.
	 */
	public ISQLiteDBService sqliteDBService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_handler = new Handler();
		sqliteDBService = SQLiteDBService.getInstence();
		
		// Registration follows onCreate and onDestroy, not the view, so events keep arriving while
		// the view is torn down; posts made in that window are dropped because the handler is
		// null.
		XmppEventNotifyManager.getInstence().registerListener(this);
		ALConnectionManager.AddNetworkChangedListener(this);
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Recreates only after release() nulled it, so the first view keeps the handler made in
		// onCreate.
		if (_handler == null) {
			_handler = new Handler();
		}
	}

	@Override
	protected void initView() {
		
	}
	
	@Override
	protected void click(View view) {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs whenever the view goes, so pending posts are cancelled even when the fragment
		// itself survives on the back stack.
		release();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
	}

	/**
	 * destroy handler data
	 * 
	 */
	protected void release(){
		if (_handler != null) {
			_handler.removeCallbacksAndMessages(null);
		}
		_handler = null;
		super.release();
	}

	/**
	 * 根据界面是否添加了来判断主界面是否存活
	 * 
	 * @return 是否需要更新ui
	 */
	private boolean isNeedToUpdateUI() {
		// For example, a fragment being removed by a transaction yields false even while it is
		// still attached to its activity.
		boolean isNeedToUpdateUI = false;

		if (!isDetached() && !isRemoving() && getActivity() != null) {
			isNeedToUpdateUI = true;
		}

		return isNeedToUpdateUI;
	}
	private Toast mToast;

	/**
	 * Like the activity version but with a short duration; because it is posted, nothing shows
	 * while the handler is null between onDestroyView and onViewCreated.
	 */
	protected void showToast(final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance(), content,
							Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}

	protected void showToast(final int strId) {
		// The resource is resolved right away in the caller, so the fragment must be attached at
		// call time.
		showToast(getString(strId));
	}

	/**
	 * 获取handler发送消息
	 * 
	 */
	public void post(final Runnable runnable) {
		// Skipped when the handler is null; otherwise the attached-and-not-removing check runs
		// when the task executes, not when it is posted.
		if (_handler != null) {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					if (isNeedToUpdateUI()) {
						runnable.run();
					}
				}
			});
		}
	}

	@Override
	public void postDelayed(final Runnable runnable, final long timeInMills) {
		if (_handler != null) {
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Same check as post, applied once the delay in milliseconds has passed.
					if (isNeedToUpdateUI()) {
						runnable.run();
					}
				}
			}, timeInMills);
		}
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @param imageView
	 */
	protected void displayImage(String url, ImageView imageView) {
		mImageLoader.DisplayImage(url, imageView, false);
	}
	
	
	@Override
	public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {
		
	}

	@Override
	public void onDataConnectionLost() {
		
	}
	
	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState,
			XmppConnectionState lastState) {
		// Logs with the state text as the tag and an empty message.
		Log.e(newState.toString() + ">>>>>>>" + lastState.toString(), "");
		Log.e("链接状态改变了", "");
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

	/**
	 * Left abstract so each concrete fragment supplies these two IXmppNotify answers.
	 */
	@Override
	public abstract String XmppGetItemName();

	@Override
	public abstract boolean XmppIsCallbackEnable();

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg,ChatMessage cmsg) {
		
	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
		
	}

	@Override
	public void XmppOnConflictEvent() {
		// Shown directly instead of through post, so it is not dropped while the handler is null.
		Toast.makeText(getActivity(), "被踢下线了", Toast.LENGTH_SHORT).show();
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
	public void sendGroupDeleteMemberBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupQuietBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupRequestAddBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupRequestDealWithBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupGetOfflinMessageBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
		
	}

	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {
		
	}
	
	/**
	 * 有人加群请求
	 * @param iq
	 */
	@Override
	public void ReciverNOTIFY_joinrequest(IQ iq) {
		
	}
	
	/**
	 * 接受群A成员B对请求的处理
	 * @param iq
	 */
	@Override
	public void ReciverNOTIFY_requestprocess(IQ iq) {
		
	}

	@Override
	public void ReciverNOTIFY_invite(IQ iq) {
		
	}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iq) {
		
	}
	
	/**
	 * 加好友请求
	 * @param iq
	 */
	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {
		
	}
	
	/**
	 * 通过对方好友请求
	 * @param iq
	 */
	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {
		
	}

	/**
	 * 拒绝对方好友的请求
	 * @param iq
	 */
	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
		
	}

	/**
	 * 删除对方好友
	 * @param iq
	 */
	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
		
	}

	/**
	 * 服务器聊天记录给客户端发送联系人聊天记录
	 * @param iq
	 */
	@Override
	public void ReciverGroupChatNotify(IQ iq) {
		
	}
	
	/**
	 * 得到群聊离线消息数，无消息情况，也需要调用一次，调用顺序，getGroupOfflineMessageNumbleBack——》getGroupOfflineMessageBack
	 * @param iq
	 */
	@Override
	public void getGroupOfflineMessageNumbleBack(IQ iq) {
		
	}
	
	@Override
	public void getGroupOfflineMessageBack(IQ iq) {
		
	}
}
