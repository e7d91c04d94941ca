/*
 * Binds each merchant post in the adapter's list to a reused row view and wires the row's taps.
 * getView either inflates a row and caches its child views in a holder stored as the row's tag, or
 * takes the holder from a recycled row. It then fills the row from the bean and attaches one
 * shared click listener. Taps open the detail, comment, video, text and gallery screens, or send
 * praise and delete requests whose callbacks change the shared list and call notifyDataSetChanged
 * to redraw. The recycler listener registered in the constructor clears images and comment text
 * when rows go to the scrap heap.
 */
package com.galrevan.adapter.plaza;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.bean.plaza.Pictrue;
import com.galrevan.bean.plaza.Praise;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.plaza.MerchantItemShowActivity;
import com.galrevan.ui.plaza.PlazaCommentActivity;
import com.galrevan.ui.plaza.PlazaDetailActivity;
import com.galrevan.utils.IntentUtils;
import com.galrevan.utils.video.VideoPlayActivity;
import com.galrevan.views.AvatarImageView;
import com.galrevan.views.MultiDrawable;
import com.galrevan.views.MultiPicturesChildImageView;
import com.galrevan.views.RecycleTextView;
import com.galrevan.views.gallery.AnimationRect;
import com.galrevan.views.gallery.GalleryAnimationActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class MerchantsListAdapter extends BaseListAdapter<MerchantsBean> {

    protected String TAG = MerchantsListAdapter.class.getSimpleName();
    protected Context context;
    /**
     * Screens that return a result are started through this fragment, so their results come back
     * to the fragment's onActivityResult under request codes 102 and 103 rather than to the host
     * activity.
     */
    protected Fragment fragment;

    /**
     * The adapter needs the ListView only to register recyclerListener on it. That field
     * initializer has already run by the time the constructor body executes, so the listener
     * passed here is never null.
     */
    public MerchantsListAdapter(Context context, Fragment fragment, ListView lv) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        lv.setRecyclerListener(recyclerListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoldler holder;
        // A null convertView means the list has no spare row to reuse. The row is inflated, its
        // children are looked up once into a new holder, and the holder is stored as the tag that
        // later calls read back.
        if (convertView == null) {
            holder = new ViewHoldler();
            convertView = buildViewHoldler(holder, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoldler) convertView.getTag();
        }
        // Data and listeners are rebound on every call. A recycled row may still show another
        // post, and its old listener captured that post's position and bean.
        MerchantsBean mb = list.get(position);
        initViewData(holder, mb);
        bindViewListener(holder, position);
        return convertView;
    }

    /**
     * Builds one listener per bind that captures this row's holder, position and bean, then
     * dispatches on the tapped view's id. Every call creates a fresh listener, so a tap always
     * acts on the post currently shown in the row.
     */
    protected void bindViewListener(final ViewHoldler holder, final int position) {
        final MerchantsBean merchantsBean = list.get(position);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // 根据不同的VIEW ID来执行点击事件
                switch (v.getId()) {
                    case R.id.headImg://头像
                        // The avatar tap does nothing when no user is logged in; unlike praise and
                        // comment, it does not redirect to login.
                        if (MyApplication.getInstance().isLogined()) {

                            IntentUtils.gotoPersonInfo(context, merchantsBean.getSender().getUid());

                        }
                        break;
                    case R.id.contentview:// 点击变成详情
                        // Sends the whole bean and its list position to the detail screen. The
                        // result comes back to the fragment under request code 103.
                        intent.setClass(mContext, PlazaDetailActivity.class);
                        intent.putExtra("data", merchantsBean);
                        intent.putExtra("position", position);
                        fragment.startActivityForResult(intent, 103);
                        break;
                    case R.id.comany_introduc://公司简介
                        // The company profile and the recruitment policy share one display screen;
                        // only the content text and the title extra differ between the two cases.
                        intent.setClass(mContext, MerchantItemShowActivity.class);
                        intent.putExtra("content", merchantsBean.getContent());
                        intent.putExtra("title", "公司简介");
                        fragment.startActivity(intent);
                        break;
                    case R.id.merchant_policy://招商政策
                        intent.setClass(mContext, MerchantItemShowActivity.class);
                        intent.putExtra("content", merchantsBean.getPolicy());
                        intent.putExtra("title", "招商介绍");
                        fragment.startActivity(intent);
                        break;
                    case R.id.videoPlayImg://视频

                        intent.setClass(mContext, VideoPlayActivity.class);
                        intent.putExtra("video", merchantsBean.getVideo());
                        fragment.startActivity(intent);
                        break;
                    case R.id.praiseImg://点赞
                        // A guest is sent to login and the method returns before the icon or the
                        // list is touched.
                        if (!MyApplication.getInstance().isLogined()) {
                            intent = new Intent();
                            intent.setClass(mContext, ActLogin.class);
                            fragment.startActivity(intent);
                            return;
                        }
                        // 如果点过赞，需要取消
                        final int praise;
                        // Reads the current state from the list and flips the icon at once, before
                        // the server answers. praise holds the requested new state: a post with
                        // praised 1 gets praise 0, which asks the server to cancel, and any other
                        // value gets praise 1.
                        if (list.get(position).getPraised() == 1) {
                            holder.praiseImg.setImageResource(R.drawable.praise_normal);
                            praise = 0;
                        } else {
                            holder.praiseImg.setImageResource(R.drawable.praise_press);
                            praise = 1;
                        }

                        // The request carries the logged-in uid and token from preferences, plus
                        // the device, time and sign values produced by NetTools.getmap for this
                        // call.
                        final String uid = MyApplication.getInstance().getPerferceMap().get("uid");
                        RequestParams requestParams = new RequestParams();
                        Map<String, String> map_all = NetTools.getmap(mContext);
                        requestParams.put("uid", uid);
                        requestParams.put("pid", merchantsBean.getId());
                        requestParams.put("praise", praise + "");
                        requestParams.put("device", map_all.get("device"));
                        requestParams.put("time", map_all.get("time"));
                        requestParams.put("sign", map_all.get("sign"));
                        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
                        HttpRestClient.getHttpHuaShangha(mContext, "plazapraise.action", requestParams, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                int result = response.optInt("result");
                                // The bean changes only when the server returns result 1. Any
                                // other result, including a missing field, which optInt reads as
                                // 0, leaves the bean as it was.
                                if (result == 1) {
                                    list.get(position).setPraised(praise);
                                    // Adding a praise: for a count of 4, praisecount becomes 5 and
                                    // the user is inserted at index 0, so their nickname leads the
                                    // names list shown under the post.
                                    if (praise == 1) {
                                        Praise person = new Praise();
                                        person.setUid(uid);
                                        person.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
                                        // A post with no praisers yet has a null list, so an empty
                                        // one is created before the insert.
                                        if (list.get(position).getPraisers() == null) {
                                            ArrayList<Praise> persons = new ArrayList<Praise>();
                                            list.get(position).setPraisers(persons);
                                        }
                                        list.get(position).setPraisecount(list.get(position).getPraisecount() + 1);
                                        list.get(position).getPraisers().add(0, person);
                                    } else {
                                        // Cancelling only changes anything when a praisers list
                                        // exists. The count drops by one, and the first entry
                                        // whose uid matches is removed; break ends the loop right
                                        // after the removal, so the loop never reads past the
                                        // shortened list.
                                        if (list.get(position).getPraisers() != null) {
                                            list.get(position).setPraisecount(list.get(position).getPraisecount() - 1);
                                            int size = list.get(position).getPraisers().size();
                                            for (int i = 0; i < size; i++) {
                                                if (uid.equals(list.get(position).getPraisers().get(i).getUid())) {
                                                    list.get(position).getPraisers().remove(i);
                                                    break;
                                                }

                                            }
                                        }
                                    }
                                    // Redraws the rows from the updated beans, so the icon, count
                                    // and names line all come from the same state.
                                    notifyDataSetChanged();
                                } else {
                                    // Redraws the row from the unchanged bean, undoing the icon flip.
                                    notifyDataSetChanged();
                                    ToastUtil.toasts(mContext, "赞操作失败");
                                }
                            }
                        });
                        break;
                    case R.id.commentImg://评论按钮
                        // Commenting also requires login; a guest goes to the login screen
                        // instead.
                        if (!MyApplication.getInstance().isLogined()) {
                            intent.setClass(mContext, ActLogin.class);
                            fragment.startActivity(intent);
                            return;
                        }
                        intent.setClass(mContext, PlazaCommentActivity.class);
                        intent.putExtra("data", merchantsBean);
                        intent.putExtra("position", position);
                        // The comment screen receives the bean and position, and its result
                        // returns to the fragment under request code 102.
                        fragment.startActivityForResult(intent, 102);

                        break;
                    case R.id.myDeleteImg://删除按钮
                        final LayoutInflater inflater = LayoutInflater.from(context);
                        // Builds a confirmation dialog from a separate layout. Nothing is sent
                        // until the user presses confirm.
                        final View dialogView = inflater.inflate(R.layout.dialog_confirm_layout, null);
                        final Dialog listDialog = new Dialog(context, R.style.loading_dialog);
                        // Tapping outside the dialog or pressing back dismisses it without sending
                        // the delete request.
                        listDialog.setCanceledOnTouchOutside(true);
                        listDialog.setCancelable(true);
                        final Button btn_confirm = (Button) dialogView.findViewById(R.id.btn_confirm);
                        final Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
                        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        // The dialog is 60 percent of the screen width and as tall as its content;
                        // on a 1080 px wide screen that is 648 px.
                        int width = (int) (metrics.widthPixels * 0.6);
                        listDialog.setContentView(dialogView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                        listDialog.show();
                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The uid and token are read again when confirm is pressed, not
                                // when the dialog is built.
                                String uid = MyApplication.getInstance().getPerferceMap().get("uid");
                                RequestParams requestParams_1 = new RequestParams();
                                Map<String, String> map_all_1 = NetTools.getmap(mContext);
                                requestParams_1.put("uid", uid);
                                requestParams_1.put("pid", merchantsBean.getId());
                                requestParams_1.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
                                requestParams_1.put("device", map_all_1.get("device"));
                                requestParams_1.put("time", map_all_1.get("time"));
                                requestParams_1.put("sign", map_all_1.get("sign"));
                                HttpRestClient.getHttpHuaShangha(mContext, "plazadelete.action", requestParams_1, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        super.onSuccess(response);
                                        Log.i("tag", "delete   " + response.toString());
                                        int result = response.optInt("result");
                                        // Only a successful delete closes the dialog. On failure
                                        // it stays open with a toast, so the user can retry or
                                        // cancel.
                                        if (result == 1) {
                                            listDialog.dismiss();
                                            // By the bean, not the position: a reload or a second
                                            // confirm may have moved another post to that position.
                                            list.remove(merchantsBean);
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.toasts(mContext, "删除失败");
                                        }
                                    }
                                });
                            }
                        });
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listDialog.dismiss();
                            }
                        });
                        break;
                }
            }
        };
        //头像
        holder.headView.setOnClickListener(listener);
        // All eight views share the one listener, which tells them apart by id. The delete icon
        // always gets it, but initViewData hides that icon unless the logged-in user sent the
        // post.
        holder.contentLayout.setOnClickListener(listener);
        holder.commentBtn.setOnClickListener(listener);
        holder.praiseImg.setOnClickListener(listener);
        holder.myDeleteImg.setOnClickListener(listener);
        holder.videoImageView.setOnClickListener(listener);
        holder.companyIntroduceBtn.setOnClickListener(listener);
        holder.merchantPolicyBtn.setOnClickListener(listener);

    }

    /**
     * Fills every row view from one bean and sets each optional section to VISIBLE or GONE. Every
     * branch sets visibility explicitly, because a recycled row may have been shown or hidden for
     * a different post.
     */
    protected void initViewData(final ViewHoldler holder, MerchantsBean mb) {
        if (mb.getSender() != null) {
            ImageLoadUtil.getInstance().displayRoundImg(mb.getSender().getAvatar(), holder.headView, 11);//头像
            holder.nameTextView.setText(mb.getSender().getName());
            String position = mb.getSender().getPosition();
            String companyName = mb.getSender().getCompanyname();
            // The company line is hidden only when both position and company name are null or
            // empty. If either one has text, the line is shown.
            if (("".equals(position) || position == null) && ("".equals(companyName) || companyName == null)) {
                holder.companyTextView.setVisibility(View.GONE);
            } else {
                holder.companyTextView.setVisibility(View.VISIBLE);
            }
            holder.positionTextView.setText(position);
            holder.companyTextView.setText(companyName);
            // Medal "vip1" shows the VIP badge, "vip2" and "vip3" both show the normal member
            // badge, and any other value, including null, shows a transparent colour.
            if ("vip1".equals(mb.getSender().getMedal())) {
                holder.levelView.setImageResource(R.drawable.member_vip);
            } else if ("vip2".equals(mb.getSender().getMedal())) {
                holder.levelView.setImageResource(R.drawable.member_nor);
            } else if ("vip3".equals(mb.getSender().getMedal())) {
                holder.levelView.setImageResource(R.drawable.member_nor);
            } else {
                holder.levelView.setImageResource(R.color.color_transparent);
            }
            // The delete icon appears only when the sender's uid equals the logged-in uid after
            // both are trimmed, so a post sent by "42 " still matches a user "42".
            String senderUid = mb.getSender().getUid().trim();
            String currentUid = MyApplication.getInstance().getPerferceMap().get("uid");
            currentUid = currentUid.trim();
            if (senderUid.equals(currentUid)) {
                holder.myDeleteImg.setVisibility(View.VISIBLE);
            } else {
                holder.myDeleteImg.setVisibility(View.GONE);

            }
        }
        // count is a numeric string. For example, "12" shows "12 人感兴趣", while null, "" or "0"
        // hides the line.
        if (!TextUtils.isEmpty(mb.getCount()) && Integer.parseInt(mb.getCount()) > 0) {
            holder.intresCountView.setVisibility(View.VISIBLE);
            holder.intresCountView.setText(mb.getCount() + " 人感兴趣");
        } else {
            holder.intresCountView.setVisibility(View.GONE);
        }
        // 浏览人数
        String scanNum = "0";
        // A null or empty scan value is shown as "0人浏览".
        if (mb.getScan() != null && !mb.getScan().isEmpty()) {
            scanNum = mb.getScan();
        }
        holder.timeTextView.setText(scanNum + "人浏览");

        // 主要信息
        holder.merchantProjectBtn.setText(mb.getProject());//招商项目
        holder.regionTextView.setText(mb.getCity());//地区
        holder.investmentTextView.setText(mb.getMoney());//投资金额
        holder.industry.setText(mb.getBusiness());//行业
        holder.typeTextView.setText(mb.getType());//形式
        //点赞数量
        holder.ptaiseCountTextView.setText(mb.getPraisecount() + "");
        //评论数量
        holder.commentCountView.setText(mb.getCommentcount() + "");
        if (mb.getPraised() == 1) {
            holder.praiseImg.setImageResource(R.drawable.praise_press);
        } else {
            holder.praiseImg.setImageResource(R.drawable.praise_normal);
        }

        //图片视频
        if (mb.getVideo() != null && mb.getVideo().getPicture() != null && mb.getVideo().getVideo() != null) {
            holder.content_pic_multi.setVisibility(View.GONE);
            holder.videoImageView.setVisibility(View.VISIBLE);
            holder.videoImageView.setVideoPic(true);
            ImageLoader.getInstance().displayImage(mb.getVideo().getPicture(), holder.videoImageView);
        } else {
            holder.videoImageView.setVisibility(View.GONE);

            //图片
            if (mb.getPictrue() != null && mb.getPictrue().size() > 0) {
                holder.content_pic_multi.setVisibility(View.VISIBLE);
                buildMultiPic(mb.getPictrue(), holder.content_pic_multi);

            } else {
                holder.content_pic_multi.setVisibility(View.GONE);
            }
        }


        //分割线
        if (mb.getPraisers() != null && mb.getPraisers().size() > 0 && mb.getComments() != null && mb.getComments().size() > 0) {
            holder.commentLine.setVisibility(View.VISIBLE);
        } else {
            holder.commentLine.setVisibility(View.GONE);

        }
        //评论
        if (mb.getComments() != null && mb.getComments().size() > 0) {
            holder.recycleTextView.setVisibility(View.VISIBLE);
            holder.recycleTextView.setShowText(mb.getComments());
        } else {
            holder.recycleTextView.setVisibility(View.GONE);
            // Passing null clears any comments left in the view by the row's previous post.
            holder.recycleTextView.setShowText(null);
        }
        //赞
        if (mb.getPraisers() != null && mb.getPraisers().size() > 0) {
            holder.praiseLayout.setVisibility(View.VISIBLE);
            int size = mb.getPraisers().size();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                stringBuffer.append(mb.getPraisers().get(i).getName());
                if (i < size - 1) {
                    stringBuffer.append("、");
                }
            }
            stringBuffer.append("觉得赞");
            holder.praisesTextView.setText(stringBuffer);
        } else {
            holder.praiseLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Inflates merchants_list_item without a parent and looks up each child view once into the
     * holder. This lets getView skip repeated lookups when the row is reused.
     */
    protected View buildViewHoldler(ViewHoldler holder, int position) {
        View convertView;
        convertView = LayoutInflater.from(mContext).inflate(R.layout.merchants_list_item, null);
        //头像
        holder.headView = (AvatarImageView) convertView.findViewById(R.id.headImg);
        holder.levelView = (ImageView) convertView.findViewById(R.id.levelImg);
        //浏览人数
        holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
        holder.intresCountView = (TextView) convertView.findViewById(R.id.intres_count);
        //名字
        holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
        //职位
        holder.positionTextView = (TextView) convertView.findViewById(R.id.position);
        //公司名字
        holder.companyTextView = (TextView) convertView.findViewById(R.id.company);
        //行业
        holder.industry = (TextView) convertView.findViewById(R.id.industry);

        holder.regionTextView = (TextView) convertView.findViewById(R.id.region);
        holder.typeTextView = (TextView) convertView.findViewById(R.id.type);
        holder.investmentTextView = (TextView) convertView.findViewById(R.id.investment);
        holder.content_pic_multi = (GridLayout) convertView.findViewById(R.id.content_pic_multi);
        //recycleTextView
        holder.recycleTextView = (RecycleTextView) convertView.findViewById(R.id.recycle_comment_view);
        //评论
        holder.commentBtn = (Button) convertView.findViewById(R.id.commentImg);
        holder.commentCountView = (TextView) convertView.findViewById(R.id.commentNum);
        // 赞
        holder.praiseImg = (ImageView) convertView.findViewById(R.id.praiseImg);
        //删除
        holder.myDeleteImg = (ImageView) convertView.findViewById(R.id.myDeleteImg);

        //赞数量
        holder.ptaiseCountTextView = (TextView) convertView.findViewById(R.id.praiseNum);
        //赞TextView
        holder.praisesTextView = (TextView) convertView.findViewById(R.id.praiseTv);
        //赞
        holder.praisesTextView = (TextView) convertView.findViewById(R.id.praiseTv);

        holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentview);
        //分割线
        holder.commentLine = (LinearLayout) convertView.findViewById(R.id.comment_line);
        //赞
        holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseView);

        //招商项目
        holder.merchantProjectBtn = (TextView) convertView.findViewById(R.id.merchant_proj);
        //招商政策
        holder.merchantPolicyBtn = (TextView) convertView.findViewById(R.id.merchant_policy);
        //公司简介
        holder.companyIntroduceBtn = (TextView) convertView.findViewById(R.id.comany_introduc);
        //视频播放
        holder.videoImageView = (MultiPicturesChildImageView) convertView.findViewById(R.id.videoPlayImg);
        return convertView;
    }

    /**
     * 创建多张图片的布局
     */
    protected void buildMultiPic(final ArrayList<Pictrue> picUrls, final GridLayout gridLayout) {
        // Shows the first count grid cells and loads each one's small image. Each cell's click
        // listener captures its own index. Cells are cast to MultiDrawable and reached by index,
        // so the grid needs at least as many children as there are pictures.
        gridLayout.setVisibility(View.VISIBLE);
        final int count = picUrls.size();
        for (int i = 0; i < count; i++) {
            // Every grid child is cast to MultiDrawable, so each cell must be one.
            MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
            pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picUrls.get(i).getSmall(), pic.getImageView());
            final int finalI = i;
            pic.setOnClickListener(new View.OnClickListener() {//图片点击事件
                @Override
                public void onClick(View v) {
                    // Collects a start rectangle for each visible cell among the first count
                    // cells, and the large URL for every picture. It then opens the gallery at the
                    // tapped index, through the context rather than the fragment.
                    ArrayList<AnimationRect> animationRectArrayList = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
                        ImageView imageView = pic;
                        if (imageView.getVisibility() == View.VISIBLE) {
                            AnimationRect rect = AnimationRect.buildFromImageView(mContext, imageView);
                            animationRectArrayList.add(rect);
                        }
                    }
                    ArrayList<String> largePics = new ArrayList<>();
                    for (int j = 0; j < picUrls.size(); j++) {
                        largePics.add(picUrls.get(j).getLarge());
                    }
                    Intent intent = GalleryAnimationActivity.newIntent(largePics, animationRectArrayList, finalI);
                    mContext.startActivity(intent);
                }
            });
        }

        // Hides the trailing cells for counts below nine. INVISIBLE keeps a cell's space and GONE
        // removes it. With 4 pictures, cells 6 to 8 become GONE and cells 4 and 5 INVISIBLE,
        // leaving 0 to 3 shown. With 9 or more pictures, nothing is hidden.
        if (count < 9) {
            switch (count) {
                // With 7 pictures, cells 7 and 8 become INVISIBLE; with 8 pictures, only cell 8
                // does.
                case 7:
                    for (int i = 8; i > 6; i--) {
                        ImageView pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 8: {
                    ImageView pic = (ImageView) gridLayout.getChildAt(8);
                    pic.setVisibility(View.INVISIBLE);
                    break;
                }
                case 4:
                    for (int i = 8; i > 5; i--) {
                        ImageView pic = (ImageView) gridLayout.getChildAt(i);
                        pic.setVisibility(View.GONE);
                    }
                    ImageView pic5 = (ImageView) gridLayout.getChildAt(5);
                    pic5.setVisibility(View.INVISIBLE);
                    ImageView pic6 = (ImageView) gridLayout.getChildAt(4);
                    pic6.setVisibility(View.INVISIBLE);
                    break;
                // With 3 pictures, cells 3 to 8 become GONE; with 6 pictures, cells 6 to 8 do. In
                // both cases no blank placeholder is left.
                case 3:
                    for (int i = 8; i > 2; i--) {
                        ImageView pic7 = (ImageView) gridLayout.getChildAt(i);
                        pic7.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    for (int i = 8; i > 5; i--) {
                        ImageView pic8 = (ImageView) gridLayout.getChildAt(i);
                        pic8.setVisibility(View.GONE);
                    }
                    break;
                // With 5 pictures, cells 6 to 8 become GONE and cell 5 becomes INVISIBLE.
                case 5:
                    for (int i = 8; i > 5; i--) {
                        ImageView pic8 = (ImageView) gridLayout.getChildAt(i);
                        pic8.setVisibility(View.GONE);
                    }
                    ImageView pic10 = (ImageView) gridLayout.getChildAt(5);
                    pic10.setVisibility(View.INVISIBLE);
                    break;
                // With 2 pictures, cells 3 to 8 become GONE and cell 2 becomes INVISIBLE; with 1
                // picture, cells 2 to 8 become GONE and cell 1 becomes INVISIBLE.
                case 2:
                    for (int i = 8; i > 2; i--) {
                        ImageView pic9 = (ImageView) gridLayout.getChildAt(i);
                        pic9.setVisibility(View.GONE);
                    }
                    ImageView pic1 = (ImageView) gridLayout.getChildAt(2);
                    pic1.setVisibility(View.INVISIBLE);

                    break;
                case 1:
                    for (int i = 8; i > 1; i--) {
                        ImageView pic3 = (ImageView) gridLayout.getChildAt(i);
                        pic3.setVisibility(View.GONE);
                    }
                    ImageView pic4 = (ImageView) gridLayout.getChildAt(1);
                    pic4.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Caches the row's child views so each one is looked up once per inflated row. An instance
     * lives as the row's tag and is reused for every post the row later shows.
     */
    protected class ViewHoldler {
        public AvatarImageView headView;// 头像
        public ImageView levelView; // 等级图标
        public TextView nameTextView;// 昵称
        public TextView positionTextView; // 职位
        public TextView timeTextView; // 时间（浏览人数）
        public RecycleTextView recycleTextView;//评论&点赞（ListViewtextView）
        public TextView intresCountView; // 感兴趣人数
        public TextView companyTextView; // 公司名字
        public GridLayout content_pic_multi;//图片
        // 赞
        public TextView praisesTextView;//赞ＴＥＸＴＶＩＥＷ
        public TextView ptaiseCountTextView;//赞数量
        /**
         * The icon is swapped directly between the pressed and normal drawables when praise is
         * toggled.
         */
        public ImageView praiseImg;
        //删除按鈕布局
        public ImageView myDeleteImg;
        //评论按钮，更新数量;
        public TextView commentCountView;
        public Button commentBtn;
        //评论赞???GONE/VISIBLE
        public LinearLayout praiseLayout;
        //分割线???GONE/VISIBLE
        public LinearLayout commentLine;

        //三个主要信息
        public TextView merchantProjectBtn;//招商项目
        public TextView regionTextView;//地区
        public TextView industry;//行业
        public TextView investmentTextView;//投资金额
        public TextView typeTextView;//类型

        public TextView companyIntroduceBtn;//公司简介
        public TextView merchantPolicyBtn;//招商政策
        /**
         * Shows the video cover and opens the video player when tapped; it is hidden whenever the
         * post has no usable video.
         */
        public MultiPicturesChildImageView videoImageView;//视频图片
        //整个布局
        public LinearLayout contentLayout;//跳转到详情!

    }

    /**
     * 邦定了列表里的Item Recycler。可以通过AbsListView的setRecyclerListener开启
     */
    protected AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {
        // Called when a row leaves the screen. It clears the comment text, resets the avatar to
        // the default drawable and empties the video and grid images, so a reused row does not
        // briefly show the previous post's images while new ones load.
        @Override
        public void onMovedToScrapHeap(View view) {
            // Every row comes from getView, which always sets a ViewHoldler tag, so this cast
            // holds for the adapter's own rows.
            ViewHoldler holder = (ViewHoldler) view.getTag();
            holder.recycleTextView.setShowText(null);
            //重设默认头像头像
            holder.headView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.fra_personal_top));
            //视频重设默认图片
            holder.videoImageView.setImageDrawable(null);
            // 4.初始化动态图片资源
            for (int i = 0; i < holder.content_pic_multi.getChildCount(); i++) {
                // Clears every grid cell, not just the ones the last post used, because the hidden
                // cells may still hold images from an earlier post.
                ImageView pic = (ImageView) holder.content_pic_multi.getChildAt(i);
                if (pic != null) {
                    pic.setImageDrawable(null);
                }
            }
        }
    };
}
