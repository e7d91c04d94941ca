/*
 * Lists the friend requests waiting for the user and lets them accept one. load posts
 * friendrequest.action with the stored uid and token, and a successful reply replaces the list
 * with the parsed beans. Accept sends an IQ over XMPP with the requester's uid and agree "1". When
 * acceptance is acknowledged in sendGroupAgreeFriendBack, or a new request notice arrives, the
 * list is loaded again. The loads counter ties each reply to its request, so only the latest
 * request can change the adapter.
 */
package com.galrevan.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.FriendRequestListParse;
import com.galrevan.adapter.CommonAdapter;
import com.galrevan.adapter.ViewHolder;
import com.galrevan.bean.FriendRequestListBean;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新的朋友：加我为好友的请求，点“接受”后成为好友
 */
public class ActNewFriend extends BaseXMPPActivity {
	private ArrayList<FriendRequestListBean> requests = new ArrayList<FriendRequestListBean>();
	private CommonAdapter<FriendRequestListBean> adapter;
	private int loads; // 最后一次读取的序号，较早的回复不再显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_newfriend);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText("新的朋友");
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter reads the requests list directly, so changes to the list show only after
		// notifyDataSetChanged.
		adapter = new CommonAdapter<FriendRequestListBean>(this, requests) {
			@Override
			public int getLayoutId() {
				return R.layout.item_newfriend;
			}

			@Override
			public void bindView(ViewHolder holder, int position, final FriendRequestListBean item) {
				displayImage(item.getAvatar(), (ImageView) holder.findViewById(R.id.iv_header));
				((TextView) holder.findViewById(R.id.tv_name)).setText(item.getName());
				((TextView) holder.findViewById(R.id.tv_post)).setText(item.getPost());
				holder.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The IQ is addressed to the user's own uid with the "@ai" suffix. The
						// requester is named only in the map, and agree "1" marks acceptance. The
						// list is not changed here; it is reloaded when the reply arrives in
						// sendGroupAgreeFriendBack.
						IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", item.getUid());
						map.put("agree", "1");
						iq.setMap(map);
						XmppMSGManager.getInstence().sendGroupAgreeFriend(iq);
					}
				});
			}
		};
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		load();
	}

	/** 读取待处理的好友请求 */
	private void load() {
		// Each call takes a new sequence number. For example, if calls 2 and 3 are both pending
		// and reply 2 arrives after reply 3, the check below drops reply 2 because loads is
		// already 3.
		final int load = ++loads;
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		params.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		params.addAll(NetTools.getRequestBaseParams(this));
		AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new FriendRequestListParse(), NetTools.makeUrl("friendrequest.action"), params, new RequestResultCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(final Object o) {
						post(new Runnable() {
							@Override
							public void run() {
								if (load != loads) {
									return;
								}
								// A successful reply replaces the whole list. A result that is not
								// a List leaves the list empty.
								requests.clear();
								if (o instanceof List) {
									requests.addAll((List<FriendRequestListBean>) o);
								}
								adapter.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onError(Object o) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
		super.sendGroupAgreeFriendBack(mMessage);
		showToast("已添加为好友");
		// Reload so the list matches the server's pending requests after the acceptance.
		load();
	}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {
		super.ReciverNOTIFY_personalrequest(iq);
		load();
	}

	@Override
	public String XmppGetItemName() {
		return "ActNewFriend";
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
}
