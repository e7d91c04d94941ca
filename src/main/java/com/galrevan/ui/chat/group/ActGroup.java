/*
 * Shows the stored group notifications in lv_notify and the user's groups in listview. Both are
 * reloaded by refresh() on resume and on each of the four group notification events. Accept or
 * refuse sends an IQ and remembers the notification in handling; the matching reply callback
 * stores the answer or shows the server message, then refreshes. The group list first shows the
 * locally saved groups. refresh() then fetches minegroup.action on the thread pool and saves each
 * returned group. The list is redrawn only if no newer refresh has started since.
 */
package com.galrevan.ui.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.galrevan.actionParser.MyGroupListParse;
import com.galrevan.adapter.CommonAdapter;
import com.galrevan.adapter.MyGroupListAdapter;
import com.galrevan.adapter.SearchMyGroupListAdapter;
import com.galrevan.adapter.ViewHolder;
import com.galrevan.bean.Group;
import com.galrevan.bean.Notify;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群通知和我的群组：上面是本地存的群通知（申请加入、邀请，可同意或拒绝），下面是 minegroup.action
 * 的群组列表并存入本地，输入关键字在本地搜索
 */
public class ActGroup extends BaseXMPPActivity {
	/** 通知类型 11-14：joinrequest, requestprocess, invite, inviteprocess */
	private static final String[] NOTICES = {"申请加入%s", "处理了你加入%s的申请", "邀请你加入%s", "处理了加入%s的邀请"};
	private ListView listview;
	private ArrayList<Group> groupList = new ArrayList<Group>();
	/**
	 * Null until a non-empty search key is typed; set from the local search on each change.
	 */
	private ArrayList<Group> searchList;
	private MyGroupListAdapter adapter;
	private ArrayList<Notify> notifyList = new ArrayList<Notify>();
	private CommonAdapter<Notify> notifyAdapter;
	/** 正在等回复的通知和答复 */
	private Notify handling;
	/**
	 * The answer sent with handling, "1" to agree or "0" to refuse, stored as that notification's
	 * state on success.
	 */
	private String agreed;
	private int loads; // 最后一次读取的序号，较早的回复不再显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText("我的群组");
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		notifyAdapter = new CommonAdapter<Notify>(this, notifyList) {
			@Override
			public int getLayoutId() {
				return R.layout.item_groupnotify;
			}

			@Override
			public void bindView(ViewHolder holder, int position, final Notify item) {
				displayImage(item.getAvatar(), (ImageView) holder.findViewById(R.id.iv_header));
				((TextView) holder.findViewById(R.id.tv_name)).setText(item.getName());
				// An empty state means unanswered, "1" reads as agreed, and any other value as
				// refused. The format index is the type minus 11, so type 13 selects the third
				// text; types must lie between 11 and 14.
				String state = TextUtils.isEmpty(item.getState()) ? "" : "1".equals(item.getState()) ? "：已同意" : "：已拒绝";
				((TextView) holder.findViewById(R.id.tv_post)).setText(String.format(NOTICES[item.getType() - 11], item.getGname()) + state);
				// 申请和邀请未处理时可同意或拒绝
				int open = (item.getType() == 11 || item.getType() == 13) && state.length() == 0 ? View.VISIBLE : View.GONE;
				// Buttons show only for a join request (11) or an invitation (13) that has no
				// state yet.
				holder.findViewById(R.id.btn_accept).setVisibility(open);
				holder.findViewById(R.id.btn_refuse).setVisibility(open);
				// Listeners are set again on every bind because rows are reused, and each captures
				// the item for its own position.
				holder.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(item, "1");
					}
				});
				holder.findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(item, "0");
					}
				});
			}
		};
		((ListView) findViewById(R.id.lv_notify)).setAdapter(notifyAdapter);
		listview = (ListView) findViewById(R.id.listview);
		// The groups saved locally are shown at once; refresh() replaces them with the server's
		// list.
		groupList.addAll(sqliteDBService.getMyGroupList());
		adapter = new MyGroupListAdapter(groupList, this);
		listview.setAdapter(adapter);
		// 搜索结果行点击进入群资料
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActGroup.this, Act_groupSet.class);
				intent.putExtra("group", searchList.get(position));
				startActivity(intent);
			}
		});
		((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString().trim();
				// The key is trimmed, so input of only spaces also restores the full group list.
				if (key.length() == 0) {
					listview.setAdapter(adapter);
				} else {
					// Each change of text runs a new search against the local database.
					searchList = sqliteDBService.getSearchMyGroupList(key);
					listview.setAdapter(new SearchMyGroupListAdapter(searchList, ActGroup.this));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first show, so answers given elsewhere appear on
		// return.
		refresh();
	}

	/** 群主处理加入申请（RequestDealWith），被邀请人回复邀请（InvitedReBack） */
	private void answer(Notify item, String agree) {
		IQ iq = new IQ(MyApplication.getInstance().getUserBean().getJid(), "group.ai");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gid", item.getGid());
		map.put("agree", agree);
		iq.setMap(map);
		// Only one pending answer is tracked; a second click before the reply replaces handling
		// and agreed.
		handling = item;
		agreed = agree;
		if (item.getType() == 11) {
			// The applicant's uid is added only when answering a join request; invitation replies
			// send only gid and agree.
			map.put("uid", item.getUid());
			XmppMSGManager.getInstence().sendGroupRequestDealWith(iq);
		} else {
			XmppMSGManager.getInstence().sendGroupInvitedReBack(iq);
		}
	}

	/** 回复到了：成功则记下结果 */
	private void answered(IQ iq) {
		// Replies that arrive while no answer is pending are ignored.
		if (handling == null) {
			return;
		}
		// Type "result" means the server accepted the answer; anything else shows the server's
		// "msg" and leaves the state unchanged.
		if ("result".equals(iq.getType())) {
			sqliteDBService.updateNotifyState(handling.getNotifyId(), agreed);
		} else {
			showToast(iq.getMap().get("msg"));
		}
		// Cleared before refresh so that a repeated reply is ignored.
		handling = null;
		refresh();
	}

	@Override
	public void sendGroupRequestDealWithBack(IQ iq) {
		super.sendGroupRequestDealWithBack(iq);
		answered(iq);
	}

	@Override
	public void sendGroupInvitedReBackBack(IQ iq) {
		super.sendGroupInvitedReBackBack(iq);
		answered(iq);
	}

	@Override
	public void ReciverNOTIFY_joinrequest(IQ iq) {
		super.ReciverNOTIFY_joinrequest(iq);
		// Each of the four group notification events re-reads both lists.
		refresh();
	}

	@Override
	public void ReciverNOTIFY_requestprocess(IQ iq) {
		super.ReciverNOTIFY_requestprocess(iq);
		refresh();
	}

	@Override
	public void ReciverNOTIFY_invite(IQ iq) {
		super.ReciverNOTIFY_invite(iq);
		refresh();
	}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iq) {
		super.ReciverNOTIFY_inviteprocess(iq);
		refresh();
	}

	/** 重读本地群通知和服务器上的群组 */
	private void refresh() {
		notifyList.clear();
		// Notifications are re-read from the local database synchronously, before the network
		// request starts.
		notifyList.addAll(sqliteDBService.getNotifyAllGroupType());
		notifyAdapter.notifyDataSetChanged();
		// Each call takes a new sequence number. For example, refresh A takes 1 and refresh B
		// takes 2; if A's reply arrives later, 1 != 2 and A's result is not shown.
		final int load = ++loads;
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
		params.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		params.add(new RequestParameter("status", "1"));
		params.addAll(NetTools.getRequestBaseParams(this));
		AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new MyGroupListParse(), NetTools.makeUrl("minegroup.action"), params, new RequestResultCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object o) {
						// A reply that parses to null changes neither the database nor the list.
						if (o == null) {
							return;
						}
						final List<Group> result = (List<Group>) o;
						// Groups are saved whether or not the result is later shown, so a
						// discarded reply still updates the local store.
						for (Group g : result) {
							sqliteDBService.saveMyGroup(g);
						}
						post(new Runnable() {
							@Override
							public void run() {
								if (load != loads) {
									return;
								}
								// groupList is cleared and refilled in place rather than replaced,
								// because the adapter was built on this list object.
								groupList.clear();
								groupList.addAll(result);
								adapter.notifyDataSetChanged();
							}
						});
					}

					// Errors and failures leave both lists as they were.
					@Override
					public void onError(Object o) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		// Tracked in requestList so that release() can abort it.
		requestList.add(httpPost);
	}

	@Override
	public String XmppGetItemName() {
		// A fixed name that does not depend on the runtime class.
		return "ActGroup";
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
}
