/*
 * Shows contacts grouped by letter in an expandable list, with rows for new friends, group notices
 * and all friends, and a drop-down menu that starts four other activities. Contacts are fetched
 * from the server on a thread pool and saved into the local database. The list itself is always
 * rebuilt from the database, never directly from the server reply. Two broadcast receivers are
 * registered in onCreateView and unregistered in onDestroy. One starts a fresh fetch on
 * "upcontactslist"; the other shows or hides the new-friend and group-notice markers on
 * "isnoread". Resume, the two agreement callbacks and the refresh broadcast each start a new
 * fetch.
 */
package com.galrevan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.pinyin.AssortView;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.APgetFriendListParse;
import com.galrevan.adapter.ContactsAdapter;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.base.BaseXMPPFragment;
import com.galrevan.ui.chat.group.ActGroup;
import com.galrevan.ui.chat.group.create.ActCreateGroup;
import com.galrevan.ui.find.AddFriendActivity;
import com.galrevan.ui.personal.ActNewFriend;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.Utils;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;
import com.galrevan.xmpp.utils.android.net.ALConnectionManager;

import java.util.ArrayList;
import java.util.List;

public class FraContactsList extends BaseXMPPFragment implements View.OnClickListener {
	private TitleBarView headerbar;
	private ExpandableListView eListView;
	private AsyncHttpPost httpPost;
	private ArrayList<UserBean> ubList;
	private ContactsAdapter cadapter;
	/** 悬浮窗口对象 */
	private PopupWindow mPopupWindow;
	/**新的朋友*/
	private RelativeLayout rl_newfriend;
	private AssortView assortView;
	private RelativeLayout rl_circle,rl_alluser;
	private TextView view_navbottom_item_message,view_navbottom_subject_message;
	TextView rb1,rb2,rb3,rb4;
	private PreferenceUtils preferences;
	View view;
	/**
	 * Kept in fields so that onDestroy and a later onCreateView can unregister the same instances
	 * that were registered.
	 */
	MyReceiver receiver;
	MyReceiver1 receiver1;
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraChatUserList";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fra_chatuserlist, null);
		// onCreateView can run several times for one fragment instance, while onDestroy runs once.
		// The previous pair of receivers is therefore removed before a new pair is registered;
		// otherwise every rebuild would add another registered pair. One null check covers both
		// because they are always created together.
		if (receiver != null) { // 视图重建：先注销上次注册的接收器
			getActivity().unregisterReceiver(receiver);
			getActivity().unregisterReceiver(receiver1);
		}
		IntentFilter filter=new IntentFilter("upcontactslist");
		receiver=new MyReceiver();
		receiver1=new MyReceiver1();
		getActivity().registerReceiver(receiver, filter);
		IntentFilter filter1=new IntentFilter("isnoread");
		getActivity().registerReceiver(receiver1, filter1);
		setupView(view);
		return view;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 悬浮窗口 显示 */
	private void getPopupWindowInstance() {
		// The first tap creates the window. Later taps dismiss the existing one, and the caller
		// then shows it again, so a single instance is reused for every tap.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/** 初始化悬浮窗口 */
	private void initPopuptWindow() {
		// 获取自定义布局文件more_popup_window.xml的视图
		View popupWindow = LayoutInflater.from(getActivity()).inflate(
					R.layout.more_popup_window, null);
		// 创建PopupWindow实例,宽高均为WRAP_CONTENT
		mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for outside touches to dismiss the window on older
		// Android versions; focusable lets it take touches and the back key first.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击其他地方消失
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// All four items route to this fragment's onClick, which dismisses the window and starts
		// the chosen activity.
		rb1 = (TextView) popupWindow.findViewById(R.id.rb1);
		rb1.setOnClickListener(this);
		rb2 = (TextView) popupWindow.findViewById(R.id.rb2);
		rb2.setOnClickListener(this);
		rb3 = (TextView) popupWindow.findViewById(R.id.rb3);
		rb3.setOnClickListener(this);
		rb4 = (TextView) popupWindow.findViewById(R.id.rb4);
		rb4.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Takes this fragment off the XMPP event and network-change listener lists, then
		// unregisters the two receivers from onCreateView.
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(receiver1);
		this.release();
	}

	/**组建初始化*/
	private void setupView(View view) {
		view_navbottom_item_message = (TextView) view.findViewById(R.id.view_navbottom_item_message);
		view_navbottom_subject_message = (TextView) view.findViewById(R.id.view_navbottom_contact_tv);
		preferences= PreferenceUtils.getInstance(getActivity(), "LoginPref");
		// The stored flags "redfriend" and "redcicle" decide whether the new-friend and
		// group-notice markers start visible. Any value other than "1", including the "" default
		// for a missing key, hides them.
		if (preferences.getString("redfriend", "").equals("1")) {
			view_navbottom_item_message.setVisibility(View.VISIBLE);
		}else {
			view_navbottom_item_message.setVisibility(View.GONE);
		}
		if (preferences.getString("redcicle", "").equals("1")) {
			view_navbottom_subject_message.setVisibility(View.VISIBLE);
		}else {
			view_navbottom_subject_message.setVisibility(View.GONE);
		}
		headerbar= (TitleBarView) view.findViewById(R.id.titleBar);
		headerbar.getLeftBtn().setVisibility(View.INVISIBLE);
		headerbar.getCenterTitle().setText("联系人");
		headerbar.getRightBtn().setBackgroundResource(R.drawable.more);
		headerbar.getRightBtn().setText("更多");
		headerbar.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPopupWindowInstance();
				// Placed 5 px right of and 10 px below the title bar's right button.
				mPopupWindow.showAsDropDown(headerbar.getRightBtn(), 5, 10);
			}
		});
		eListView=(ExpandableListView) view.findViewById(R.id.elist);
		assortView=(AssortView) view.findViewById(R.id.assort);
		rl_newfriend=(RelativeLayout) view.findViewById(R.id.rl_newfriend);
		//新的朋友
		rl_newfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(getActivity(),ActNewFriend.class);
				startActivity(intent);
				MyApplication.getInstance().readpreferencesfriend();
				// The "friendgone" broadcast reaches MyReceiver1, which hides the new-friend
				// marker; the group-notice row below does the same with "ciclegone".
				Intent intent1=new Intent();
				intent1.putExtra("isnoread", "friendgone");
				intent1.setAction("isnoread");
				getActivity().sendBroadcast(intent1);
			}
		});
		//群通知
		rl_circle=(RelativeLayout) view.findViewById(R.id.rl_circle);
		rl_circle.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(getActivity(),ActGroup.class);
				startActivity(intent);
				MyApplication.getInstance().noreadpreferences();
				Intent intent1=new Intent();
				intent1.putExtra("isnoread", "ciclegone");
				intent1.setAction("isnoread");
				getActivity().sendBroadcast(intent1);
			}
		});
		//我的好友
		rl_alluser = (RelativeLayout) view.findViewById(R.id.rl_alluser);
		rl_alluser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), AddFriendActivity.class);
				// "showCheck" selects the mode of AddFriendActivity; the menu's first item passes
				// "add_friend" instead.
				intent.putExtra("showCheck", "all_friend");
				startActivity(intent);
			}
		});
		// Both rows are forced visible whatever the layout sets.
		rl_circle.setVisibility(View.VISIBLE);
		rl_newfriend.setVisibility(View.VISIBLE);
		initAdapter();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Clears the old list, then starts a server fetch and at once redraws from cached rows.
		// The list is drawn a second time when the fetch finishes.
		if(ubList!=null)
			ubList.clear();
		init();
		initAdapter();
	}
	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {
		super.ReciverNOTIFY_personalrequestagree(iq);
		init();
	}
	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
		super.sendGroupAgreeFriendBack(mMessage);
		init();
	}
	
	/**
	 * Posts the friend-list request with uid and token from the stored preference map, version "0"
	 * and the base parameters. On success each returned user is saved to the database, and the
	 * adapter is rebuilt through post. A null or empty reply still rebuilds from the existing
	 * rows. Failures and errors do nothing, so the cached list stays on screen.
	 */
	private void init() {
		List<RequestParameter> requestparam=new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("version", "0"));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		httpPost=new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new APgetFriendListParse(), NetTools.makeUrl("friendlist.action"), requestparam, new RequestResultCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object o) {
				// The cast relies on APgetFriendListParse, passed to AsyncHttpPost, producing this
				// list type.
				ArrayList<UserBean> friends = (ArrayList<UserBean>)o;
				if(friends!=null&&friends.size()>0){
					for(UserBean item:friends){
						sqliteDBService.saveContacts(item);
					}
				}
				ubList=sqliteDBService.getUserBeanList();
				// Rebuilding the adapter touches views, so it is posted rather than run inside
				// this callback.
				post(new Runnable() {
					@Override
					public void run() {
						initAdapter();
					}
				});
			}
			
			@Override
			public void onFail(Exception e) {
			}
			
			@Override
			public void onError(Object o) {
				
			}
		});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}
	/**
	 * 初始化adapter
	 */
	private void initAdapter(){
		// Reads from the database on every call, so cached and freshly fetched contacts both reach
		// the screen through this one path.
		ubList = sqliteDBService.getUserBeanList();
		cadapter= new ContactsAdapter(getActivity(), ubList);
		eListView.setAdapter(cadapter);
		// Every letter group is expanded, so the list reads as one sectioned list.
		int length = cadapter.getGroupCount();
		for (int i = 0; i < length; i++) {
			eListView.expandGroup(i);
		}
		// 设置拼音
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			PopupWindow popupWindow;
			View layoutView = LayoutInflater
					.from(getActivity()).inflate(R.layout.alert_dialog_menu_layout, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);
			@Override
			public void onTouchAssortListener(String str) {
				// Looks up the touched letter in the adapter's letter map. A letter with no
				// contacts gives -1, and the list does not move.
				int index = cadapter.getAssort().getHashList().indexOfKey(str);
				if (index != -1) {
						eListView.setSelectedGroup(index);
				}
				// The preview window is created on the first touch of a drag and reused until
				// lift. onTouchAssortUP then dismisses it and sets it to null, so the next drag
				// creates a new one.
				if (popupWindow != null) {
					text.setText(str);
				} else {
					popupWindow = new PopupWindow(layoutView, Utils.pix(
							getActivity(), 60), Utils.pix(
							getActivity(), 60), false);
					popupWindow.showAtLocation(getActivity().getWindow()
							.getDecorView(), Gravity.CENTER, 0, 0);
				}
				text.setText(str);
			}
			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}


	

	@Override
	public void onClick(View v) {
		// Each item closes the popup before starting its activity, so the popup is not still open
		// on return.
		switch (v.getId()) {
		case R.id.rb1:
			mPopupWindow.dismiss();
			Intent intent =new Intent(getActivity(),AddFriendActivity.class);
			intent.putExtra("showCheck", "add_friend");
			startActivity(intent);
			break;
		case R.id.rb2:
			mPopupWindow.dismiss();
			Intent intent1 =new Intent(getActivity(),ActCreateGroup.class);
			startActivity(intent1);
			break;
		case R.id.rb3:
			mPopupWindow.dismiss();
			Intent intent2=new Intent(getActivity(),ScanActivity.class);
			startActivity(intent2);
			break;
		case R.id.rb4:
			mPopupWindow.dismiss();
			Intent intent3=new Intent(getActivity(),WobbleActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	 private class MyReceiver extends BroadcastReceiver{
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		// Refetches from the server and redraws from the database right away, so cached rows
    		// show before the fetch completes.
    		if(intent.getAction().equals("upcontactslist")){
    			System.out.println("可以更新联系人列表！FraContactsList");
    			init();
    			initAdapter();
    		}
    	}
    }
	 private class MyReceiver1 extends BroadcastReceiver{
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if(intent.getAction().equals("isnoread")){
    			System.out.println("已经连接可以重新发送！");
    			// The "isnoread" extra picks the marker. "ciclegone" hides the group-notice marker
    			// and "friendgone" hides the new-friend marker. "3" shows the group-notice marker
    			// when a "cicle" extra is present and the new-friend marker when it is absent. The
    			// "0" and "1" values sent by FraChatList match no branch and change nothing here.
    			if (intent.getStringExtra("isnoread").equals("ciclegone")) {
    				view_navbottom_subject_message.setVisibility(View.GONE);
				}else if(intent.getStringExtra("isnoread").equals("3")&&intent.getStringExtra("cicle") !=null){
					view_navbottom_subject_message.setVisibility(View.VISIBLE);
				}else if(intent.getStringExtra("isnoread").equals("friendgone")){
	    			view_navbottom_item_message.setVisibility(View.GONE);
	    		}else if(intent.getStringExtra("isnoread").equals("3")&&intent.getStringExtra("cicle")==null){
					view_navbottom_item_message.setVisibility(View.VISIBLE);
				}
    		}
    	}
	 }

}
