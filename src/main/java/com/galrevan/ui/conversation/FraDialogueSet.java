package com.galrevan.ui.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galrevan.adapter.MemberGridAdapter;
import com.galrevan.bean.Group;
import com.galrevan.bean.UserBean;
import com.galrevan.sqlite.SharePreferenceManager;
import com.galrevan.ui.base.BaseXMPPFragment;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests group info from "groupinfo.action" when its view is created and shows it with the
 * group's members; the owner can delete members and anyone can add friends to the group.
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
    private Group group;
    private boolean infoLoaded;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_dialogue_set, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts before setupView; both run on every view creation, so recreating the
        // view sends the request again.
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
        dialogue_set_rela_delete_record = (RelativeLayout) view.findViewById(R.id.dialogue_set_rela_delete_record);
        dialogue_set_rela_delete_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        group.setHarmast(info.getHarmast());
        infoLoaded = true;
        loadMembers();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (infoLoaded) {
            loadMembers();
        }
    }
    /** 群成员 */
    private void loadMembers() {
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new RequestParameter("uid", (String) MyApplication.getInstance().getPerferceMap().get("uid")));
        params.add(new RequestParameter("token", (String) MyApplication.getInstance().getPerferceMap().get("token")));
        params.add(new RequestParameter("gid", group.getGroupId()));
        params.addAll(NetTools.getRequestBaseParams(getActivity()));
        AsyncHttpPost membersPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
                getActivity(), new GetCircleMemberListParse(), NetTools.makeUrl("groupmember.action"), params,
                new RequestResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object o) {
                final ArrayList<UserBean> members = o == null ? new ArrayList<UserBean>() : new ArrayList<UserBean>((List<UserBean>) o);
                post(new Runnable() {
                    @Override
                    public void run() {
                        dialogue_set_text_Right_flock_members.setText(String.valueOf(members.size()));
                        group.setMemberList(members);
                        memberAdapter = new MemberGridAdapter(group, getActivity());
                        dialogue_set_grid_members.setAdapter(memberAdapter);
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
        DefaultThreadPool.getInstance().execute(membersPost);
        requestList.add(membersPost);
    }
    @Override
    public void sendGroupDeleteMemberBack(IQ mMessage) {
        super.sendGroupDeleteMemberBack(mMessage);
        memberAdapter.setDeleted(false);
        loadMembers();
    }
    //http请求初始化
	private void httpRequest() {
		group = (Group) getActivity().getIntent().getSerializableExtra("group");
		requestparam = new ArrayList<RequestParameter>();
		// Needs a logged-in user: if getUserBean() returns null, this line throws a
		// NullPointerException.
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance().getUserBean().getUid()));
		// An empty string is sent when no token is stored.
		requestparam.add(new RequestParameter("token", SharePreferenceManager.getInstence().getStringValue("token","")));
		// The shared base parameters are appended after uid and token.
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
							showInfo((Group) o);
						}
					});
				}
				@Override
				public void onError(Object o) {
					Dlog.i("info", "FraSimplenessPersonal error=="+o.toString());
				}
				@Override
				public void onFail(Exception e) {
					Dlog.i("info", "FraSimplenessPersonal fail=="+e.toString());
				}
			});
			DefaultThreadPool.getInstance().execute(httpPost);
			// Kept in the inherited requestList alongside the other requests of this fragment.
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
