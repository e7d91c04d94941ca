/*
 * Shows a paged, pull-to-refresh list of shared success posts loaded from sucssharelist.action,
 * plus a banner that counts unread notifications. A pull-down resets pageNo to 1 and goes through
 * initData, which refreshes the banner from saved preferences, registers the broadcast receiver
 * once, then loads. A pull-up calls loadData with the current page. The send, comment and detail
 * screens report back through onActivityResult, which either patches the shared list in place or
 * reloads it. The list is handed to the adapter once by reference, so every change to it must be
 * followed by notifyDataSetChanged.
 */
package com.galrevan.ui.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.util.DensityUtil;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.share.ShareListAdapter;
import com.galrevan.bean.PlazanotifyBean;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.share.ShareBean;
import com.galrevan.sqlite.SQLitePlazaDBHelper;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.IntentUtils;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.ThreadUtils;
import com.galrevan.views.AvatarImageView;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成功分享列表
 */
public class ShareActivity extends BaseCommonAcitivty {

    /**
     * Result code a detail screen returns; onActivityResult then replaces or drops the item at the
     * returned position.
     */
    public static final int RESULT_CODE_DETAIL = 103;

    protected PullToRefreshListView refreshListView;

    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives, so an
     * empty or failed load asks for the same page again next time.
     */
    protected int pageNo = 1;

    /**
     * Backing list shared with the adapter by reference; it is cleared only when page 1 returns
     * data.
     */
    protected List<ShareBean> list;

    protected ShareListAdapter adapter;

    protected PreferenceUtils preferences;

    protected MsgReciver msgReciver;

    protected RelativeLayout msgLayout;

    protected AvatarImageView avatarImageView;

    protected TextView msgContenTextView;

    protected SQLitePlazaDBHelper dbHelper;

    /**
     * Broadcast action MsgReciver listens for, so the unread banner updates while this screen is
     * open.
     */
    public static final String ACTION_RECIVER_MSG = "action.reciver.sharenotify";

    /**
     * Request code for opening the send screen, and also the result code that triggers a reload
     * from page 1.
     */
    public static final int RESULT_CODE_SEND = 101;

    /**
     * Result code ShareCommentActivity sets after a comment is posted; its intent carries the
     * comment and the list position.
     */
    public static final int RESULT_CODE_COMMENT = 102;

