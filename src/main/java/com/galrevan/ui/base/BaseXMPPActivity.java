/*
 * Base activity for chat screens. On create it makes a main-thread Handler, an image loader and
 * the shared SQLite service, and registers for XMPP events and network changes; onDestroy undoes
 * both registrations and clears the image cache. post and postDelayed run work through the handler
 * but drop it once the activity is finishing. release() clears pending work and nulls the handler,
 * so later posts are ignored. Every XMPP and network callback is an empty default for subclasses
 * to override, while the item name and callback flag must be supplied.
 */
package com.galrevan.ui.base;

import android.os.Bundle;
import android.os.Handler;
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
public abstract class BaseXMPPActivity extends BaseCommonAcitivty implements UIThreadServer,IXmppNotify,ALNetworkChangedListener {
	//消息队列，等待线程队列
	private Handler _handler = null;

	
	/**
	 * Created in onCreate against the application context, so it is null before then; displayImage
	 * and onDestroy both rely on it.
	 */
	protected ImageLoader mImageLoader = null;

	/**
	 * Shared instance assigned in onCreate for subclasses to use.
	 */
	public ISQLiteDBService sqliteDBService;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument Handler binds to the thread running onCreate, the main thread, so posted
		// work runs on the UI thread.
		_handler = new Handler();
		mImageLoader = new ImageLoader(getApplicationContext());
		sqliteDBService = SQLiteDBService.getInstence();

		// Registered here and unregistered in onDestroy; this pairing means the managers stop
		// holding this activity once it is destroyed.
		XmppEventNotifyManager.getInstence().registerListener(this);
		ALConnectionManager.AddNetworkChangedListener(this);
	}
	
	/**
	 * 获取handler发送消息
	 * 
	 */
	public void post(final Runnable runnable) {
		// Posting is silently skipped once release() has nulled the handler.
		if (_handler != null) {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked when the task runs, not when it is posted, so work queued before
					// finish() is dropped if it runs afterwards.
					if (!isFinishing()) {
						runnable.run();
					}
				}
			});
		}
	}

	@Override
	public void postDelayed(final Runnable runnable, final long timeInMills) {
		if (_handler != null) {
			// Same finishing check as post, applied when the delay in milliseconds expires.
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						runnable.run();
					}
				}
			}, timeInMills);
		}
	}


	/**
	 * destroy handler data
	 * 
	 */
	protected void release(){
		// A null token removes every pending runnable and message on this handler, delayed ones
		// included.
		if (_handler != null) {
			_handler.removeCallbacksAndMessages(null);
		}
		_handler = null;
		super.release();
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @param imageView
	 */
	protected void displayImage(String url, ImageView imageView)
	{
		mImageLoader.DisplayImage(url, imageView, false);
	}
		

	/**
	 * One toast is reused by showToast, so a new message replaces the shown text instead of
	 * stacking another toast.
	 */
	public Toast mToast;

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
    protected void onDestroy() {
        super.onDestroy();
		// Runs after super.onDestroy; clearing the cache and dropping both listeners here balances
		// what onCreate set up.
		mImageLoader.clearCache();
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
    }
    
	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState,
			XmppConnectionState lastState) {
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
	public void XmppOnNewMessageArrivedEvent(Message msg,ChatMessage cmsg) {
		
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
	
	@Override
	public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {
		
	}

	@Override
	public void onDataConnectionLost() {
		
	}
	
	/**
	 * Left abstract so every concrete screen supplies these two IXmppNotify answers itself.
	 */
	@Override
	public abstract String XmppGetItemName();

	@Override
	public abstract boolean XmppIsCallbackEnable();

	
	

	@Override
	protected void showToast(final String content) {
		// Routed through post so the toast is touched on the main thread and skipped once
		// finishing or released. It is made once with the application context and a long duration;
		// later calls only change its text.
		post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance(), content,
							 Toast.LENGTH_LONG);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}
}
