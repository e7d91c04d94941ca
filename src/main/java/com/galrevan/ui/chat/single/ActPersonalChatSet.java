/*
 * Shows the chat settings screen for one contact, passed in as the "user" extra. The contact's
 * avatar, name and company are shown, and the screen can open their profile, clear the local chat
 * history, or remove them as a friend over XMPP. The friend flag is refreshed from the local
 * database before the views are built, because it decides whether the remove button appears. The
 * remove request is answered in sendGroupDeleteFriendBack, which deletes the contact's local data
 * and returns to ActHost.
 */
package com.galrevan.ui.chat.single;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.Logger;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.sqlite.ISQLiteDBService;
import com.galrevan.sqlite.SQLiteDBService;
import com.galrevan.ui.ActHost;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.ui.personal.PersonInfoActivity;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.HashMap;

public class ActPersonalChatSet extends BaseXMPPActivity {
	private final String TAG = ActPersonalChatSet.class.getSimpleName();
    private TitleBarView headerview;
    private RelativeLayout rl_deleteChatRecord;
    private RelativeLayout rl_top;//个人头像
    private UserBean user;
    private Button btn_sure;
    private TextView tv_name;
    private TextView tv_companyName;
    private ImageView iv_head;
    private ISQLiteDBService dbService;
    /**
     * Set when the remove button is tapped and cleared only in sendGroupDeleteFriendBack, so
     * repeated taps send no further requests until the reply arrives.
     */
    private boolean btn_sure_isDoing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personalchatset);
        dbService = SQLiteDBService.getInstence();
        user = (UserBean) getIntent().getSerializableExtra("user");
        // Without a "user" extra, setupView is skipped and the screen keeps only its layout, with
        // no texts or listeners.
        if (user != null) {
        	UserBean userBean = dbService.getUserBeanByUseruId(user.getUid());
			// The local record's friend flag overrides the one carried in the intent; if there is
			// no local record, the intent's value is kept.
			if (userBean != null) {
				user.setIsfriend(userBean.getIsfriend());// 是否好友
			}
			setupView();
		}
    }

    private void setupView() {
    	iv_head = (ImageView) findViewById(R.id.iv_head);
    	mImageLoader.DisplayImage(user.getSmallAvatar(), iv_head, false);
    	tv_name = (TextView) findViewById(R.id.tv_name);
    	tv_name.setText(user.getName());
    	tv_companyName = (TextView) findViewById(R.id.tv_companyName);
    	tv_companyName.setText(user.getCompanyName());
        headerview = (TitleBarView) findViewById(R.id.title);
        headerview.getCenterTitle().setText("聊天设置");
        headerview.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActPersonalChatSet.this.finish();
            }
        });
        
        btn_sure = (Button) findViewById(R.id.btn_sure);
        // Only an isfriend value of exactly 1 shows the remove button; any other value hides it.
        if (user.getIsfriend() == 1) {
        	btn_sure.setVisibility(View.VISIBLE);
		}else {
			btn_sure.setVisibility(View.GONE);
		}
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActPersonalChatSet.this, PersonInfoActivity.class);
				intent.putExtra("user", user);
				ActPersonalChatSet.this.startActivity(intent);
			}
		});
        rl_deleteChatRecord = (RelativeLayout) findViewById(R.id.rl_deleteChatRecord);
        rl_deleteChatRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Chat records are deleted by the contact's jid and the other store by uid, so
				// both calls are needed to clear all of this contact's history.
				dbService.deleteChatByUserId(user.getJid());
				dbService.deleteSMessageByUserId(user.getUid());
				Toast.makeText(ActPersonalChatSet.this, "清除成功", Toast.LENGTH_SHORT).show();
			}
		});
        btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!btn_sure_isDoing) {
					btn_sure_isDoing = true;
					//删除好友
					IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "");
					HashMap<String, String> map = new HashMap<String,String>();
					map.put("uid", user.getUid());
					iq.setMap(map);
					XmppMSGManager.getInstence().sendGroupDeleteFriend(iq);
					
				}
			}
		});
    }
    
	/**
	 * 删除好友回调：清除本地数据并返回主页
	 * @param mMessage
	 */
	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {
		super.sendGroupDeleteFriendBack(mMessage);
		Logger.d(TAG, "sendGroupDeleteFriendBack");
		// The flag is cleared first, so the button works again even if a later step fails.
		btn_sure_isDoing = false;
		// The local user record is removed, then the chat messages by jid, then the remaining
		// entries by uid.
		sqliteDBService.deleteUserBeanByUserUId(user.getUid());
		sqliteDBService.deleteChatMessageByUserjId(user.getJid());
		sqliteDBService.deleteSMessageByUserId(user.getUid());
		Intent intent = new Intent(this,ActHost.class);
		// If ActHost is already in the task, CLEAR_TOP finishes the activities above it, such as
		// the chat screen; finish() then closes this one too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "ActPersonalChatSet";
	}
}