    private TitleBarView titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        initTitleView();
        initView();
    }

    protected void initData() {
        // The banner and receiver apply only to logged-in users; the list loads either way.
        if (MyApplication.getInstance().isLogined()) {
            preferences = PreferenceUtils.getInstance(this, "LoginPref");
            // A missing flag counts as read, so the banner stays hidden until an unread state has
            // been stored; a missing count shows as 0.
            if (preferences.getBoolean("share_notify_isread", true)) {
                msgLayout.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(preferences.getString("share_notify_avatar", ""), avatarImageView);
                msgContenTextView.setText(preferences.getInt("share_notify_number", 0) + "条新动态");
                msgLayout.setVisibility(View.VISIBLE);
            }

            // 每次下拉刷新都会调用，只注册一次
            if (msgReciver == null) {
                msgReciver = new MsgReciver();
                registerReceiver(msgReciver, new IntentFilter(ACTION_RECIVER_MSG));
            }
        }
        loadData();
    }

    /**
     * Posts the signed page request and merges the result into list. Every path calls
     * onRefreshComplete so the pull indicator stops: offline, parse error, server failure and
     * success.
     */
    protected void loadData() {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.toasts(this, "无网络连接");
            refreshListView.onRefreshComplete();
        } else {
            RequestParams requestParams = new RequestParams();
            Map<String, String> map_all = NetTools.getmap(this);
            requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
            requestParams.put("device", map_all.get("device"));
            requestParams.put("time", map_all.get("time"));
            requestParams.put("sign", map_all.get("sign"));
            requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
            requestParams.put("page", pageNo + "");
            HttpRestClient.postHttpHuaShangha(this, "sucssharelist.action",
                    requestParams, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(JSONObject response) {

                            super.onSuccess(response);
                            Logger.d(TAG, response.toString());
                            List<ShareBean> list2 = new ArrayList<>();
                            try {
                                JSONObject data = response.getJSONObject("data");
                                Gson gson = new Gson();
                                list2 = gson.fromJson(data.getJSONArray("list").toString(), new TypeToken<List<ShareBean>>() {
                                }.getType());
                                savePlaza(list2);
                                // Example: page 1 returns 10 items, so the list is replaced and
                                // pageNo becomes 2. A later pull-up that gets nothing back for
                                // page 2 only shows the no-more-data toast and leaves pageNo at 2.
                                if (list2.size() > 0) {
                                    if (pageNo == 1) {
                                        list.clear();
                                    }
                                    list.addAll(list2);
                                    adapter.notifyDataSetChanged();
                                    pageNo = pageNo + 1;
                                } else {
                                    ToastUtil.toasts(getApplicationContext(), "没有更多数据");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.toasts(getApplicationContext(), "加载失败");
                            }

                            refreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            // The server's error text is shown directly as the toast message.
                            ToastUtil.toasts(getApplicationContext(), errorResponse);
                            refreshListView.onRefreshComplete();
                            super.onFailure(e, errorResponse);
                        }
                    });
        }
    }

    private void savePlaza(final List<ShareBean> list) {
        ThreadUtils.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                if (dbHelper == null) {
                    dbHelper = new SQLitePlazaDBHelper(ShareActivity.this);
                }
            }
        });
    }

    @Override
    protected void initView() {
        list = new ArrayList<ShareBean>();
        msgLayout = (RelativeLayout) findViewById(R.id.msgLayout);
        avatarImageView = (AvatarImageView) findViewById(R.id.avatar);
        msgContenTextView = (TextView) findViewById(R.id.msg);

        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
        refreshListView.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down to refresh and pull-up for the next page, which map to the two
        // callbacks of refreshListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnScrollListener(pauseOnScrollListener);
        // A transparent divider 8dp high leaves a gap between rows instead of drawing a line.
        refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.color_transparent));
        refreshListView.getRefreshableView().setDividerHeight(DensityUtil.dipToPixels(this, 8));
        refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        adapter = new ShareListAdapter(this, refreshListView.getRefreshableView());
        adapter.setList(list);
        refreshListView.setAdapter(adapter);
        // initData is called only from refreshListener, so the first load and the receiver
        // registration come through the refresh started here.
        refreshListView.setRefreshing();
        //加入点击事件
        msgLayout.setOnClickListener(this);
        if (dbHelper == null) {
            dbHelper = new SQLitePlazaDBHelper(this);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.getRightBtn().setVisibility(View.VISIBLE);
        titleBarView.getRightBtn().setText("分享");
        titleBarView.getCenterTitle().setText("成功分享");

        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        titleBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting requires login; otherwise the user is sent to the login screen and
                // nothing is started for result.
                if (MyApplication.getInstance().isLogined()) {
                    Intent intent = new Intent().setClass(ShareActivity.this, ShareSendActivity.class);
                    startActivityForResult(intent, RESULT_CODE_SEND);
                } else {
                    IntentUtils.gotoLogin(ShareActivity.this);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, "onActivityResult====" + resultCode);
        // Branches on the result code the child set, not on requestCode, so any child that returns
        // one of these codes is handled the same way.
        switch (resultCode) {
            case RESULT_CODE_SEND:
                // Resetting to page 1 makes the success handler clear the list so the newest posts
                // show first; the list is then scrolled to the top.
                pageNo = 1;
                loadData();
                refreshListView.getRefreshableView().setSelection(0);
                break;
            case RESULT_CODE_COMMENT:
                if (data != null) {
                    Comment comment = (Comment) data.getExtras().getSerializable("comment");
                    int position = data.getIntExtra("position", -1);
                    // Both checks reject an intent without a comment or with the default position
                    // -1. A valid position adds one to that item's comment count and appends the
                    // comment locally, with no reload.
                    if (comment != null && position > -1) {
                        list.get(position).setCommentcount(list.get(position).getCommentcount() + 1);
                        list.get(position).getComments().add(comment);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case RESULT_CODE_DETAIL:
                //详情返回：有新数据则替换该条，否则移除
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        // With no shareBean extra the item is dropped. For example, removing
                        // position 3 shifts every later item up by one.
                        if (data.getExtras() != null && data.getSerializableExtra("shareBean") != null) {
                            list.set(position, (ShareBean) data.getExtras().get("shareBean"));
                        } else {
                            list.remove(position);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down restarts from page 1 and goes through initData to refresh the banner
            // too; a pull-up skips that and requests the stored pageNo.
            pageNo = 1;
            initData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadData();
        }
    };

    /**
     * Image loading keeps running while the list scrolls but pauses during a fling.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    /**
     * Opens the notification list when the banner is tapped; other view ids are ignored.
     */
    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.msgLayout:
                startActivity(new Intent().setClass(this, ShareNotifyMsgActivity.class));
                break;

        }
    }

    /**
     * Updates the banner directly from notification broadcasts. When isRead is true it hides the
     * banner; when false it shows the avatar and count from the PlazanotifyBean extra.
     */
    private class MsgReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, intent.getAction());
            if (ACTION_RECIVER_MSG.equals(intent.getAction())) {
                boolean isRead = intent.getExtras().getBoolean("isRead");
                if (!isRead) {
                    PlazanotifyBean plazanotifyBean = (PlazanotifyBean) intent.getExtras().getSerializable("sucssharenotify");
                    // The avatar goes through ImageLoadUtil's round-image call here, whereas
                    // initData uses ImageLoader directly.
                    ImageLoadUtil.getInstance().displayRoundImg(plazanotifyBean.getAvatar(), avatarImageView, 11);
                    msgContenTextView.setText(plazanotifyBean.getNumber() + "条新动态");
                    msgLayout.setVisibility(View.VISIBLE);
                } else {
                    msgLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only after a logged-in refresh, so it is unregistered only when it
        // was created.
        if (this != null && null != msgReciver) {
            unregisterReceiver(msgReciver);
        }
    }
}
