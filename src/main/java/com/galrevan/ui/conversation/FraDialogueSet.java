/*
 * Loads one group's data and lets the user act on it. onViewCreated calls httpRequest, which takes
 * the group from the intent and posts groupinfo.action, and then calls setupView, which binds the
 * views. The reply reaches showInfo, which fills the texts, sets up the owner-only edit rows and
 * the join, quit and upgrade buttons, and then calls loadMembers. Button taps send XMPP IQs. Their
 * replies come back through the send…Back overrides, which act only when answered confirms that
 * this screen had a request waiting.
 */
package com.galrevan.ui.conversation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.GetCircleDataParser;
import com.galrevan.actionParser.GetCircleMemberListParse;
import com.galrevan.actionParser.RedactCircleDataParse;
import com.galrevan.adapter.MemberGridAdapter;
import com.galrevan.bean.Group;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.ActHost;
import com.galrevan.ui.base.BaseXMPPFragment;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests group info from "groupinfo.action" when its view is created and shows it with the
 * group's members; the owner can delete members, edit the name and introduction and turn a
 * discussion (status 0) into a group, anyone can add friends, members can quit and others ask to join.
 */
public class FraDialogueSet extends BaseXMPPFragment {
    private List<RequestParameter> requestparam;
    private AsyncHttpPost httpPost;
    private RelativeLayout dialogue_set_rela_flock_photo;
    private RelativeLayout dialogue_set_rela_top;
    private TextView dialogue_set_text_show_introduce;
    private RelativeLayout dialogue_set_rela_flock_master;
    private RelativeLayout dialogue_set_rela_new_message;
    private RelativeLayout dialogue_set_rela_set_chat;
    private RelativeLayout dialogue_set_rela_delete_record;
    private RelativeLayout dialogue_set_rela_flock_member;
    private RelativeLayout dialogue_set_rela_join_condition;
    private RelativeLayout dialogue_set_rela_circle_introduce;
    private RelativeLayout dialogue_set_rela_circle_city;
    private RelativeLayout dialogue_set_rela_circle_name;
    private TextView dialogue_set_text_Right_flock_photos;
    private ImageView dialogue_set_image_left_picture;
    private TextView dialogue_set_text_Right_flock_master;
    private TextView dialogue_set_text_Right_flock_members;
    private ImageView dialogue_set_image_Right_new_message;
    private TextView dialogue_set_text_Right_new_message;
    private ImageView dialogue_set_image_Right_set_chat;
    private TextView dialogue_set_text_Right_set_chat;
    private TextView dialogue_set_text_Right_circle_city;
    private ImageView dialogue_set_image_Right_join_condition;
    private TextView dialogue_set_text_Right_join_condition;
    private TextView dialogue_set_text_Right_circle_name;
    private GridView dialogue_set_grid_members;
    private MemberGridAdapter memberAdapter;
    /**
     * Assigned in httpRequest from the "group" extra; every gid parameter and local delete uses
     * its group id, showInfo copies the owner into it, and loadMembers replaces its member list.
     */
    private Group group;
    /**
     * Becomes true once showInfo has run, and lets onResume reload the member list after that.
     */
    private boolean infoLoaded;
    /** 本界面的加入、退出、升级请求还在等回复 */
    private boolean requesting;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_dialogue_set, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // httpRequest must run first because it assigns group; setupView binds the text views that
        // showInfo fills once the reply arrives.
        httpRequest();
        setupView();
    }
    private void setupView() {
        View view = getView();
        dialogue_set_text_Right_circle_name = (TextView) view.findViewById(R.id.dialogue_set_text_Right_circle_name);
        dialogue_set_text_Right_flock_master = (TextView) view.findViewById(R.id.dialogue_set_text_Right_flock_master);
        dialogue_set_text_Right_circle_city = (TextView) view.findViewById(R.id.dialogue_set_text_Right_circle_city);
        dialogue_set_text_show_introduce = (TextView) view.findViewById(R.id.dialogue_set_text_show_introduce);
        dialogue_set_text_Right_flock_members = (TextView) view.findViewById(R.id.dialogue_set_text_Right_flock_members);
        dialogue_set_grid_members = (GridView) view.findViewById(R.id.dialogue_set_grid_members);
        dialogue_set_rela_circle_name = (RelativeLayout) view.findViewById(R.id.dialogue_set_rela_circle_name);
        dialogue_set_rela_circle_introduce = (RelativeLayout) view.findViewById(R.id.dialogue_set_rela_circle_introduce);
        dialogue_set_rela_delete_record = (RelativeLayout) view.findViewById(R.id.dialogue_set_rela_delete_record);
        dialogue_set_rela_delete_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group id is read at tap time; group messages and this group's conversation
                // entries are both removed.
                sqliteDBService.deleteGroupMessageByGroupId(group.getGroupId());
                sqliteDBService.deleteSMessageByGroupId(group.getGroupId());
                showToast("清除成功");
            }
        });
	}
    /** 显示群资料，群主确定后再读成员 */
    private void showInfo(Group info) {
        dialogue_set_text_Right_circle_name.setText(info.getName());
        dialogue_set_text_Right_flock_master.setText(info.getHarmast() == null ? "" : info.getHarmast().getName());
        dialogue_set_text_Right_circle_city.setText(info.getArea());
        dialogue_set_text_show_introduce.setText(info.getIntroduction());
        // The owner is copied onto group, which is later handed to MemberGridAdapter in
        // loadMembers.
        group.setHarmast(info.getHarmast());
        // Ownership means the uid stored in preferences equals the owner's uid.
        boolean harmast = MyApplication.getInstance().getPerferceMap().get("uid").equals(info.getHarmast().getUid());
        if (harmast) {
            edit(dialogue_set_rela_circle_name, "name", dialogue_set_text_Right_circle_name);
            edit(dialogue_set_rela_circle_introduce, "introduce", dialogue_set_text_show_introduce);
        }
        // Example: the owner of a discussion (state 0) who belongs to the group sees only the
        // upgrade button; a member who is not the owner sees only quit; a non-member sees only
        // join.
        groupRequest(R.id.btn_join, !info.isMyGroup());
        groupRequest(R.id.btn_quit, info.isMyGroup() && !harmast);
        groupRequest(R.id.btn_levelup, harmast && info.getState() == 0);
        // From here on, onResume reloads the members; this first load happens only after the owner
        // is known.
        infoLoaded = true;
        loadMembers();
    }
    /** 群主点击群名称或群介绍修改 */
    private void edit(RelativeLayout row, final String key, final TextView shown) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts with the current text, and Cancel leaves everything unchanged.
                final EditText input = new EditText(getActivity());
                input.setText(shown.getText());
                new AlertDialog.Builder(getActivity()).setView(input).setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The input is trimmed, so "  abc " is sent as "abc".
                                redact(key, input.getText().toString().trim(), shown);
                            }
                        }).show();
            }
        });
    }
    /** 编辑群资料：data 只含改动的一项 */
    private void redact(final String key, final String value, final TextView shown) {
        List<RequestParameter> params = params();
        // Example: editing the name to "abc" sends data={"name":"abc"} along with uid, token and
        // gid.
        params.add(new RequestParameter("data", new JSONObject(Collections.singletonMap(key, value)).toString()));
        params.addAll(NetTools.getRequestBaseParams(getActivity()));
        AsyncHttpPost redactPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
                getActivity(), new RedactCircleDataParse(), NetTools.makeUrl("setgroupinfo.action"), params,
                new RequestResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // Only a name change is saved to the local database; a new introduction is only
                // shown on screen.
                if ("name".equals(key)) {
                    group.setName(value);
                    sqliteDBService.saveGroup(group);
                }
                // The request runs on DefaultThreadPool, so the TextView update goes through post.
                post(new Runnable() {
                    @Override
                    public void run() {
                        shown.setText(value);
                    }
                });
                showToast("修改成功");
            }
            @Override
            public void onError(Object o) {
                // A Map error result shows its "msg" value; any other error shows the generic
                // failure text.
                showToast(o instanceof Map ? (String) ((Map<?, ?>) o).get("msg") : "修改失败");
            }
            @Override
            public void onFail(Exception e) {
                showToast("修改失败");
            }
        });
        DefaultThreadPool.getInstance().execute(redactPost);
        requestList.add(redactPost);
    }
    /** 申请加入、退出、升级为群：{gid} 发给 group.ai */
    private void groupRequest(final int id, boolean shown) {
        View button = getView().findViewById(id);
        // Each call sets the visibility and replaces the click listener, so running showInfo again
        // re-evaluates all three buttons.
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IQ iq = new IQ(MyApplication.getInstance().getUserBean().getJid(), "group.ai");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("gid", group.getGroupId());
                iq.setMap(map);
                // The flag is set before sending, so answered accepts the reply. The button id
                // chooses the request: join, quit, or, for any other id, upgrade.
                requesting = true;
                if (id == R.id.btn_join) {
                    XmppMSGManager.getInstence().sendGroupRequestAdd(iq);
                } else if (id == R.id.btn_quit) {
                    XmppMSGManager.getInstence().sendGroupQuiet(iq);
                } else {
                    XmppMSGManager.getInstence().sendGroupLeveUp(iq);
                }
            }
        });
    }
    /** 是否本界面的请求成功了；出错时提示 */
    private boolean answered(IQ iq) {
        // A reply that arrives while nothing is waiting is ignored and returns false.
        if (!requesting) {
            return false;
        }
        requesting = false;
        // Example: a reply with type "error" shows its map's "msg" and returns false; only type
        // "result" returns true.
        if (!"result".equals(iq.getType())) {
            showToast(iq.getMap().get("msg"));
        }
        return "result".equals(iq.getType());
    }
    @Override
    public void sendGroupRequestAddBack(IQ iq) {
        super.sendGroupRequestAddBack(iq);
        // Failures have already been shown by answered, so only success needs a message here.
        if (answered(iq)) {
            showToast("申请已发送");
        }
    }
    /** 退出后删除本地的群、群消息和会话，回到主页 */
    @Override
    public void sendGroupQuietBack(IQ iq) {
        super.sendGroupQuietBack(iq);
        if (answered(iq)) {
            // After quitting, the local group, its messages and its conversation entries are
            // deleted before going home.
            sqliteDBService.deleteMyGroupBygroupId(group.getGroupId());
            sqliteDBService.deleteGroupMessageByGroupId(group.getGroupId());
            sqliteDBService.deleteSMessageByGroupId(group.getGroupId());
            Intent intent = new Intent(getActivity(), ActHost.class);
            // CLEAR_TOP finishes the activities above an existing ActHost, and the host activity
            // is finished explicitly as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }
    @Override
    public void sendGroupLeveUpBack(IQ iq) {
        super.sendGroupLeveUpBack(iq);
        if (answered(iq)) {
            // After a successful upgrade the group is no longer a discussion, so the button is
            // hidden.
            getView().findViewById(R.id.btn_levelup).setVisibility(View.GONE);
            showToast("已升级为群");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen refreshes the members, but only after the first info reply has
        // been shown.
        if (infoLoaded) {
            loadMembers();
        }
    }
    /** 群成员 */
    private void loadMembers() {
        List<RequestParameter> params = params();
        params.addAll(NetTools.getRequestBaseParams(getActivity()));
        AsyncHttpPost membersPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
                getActivity(), new GetCircleMemberListParse(), NetTools.makeUrl("groupmember.action"), params,
                new RequestResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object o) {
                // A null result becomes an empty list, so the count shows "0"; the list is copied
                // before it is handed to the UI.
                final ArrayList<UserBean> members = o == null ? new ArrayList<UserBean>() : new ArrayList<UserBean>((List<UserBean>) o);
                post(new Runnable() {
                    @Override
                    public void run() {
                        dialogue_set_text_Right_flock_members.setText(String.valueOf(members.size()));
                        group.setMemberList(members);
                        // A new adapter is built on each load, so the grid always reflects the
                        // latest list.
                        memberAdapter = new MemberGridAdapter(group, getActivity());
                        dialogue_set_grid_members.setAdapter(memberAdapter);
                    }
                });
            }
            // On error or failure, the previous list and count stay on screen.
            @Override
            public void onError(Object o) {
            }
            @Override
            public void onFail(Exception e) {
            }
        });
        DefaultThreadPool.getInstance().execute(membersPost);
        requestList.add(membersPost);
    }
    /** uid, token, gid */
    private List<RequestParameter> params() {
        // Holds uid and token from preferences and gid from group; callers append the request's
        // own data and the base parameters.
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new RequestParameter("uid", MyApplication.getInstance().getPerferceMap().get("uid")));
        params.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
        params.add(new RequestParameter("gid", group.getGroupId()));
        return params;
    }
    @Override
    public void sendGroupDeleteMemberBack(IQ mMessage) {
        super.sendGroupDeleteMemberBack(mMessage);
        // Delete mode is turned off and the members are reloaded, so the grid shows the server's
        // list after a removal.
        memberAdapter.setDeleted(false);
        loadMembers();
    }
    //http请求初始化
	private void httpRequest() {
		// The "group" extra must be present; every later use of the group id depends on this
		// assignment.
		group = (Group) getActivity().getIntent().getSerializableExtra("group");
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance().getUserBean().getUid()));
		requestparam.add(new RequestParameter("token", MyApplication.getInstance().getPerferceMap().get("token")));
		requestparam.add(new RequestParameter("gid", group.getGroupId()));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
			// Runs under the CONFIG_CACHE_REFRUSH_TIMEOUT cache mode, with the response parsed by
			// GetCircleDataParser.
			httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
					getActivity(), new GetCircleDataParser(),NetTools.makeUrl("groupinfo.action"),
					requestparam, new RequestResultCallback() {
				@Override
				public void onSuccess(final Object o) {
					Dlog.i("info", "FraSimplenessPersonal success=="+o.toString());
					post(new Runnable() {
						@Override
						public void run() {
							// The parsed result is cast to Group; showInfo then fills the views
							// and starts the members request.
							showInfo((Group) o);
						}
					});
				}
				@Override
				public void onError(Object o) {
					// Errors are only logged, so the texts stay empty and the three buttons keep
					// their layout visibility.
					Dlog.i("info", "FraSimplenessPersonal error=="+o.toString());
				}
				@Override
				public void onFail(Exception e) {
					Dlog.i("info", "FraSimplenessPersonal fail=="+e.toString());
				}
			});
			DefaultThreadPool.getInstance().execute(httpPost);
			requestList.add(httpPost);
	}
	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "FraDialogueSet";
	}
}
