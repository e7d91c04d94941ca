package com.galrevan.ui.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galrevan.actionParser.PersonageDataParse;
import com.galrevan.sqlite.SharePreferenceManager;
import com.galrevan.ui.base.BaseXMPPFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests group info from "groupinfo.action" when its view is created. Success, error and failure
 * outcomes are only logged, and setupView binds nothing.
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
	}
    //http请求初始化
	private void httpRequest() {
		requestparam = new ArrayList<RequestParameter>();
		// Needs a logged-in user: if getUserBean() returns null, this line throws a
		// NullPointerException.
		requestparam.add(new RequestParameter("uid",MyApplication.getInstance().getUserBean().getUid()));
		// An empty string is sent when no token is stored.
		requestparam.add(new RequestParameter("token", SharePreferenceManager.getInstence().getStringValue("token","")));
		// The shared base parameters are appended after uid and token.
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
			// Runs under the CONFIG_CACHE_REFRUSH_TIMEOUT cache mode, with the response parsed by
			// PersonageDataParse.
			httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
					getActivity(), new PersonageDataParse(),NetTools.makeUrl("groupinfo.action"),
					requestparam, new RequestResultCallback() {
				@Override
				public void onSuccess(Object o) {
					Dlog.i("info", "FraSimplenessPersonal success=="+o.toString());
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
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FraDialogueSet";
	}
}
