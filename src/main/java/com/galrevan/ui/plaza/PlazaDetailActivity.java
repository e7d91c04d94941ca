/*
 * Shows one plaza post in detail, with its header card and a paged list of comments below it. The
 * post arrives as a serialized bean in the starting intent. It is drawn into a header view,
 * redrawn from a fresh server copy on each resume, and its comments are fetched page by page into
 * a list that the adapter shares. Taps on the header handle praise toggling, opening sub-pages,
 * deleting your own post and replying to a comment through a hidden input bar. On leaving, the
 * possibly updated bean is handed back as the activity result along with the list position it was
 * opened from.
 */
package com.galrevan.ui.plaza;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.util.DensityUtil;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.Logger;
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
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.plaza.CommentListAdapter;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.bean.plaza.Pictrue;
import com.galrevan.bean.plaza.Praise;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.IntentUtils;
import com.galrevan.views.AvatarImageView;
import com.galrevan.views.MultiDrawable;
import com.galrevan.views.TitleBarView;
import com.galrevan.views.emojicon.EmojiconEditText;
import com.galrevan.views.gallery.AnimationRect;
import com.galrevan.views.gallery.GalleryAnimationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlazaDetailActivity extends BaseCommonAcitivty {
    AvatarImageView avatarImageView;
    ImageView levelView;
    TextView positionTextView;
    TextView industry;
    TextView intresCountTextView;
    TextView cityTextView;
    TextView typeTextView;
    TextView moneyTextView;
    TextView nameTextView;
    TextView companyTextView;
    TextView timeTextView;
    GridLayout content_pic_multi;
    View headView;
    ImageView praiseImg;

    TextView praiseNum;

    TextView commentNum;
    TextView projectTextView;
    Button commentBtn;
    private Button replyBtn;
    /**
     * Backing list owned by this activity and handed to the adapter, so the adapter sees every
     * clear, append and insert made here once notifyDataSetChanged is called.
     */
    ArrayList<Comment> comments = new ArrayList<Comment>();
    /**
     * Next comment page to request, starting at 1; it advances only after a page that came back
     * non-empty.
     */
    int pageNo = 1;
    private TitleBarView titleBarView;
    private PullToRefreshListView refreshListView;
    private EmojiconEditText commEditText;
    private RelativeLayout commentLayout;
    /**
     * Post shown by this screen, taken from the "data" intent extra; the praise and comment
     * handlers change it in place, and it is the object returned by back().
     */
    MerchantsBean merchantsBean;
    /**
     * Index into comments of the comment being replied to, set by a list tap and read by reply()
     * and its callback.
     */
    private int commentPosition;
    private CommentListAdapter adapter;
    /**
     * One Praise instance reused for every praise this screen adds to the post's praisers list.
     */
    private Praise praise = new Praise();
    /**
     * Delete icon in the header, shown only when the signed-in uid matches the sender's uid.
     */
    ImageView myDeleteImg;

    /**
     * Views must be bound in initView before initData fills them, so this order matters; initData
     * dereferences merchantsBean, so the "data" extra is needed.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plaza_detail);
        merchantsBean = (MerchantsBean) getIntent().getSerializableExtra("data");
        initTitleView();
        initView();
        initData(merchantsBean);
    }

    /**
     * Runs on every return to the screen: it resets paging to page 1, fetches a fresh copy of the
     * post for the header and puts the comment list into its refreshing state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageNo = 1;
        loadDetail();
        refreshListView.setRefreshing();
    }

    /**
     * Wires the title bar's left button to back(), so it behaves like the system back key and
     * first closes an open reply bar.
     */
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.getCenterTitle().setText("详情");
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * The reply bar starts hidden and only opens from a comment tap. The post's card is inflated
     * from the list item layout and added as a list header, so header taps reach this activity
     * through the click listeners set here.
     */
    @Override
    protected void initView() {
        commentLayout = (RelativeLayout) findViewById(R.id.commentLayout_ref);
        commEditText = (EmojiconEditText) findViewById(R.id.commentET);
        replyBtn = (Button) findViewById(R.id.commentBtn);
        commentLayout.setVisibility(View.GONE);
        replyBtn.setOnClickListener(this);
        headView = LayoutInflater.from(this).inflate(R.layout.merchants_list_item, null);
        // Leaves 5dp on the left and 10dp at the bottom of the header card; dipToPixels does the
        // density scaling.
        headView.setPadding(DensityUtil.dipToPixels(PlazaDetailActivity.this, 5), 0, 0, DensityUtil.dipToPixels(PlazaDetailActivity.this, 10));
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        refreshListView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
        refreshListView.setOnRefreshListener(refreshListener);
        myDeleteImg = (ImageView) headView.findViewById(R.id.myDeleteImg);
        myDeleteImg.setOnClickListener(this);
        commentBtn = (Button) headView.findViewById(R.id.commentImg);
        commentBtn.setOnClickListener(this);
        commentNum = (TextView) headView.findViewById(R.id.commentNum);
        praiseImg = (ImageView) headView.findViewById(R.id.praiseImg);
        praiseImg.setOnClickListener(this);
        praiseNum = (TextView) headView.findViewById(R.id.praiseNum);
        avatarImageView = (AvatarImageView) headView.findViewById(R.id.headImg);
        levelView = (ImageView) headView.findViewById(R.id.levelImg);
        timeTextView = (TextView) headView.findViewById(R.id.time);
        nameTextView = (TextView) headView.findViewById(R.id.name);
        positionTextView = (TextView) headView.findViewById(R.id.position);
        intresCountTextView = (TextView) headView.findViewById(R.id.intres_count);
        companyTextView = (TextView) headView.findViewById(R.id.company);
        projectTextView = (TextView) headView.findViewById(R.id.merchant_proj);
        industry = (TextView) headView.findViewById(R.id.industry);
        cityTextView = (TextView) headView.findViewById(R.id.region);
        typeTextView = (TextView) headView.findViewById(R.id.type);
        moneyTextView = (TextView) headView.findViewById(R.id.investment);
        content_pic_multi = (GridLayout) headView.findViewById(R.id.content_pic_multi);
        // Hides a part of the reused list item layout that this detail header does not use and
        // clears the card background so it blends with the screen.
        headView.findViewById(R.id.show_content_view).setVisibility(View.GONE);
        headView.findViewById(R.id.contentview).setBackgroundColor(Color.TRANSPARENT);
        refreshListView.getRefreshableView().addHeaderView(headView);
        // Login is checked once here: if the user was not logged in when the screen was built,
        // comment taps never open the reply bar.
        if (MyApplication.getInstance().isLogined()) {
            refreshListView.setOnItemClickListener(onItemClickListener);
        }
        avatarImageView.setOnClickListener(this);
        headView.findViewById(R.id.comany_introduc).setOnClickListener(this);
        headView.findViewById(R.id.merchant_policy).setOnClickListener(this);
        projectTextView.setOnClickListener(this);

        adapter = new CommentListAdapter(this);
        adapter.setList(comments);
        refreshListView.setAdapter(adapter);

    }

    /**
     * Fills the header from the bean passed in, which may be the intent's copy or the server copy
     * from loadDetail; the field merchantsBean is not replaced here. With no sender, nothing is
     * filled and the header keeps whatever it showed before.
     */
    private void initData(final MerchantsBean merchantsBean) {

        if(merchantsBean.getSender() != null) {
            String senderUid = merchantsBean.getSender().getUid().trim();
            // Both uids are trimmed before comparing, so stray spaces on either side do not hide
            // the delete icon from the post's own sender.
            String currentUid = MyApplication.getInstance().getPerferceMap().get("uid").trim();
            if (senderUid.equals(currentUid)) {
                myDeleteImg.setVisibility(View.VISIBLE);
            } else {
                myDeleteImg.setVisibility(View.GONE);
            }

            if (merchantsBean.getPictrue() != null && merchantsBean.getPictrue().size() > 0) {
                content_pic_multi.setVisibility(View.VISIBLE);
                buildMultiPic(merchantsBean.getPictrue(), content_pic_multi);
            } else {
                content_pic_multi.setVisibility(View.GONE);
            }

            ImageLoadUtil.getInstance().displayRoundImg(merchantsBean.getSender().getAvatar(), avatarImageView, 11);

            nameTextView.setText(merchantsBean.getSender().getName());

            positionTextView.setText(merchantsBean.getSender().getPosition());
            companyTextView.setText(merchantsBean.getSender().getCompanyname());
            // A missing or empty scan count is shown as "0", so the line never reads "null人浏览".
            String scanNum = "0";
            if(merchantsBean.getScan() != null && !merchantsBean.getScan().isEmpty()) {
                scanNum = merchantsBean.getScan();
            }

            timeTextView.setText(scanNum + "人浏览");
            projectTextView.setText(merchantsBean.getProject());
            commentNum.setText(merchantsBean.getCommentcount() + "");
            praiseNum.setText(merchantsBean.getPraisecount() + "");
            if (merchantsBean.getPraised() == 1) {
                praiseImg.setImageResource(R.drawable.praise_press);
            } else {
                praiseImg.setImageResource(R.drawable.praise_normal);
            }
            // Unknown or missing medals get a transparent level icon.
            if ("vip1".equals(merchantsBean.getSender().getMedal())) {
                levelView.setImageResource(R.drawable.member_level1);
            } else if ("vip2".equals(merchantsBean.getSender().getMedal())) {
                levelView.setImageResource(R.drawable.member_level2);
            } else if ("vip3".equals(merchantsBean.getSender().getMedal())) {
                levelView.setImageResource(R.drawable.member_level3);
            } else {
                levelView.setImageResource(R.color.color_transparent);
            }

            cityTextView.setText(merchantsBean.getCity());
            moneyTextView.setText(merchantsBean.getMoney());
            industry.setText(merchantsBean.getBusiness());
            typeTextView.setText(merchantsBean.getType());
            // The interest line shows only for a non-empty count above zero, e.g. "3" gives "3
            // 人感兴趣" while "0" hides the line; it is never made visible again here after being
            // hidden.
            if(!TextUtils.isEmpty(merchantsBean.getCount()) && Integer.parseInt(merchantsBean.getCount()) > 0) {
                intresCountTextView.setText(merchantsBean.getCount() + " 人感兴趣");
            } else {
                intresCountTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests page pageNo of the post's comments, signed with the device, time and sign values
     * from NetTools plus the stored uid and token. A non-empty page replaces the list when it is
     * page 1 and is appended otherwise, then pageNo moves on. For example, 10 comments on page 1
     * leave comments at size 10 and pageNo at 2. An empty page only shows a toast and leaves
     * pageNo unchanged, so the next pull asks for the same page again.
     */
    private void loadComments() {
        Logger.d(TAG, "loadComments");
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("pid", merchantsBean.getId());
        requestParams.put("page", "" + pageNo);

        HttpRestClient.getHttpHuaShangha(this, "plazacommentlist.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                Logger.d(TAG, response.toString());
                ArrayList<Comment> list = new ArrayList<Comment>();
                try {
                    JSONObject data = response.getJSONObject("data");

                    Gson gson = new Gson();
                    // Gson needs a TypeToken here because the element type of a generic List is
                    // lost at runtime.
                    list = gson.fromJson(data.getJSONArray("comment").toString(), new TypeToken<List<Comment>>() {
                    }.getType());

                    if (list.size() > 0) {
                        if (pageNo == 1) {
                            comments.clear();
                        }
                        comments.addAll(list);

                        adapter.notifyDataSetChanged();
                        pageNo++;
                    } else {
                        ToastUtil.toasts(PlazaDetailActivity.this, "没有更多评论");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The post's comment list and count are set from what has been loaded so far, not
                // from a server total, so they reflect only the pages fetched.
                merchantsBean.setComments(comments);
                merchantsBean.setCommentcount(comments.size());
                // Both success and failure end the refresh, so the pull indicator never stays
                // spinning after a response.
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable error, String errorResponse) {
                refreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches the current server copy of the post with the same signed parameters and passes it to
     * initData to redraw the header. A null response or one missing "data" leaves the header as it
     * was.
     */
    private void loadDetail() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("pid", merchantsBean.getId());
        HttpRestClient.getHttpHuaShangha(this, "plazadetail.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                if (response != null) {
                    Logger.d(TAG, response.toString());
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        Gson gson = new Gson();
                        MerchantsBean merchantsBean = gson.fromJson(data.toString(), MerchantsBean.class);
                        initData(merchantsBean);
                    }
                }
            }
        });
    }

    /**
     * Opens the reply bar for a tapped comment. Taps on either header, or any position past the
     * end of comments, fall outside the range check and are ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Logger.e("arg2" + arg2);
            // positions are shifted by the pull-to-refresh header and the detail header
            if (arg2 - 2 < 0 || arg2 - 2 >= comments.size()) {
                return;
            }
            commentLayout.setVisibility(View.VISIBLE);
            commEditText.requestFocus();
            commEditText.setHint("回复" + comments.get(arg2 - 2).getName() + ":");
            // For example, a tap at list position 4 selects comments index 2, which reply() then
            // answers.
            commentPosition = arg2 - 2;
        }
    };

    /**
     * Pull-down restarts from page 1, so the next successful page replaces the list; pull-up
     * requests the current pageNo, which appends the next page.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            loadComments();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadComments();

        }
    };

    /**
     * Shows up to nine thumbnails in a grid that already holds nine children, reusing child i for
     * picture i. It then hides unused slots: GONE gives up a slot's space, while INVISIBLE keeps
     * the space empty so the remaining thumbnails keep their positions. For example, with 4
     * pictures children 0 to 3 show, 4 and 5 stay invisible and 6 to 8 are removed.
     */
    protected void buildMultiPic(final ArrayList<Pictrue> picUrls, final GridLayout gridLayout) {
        gridLayout.setVisibility(View.VISIBLE);
        final int count = picUrls.size();
        for (int i = 0; i < count; i++) {

            MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
            pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picUrls.get(i).getSmall(), pic.getImageView());

            // The loop index is copied into a final local so each click listener keeps the index
            // of its own thumbnail as the gallery's starting picture.
            final int finalI = i;
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Builds one start rectangle for each visible thumbnail among the first count
                    // children. These were all made visible above, so the rectangle list lines up
                    // index for index with the large picture URLs.
                    ArrayList<com.galrevan.views.gallery.AnimationRect> animationRectArrayList = new ArrayList<com.galrevan.views.gallery.AnimationRect>();
                    for (int i = 0; i < count; i++) {
                        MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
                        ImageView imageView = pic;
                        if (imageView.getVisibility() == View.VISIBLE) {
                            AnimationRect rect = AnimationRect.buildFromImageView(PlazaDetailActivity.this, imageView);
                            animationRectArrayList.add(rect);
                        }
                    }
                    ArrayList<String> largePics = new ArrayList<String>();
                    for (int j = 0; j < picUrls.size(); j++) {
                        largePics.add(picUrls.get(j).getLarge());
                    }
                    Intent intent = GalleryAnimationActivity.newIntent(largePics, animationRectArrayList,
                            finalI);
                    startActivity(intent);
                }
            });
        }

        // Nine pictures fill every slot, so only counts below nine need slots hidden.
        if (count < 9) {
            ImageView pic;
            switch (count) {
                case 1:
                    // One picture: children 2 to 8 are removed and child 1 is kept as an empty
                    // slot beside the single thumbnail.
                    for (int i = 8; i > 1; i--) {
                        pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    pic = (ImageView) gridLayout.getChildAt(1);
                    pic.setVisibility(View.INVISIBLE);
                    break;

                case 2:
                    for (int i = 8; i > 2; i--) {
                        pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    pic = (ImageView) gridLayout.getChildAt(2);
                    pic.setVisibility(View.INVISIBLE);
                    break;

                // Three pictures fill children 0 to 2, so the rest are simply removed with no
                // empty slot kept.
                case 3:
                    for (int i = 8; i > 2; i--) {
                        pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    break;

                // Four pictures: children 4 and 5 keep their space empty beside the fourth
                // thumbnail, and 6 to 8 are removed.
                case 4:
                    for (int i = 8; i > 5; i--) {
                        pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    pic = (ImageView) gridLayout.getChildAt(5);
                    pic.setVisibility(View.INVISIBLE);
                    pic = (ImageView) gridLayout.getChildAt(4);
                    pic.setVisibility(View.INVISIBLE);
                    break;

                case 5:
                    for (int i = 8; i > 5; i--) {
                        pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    pic = (ImageView) gridLayout.getChildAt(5);
                    pic.setVisibility(View.INVISIBLE);
                    break;

                case 6:
                    for (int i = 8; i > 5; i--) {
                        pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    break;

                // Seven and eight pictures keep the remaining slots of the last row as empty space
                // instead of removing them.
                case 7:
                    for (int i = 8; i > 6; i--) {
                        pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 8:
                    pic = (ImageView) gridLayout.getChildAt(8);
                    pic.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles taps by view id for the header card and the reply bar's send button. The same
     * reusable intent serves the three text sub-pages, and praise and comment actions send a
     * logged-out user to the login screen first.
     */
    protected void click(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.commentBtn:
                // The reply bar's send button checks the trimmed text first: blank input only
                // shows a toast, and the bar stays open.
                if (TextUtils.isEmpty(commEditText.getText().toString().trim())) {
                    ToastUtil.toasts(getApplicationContext(), "请输入评论内容");
                } else {
                    reply();
                    commentLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.headImg:
                if(merchantsBean.getSender() != null) {
                    IntentUtils.gotoPersonInfo(PlazaDetailActivity.this, merchantsBean.getSender().getUid());
                }
                break;
            case R.id.merchant_proj:
                intent.setClass(PlazaDetailActivity.this, MerchantItemShowActivity.class);
                intent.putExtra("content", merchantsBean.getProject());
                intent.putExtra("title", "招商项目");
                startActivity(intent);
                break;
            case R.id.comany_introduc:
                intent.setClass(PlazaDetailActivity.this, MerchantItemShowActivity.class);
                intent.putExtra("content", merchantsBean.getContent());
                intent.putExtra("title", "公司简介");
                startActivity(intent);
                break;
            case R.id.merchant_policy:
                intent.setClass(PlazaDetailActivity.this, MerchantItemShowActivity.class);
                intent.putExtra("content", merchantsBean.getPolicy());
                intent.putExtra("title", "招商政策");
                startActivity(intent);
                break;

            // Toggles praise. The request asks for 1 when the post is not yet praised and 0 when
            // it is, and the local state changes only after the server returns result 1. For
            // example, a praised post with 5 praises sends 0 and on success shows the normal icon
            // and 4.
            case R.id.praiseImg:
                if (!MyApplication.getInstance().isLogined()) {
                    intent = new Intent(this, ActLogin.class);
                    startActivity(intent);
                } else {
                    int p = 1;
                    if (merchantsBean.getPraised() == 1) {
                        p = 0;
                    }
                    final int isPraise = p;
                    final String uid = MyApplication.getInstance().getPerferceMap().get("uid");
                    RequestParams requestParams = new RequestParams();
                    Map<String, String> map_all = NetTools.getmap(this);
                    requestParams.put("uid", uid);
                    requestParams.put("pid", merchantsBean.getId());
                    requestParams.put("praise", isPraise + "");
                    requestParams.put("device", map_all.get("device"));
                    requestParams.put("time", map_all.get("time"));
                    requestParams.put("sign", map_all.get("sign"));
                    requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
                    HttpRestClient.getHttpHuaShangha(this, "plazapraise.action",
                            requestParams, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    int result = response.optInt("result");
                                    if (result == 1) {
                                        praise.setUid(uid);
                                        praise.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
                                        merchantsBean.setPraised(isPraise);
                                        if (merchantsBean.getPraised() != 1) {
                                            praiseImg.setImageResource(R.drawable.praise_normal);
                                            merchantsBean.setPraisecount(merchantsBean.getPraisecount() - 1);
                                            // Only the first praiser entry with this uid is
                                            // removed; a post may come without a praisers list.
                                            for (int i = 0; merchantsBean.getPraisers() != null && i < merchantsBean.getPraisers().size(); i++) {
                                                if (!TextUtils.isEmpty(uid)
                                                        && uid.equals(merchantsBean.getPraisers().get(i)
                                                        .getUid())) {
                                                    merchantsBean.getPraisers().remove(i);
                                                    break;
                                                }
                                            }
                                        } else {
                                            praiseImg.setImageResource(R.drawable.praise_press);
                                            merchantsBean.setPraisecount(merchantsBean.getPraisecount() + 1);
                                            if (merchantsBean.getPraisers() == null) {
                                                ArrayList<Praise> praises = new ArrayList<Praise>();
                                                merchantsBean.setPraisers(praises);
                                            }
                                            // The new praiser goes to the front of the list, and
                                            // the list is created first if the post came without
                                            // one.
                                            merchantsBean.getPraisers().add(0, praise);
                                        }
                                        praiseNum.setText(merchantsBean.getPraisecount() + "");
                                    } else {
                                        Logger.e(TAG, "赞操作失败");
                                    }
                                }
                            });
                }
                break;
            // The header comment button opens the full comment screen with this bean, unlike the
            // list taps that reply inline.
            case R.id.commentImg:
                if (!MyApplication.getInstance().isLogined()) {
                    intent = new Intent(this, ActLogin.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, PlazaCommentActivity.class);
                    intent.putExtra("data", merchantsBean);
                    startActivity(intent);
                }
                break;
            case R.id.myDeleteImg:

                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before deleting the post in a dialog that is 60% of the screen width,
     * e.g. 648px on a 1080px-wide screen. Tapping outside, pressing back or tapping cancel
     * dismisses it without a request.
     */
    private void showDeleteDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);//得到加载view
        final Dialog listDialog = new Dialog(PlazaDetailActivity.this, R.style.loading_dialog);
        listDialog.setCanceledOnTouchOutside(true);
        listDialog.setCancelable(true);

        Button btn_confirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels * 0.6);

        listDialog.setContentView(dialogView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));//设置布局
        listDialog.show();

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String uid = MyApplication.getInstance().getPerferceMap().get("uid");
                RequestParams requestParams_1 = new RequestParams();
                Map<String, String> map_all_1 = NetTools.getmap(PlazaDetailActivity.this);
                requestParams_1.put("uid", uid);
                requestParams_1.put("pid", merchantsBean.getId());
                requestParams_1.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
                requestParams_1.put("device", map_all_1.get("device"));
                requestParams_1.put("time", map_all_1.get("time"));
                requestParams_1.put("sign", map_all_1.get("sign"));
                // On result 1, the dialog is dismissed, the bean field is cleared and the activity
                // finishes with the list position it was opened from. Any other result keeps the
                // dialog open and shows a failure toast.
                HttpRestClient.getHttpHuaShangha(PlazaDetailActivity.this, "plazadelete.action", requestParams_1, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.i("tag", "delete   " + response.toString());
                        int result = response.optInt("result");
                        if (result == 1) {
                            listDialog.dismiss();
                            merchantsBean = null;
                            Intent intent = new Intent();
                            intent.putExtra("position", getIntent().getExtras().getInt("position"));
                            intent.putExtra("merchants", merchantsBean);
                            setResult(MerchantsListFragment.RESULT_CODE_DETAIL, intent);
                            PlazaDetailActivity.this.finish();
                        } else {
                            ToastUtil.toasts(PlazaDetailActivity.this, "删除失败");
                        }

                    }
                });
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
            }
        });
    }

    /**
     * Posts the reply bar's text as an answer to the comment at commentPosition. On success, a
     * local copy of the reply is inserted right after the comment it answers, e.g. replying to
     * index 2 inserts at index 3, without reloading the list. The text is read again inside the
     * callback, so the field is cleared only after it has been copied into the local comment.
     */
    private void reply() {
        final String uid = MyApplication.getInstance().getPerferceMap().get("uid");
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", uid);
        requestParams.put("pid", merchantsBean.getId());
        requestParams.put("replyuid", comments.get(commentPosition).getUid());
        requestParams.put("content", commEditText.getText().toString().trim());
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
        HttpRestClient.postHttpHuaShangha(this, "plazacomment.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        int result = response.optInt("result");
                        if (result == 1) {
                            Comment comment = new Comment();
                            comment.setUid(uid);
                            comment.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
                            comment.setContent(commEditText.getText().toString().trim());
                            comment.setReplyuid(comments.get(commentPosition).getUid());
                            comment.setReplyname(comments.get(commentPosition).getName());
                            comment.setDatetime(System.currentTimeMillis());
                            comments.add(commentPosition + 1, comment);
                            commentLayout.setVisibility(View.GONE);
                            commEditText.setText("");
                            adapter.notifyDataSetChanged();
                            // Hides the soft keyboard once the bar closes, since focus was given
                            // to the input when the bar opened.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(commEditText.getWindowToken(), 0);
                        } else {
                            Logger.e(TAG, "评论失败");
                        }
                    }
                });
    }

    /**
     * Sends the system back key through back(), so an open reply bar is closed before the screen
     * can be left.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * A press first closes the reply bar if it is showing. Otherwise it returns the list position
     * from the starting intent and the current bean, with any praise and comment changes, as the
     * activity result before finishing; getExtras() is expected to be present.
     */
    private void back() {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentLayout.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getExtras().getInt("position"));
            intent.putExtra("merchants", merchantsBean);
            setResult(MerchantsListFragment.RESULT_CODE_DETAIL, intent);
            finish();
        }
    }

}
