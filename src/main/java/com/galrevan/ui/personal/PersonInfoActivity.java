/*
 * Shows the profile of the user passed in the "user" extra. getParam reads that bean and the login
 * uid and token, initializeView binds the views, and httpRequest runs a "searchvcard.action"
 * request on a thread pool, whose response is parsed into a MinePerson. On success the result is
 * stored in simplenessPersonal and its avatar, name and position are copied into the bean. Only
 * then are the action buttons given click listeners, and the views are filled on the main thread.
 * Until a response succeeds, the back button is the only thing that responds, so every onClick
 * branch that reads simplenessPersonal runs after it is set.
 */
package com.galrevan.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.R;
import com.galrevan.actionParser.MinePersonParse;
import com.galrevan.bean.MinePerson;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.chat.single.ChartActivity;
import com.galrevan.ui.find.ActAddFriend;
import com.galrevan.ui.huodong.MyActivityActivity;
import com.galrevan.ui.personal.son_page.CompanyWebActivity;
import com.galrevan.ui.personal.son_page.MyCircleActivity;
import com.galrevan.ui.personal.son_page.MyReleaseActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoActivity extends BaseCommonAcitivty implements View.OnClickListener {
    /**
     * Bound to this activity; used to draw the avatar from the server result.
     */
    protected ImageLoader mImageLoader = new ImageLoader(this);
    private TextView tvMakeFriend;
    private TextView tvName;
    private ImageView ivGender;
    private ImageView ivLevel;
    private TextView tvSendMsg;
    private TextView tvArea;
    private TextView tvIndustry;
    private TextView tvOffice;
    private TextView tvComName;
    private TextView tvComPhone;
    private TextView tvComAddr;
    private ImageView ivCall;
    private Button ivBack;
    private CircleImageView circleAvatar;
    private LinearLayout tvRelease;
    private LinearLayout tvActivity;
    private LinearLayout tvCircle;

    /**
     * Bean from the intent extra. initUserBean refreshes its avatar, name and position before it
     * is passed on to the add-friend and chat screens.
     */
    private UserBean user;
    /**
     * Id of the profile being viewed, taken from the extra. It is sent as "searchperson" and
     * passed on to the release, activity and circle screens.
     */
    private String Uid;
    private PreferenceUtils preferences;
    private MinePerson simplenessPersonal;
    /**
     * Id of the logged-in user from the "LoginPref" preferences. It is compared with Uid to hide
     * the add-friend button on one's own profile.
     */
    private String uid;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // The order matters: httpRequest reads the ids and token that getParam sets, and its
        // callback uses the views that initializeView binds.
        getParam();
        initializeView();
        httpRequest();
    }
    /**
     * Runs only inside the success callback, after simplenessPersonal is assigned, so the bean
     * passed to other screens carries the server's values.
     */
    private void initUserBean() {
        user.setSmallAvatar(simplenessPersonal.getSmallavatar());
        user.setName(simplenessPersonal.getName());
        user.setPosition(simplenessPersonal.getPosition());
    }
    private void getParam() {
        // The activity needs this extra; without it user is null and the next line throws.
        user = (UserBean) getIntent().getSerializableExtra("user");
        Uid = user.getUid();
        Logger.e(TAG, "Uid=" + Uid + "   jid=" + user.getJid());
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
    }
    private void initializeView() {
        
        tvMakeFriend = (TextView) findViewById(R.id.tv_info_make_friend);
        tvName = (TextView) findViewById(R.id.tv_info_name);
        ivGender = (ImageView) findViewById(R.id.iv_info_gender);
        ivLevel = (ImageView) findViewById(R.id.iv_info_level);
        tvSendMsg = (TextView) findViewById(R.id.tv_info_send_message);
        tvArea = (TextView) findViewById(R.id.tv_info_area);
        tvIndustry = (TextView) findViewById(R.id.tv_info_industry);
        tvOffice = (TextView) findViewById(R.id.tv_info_company_office);
        tvComName = (TextView) findViewById(R.id.tv_info_company_name);
        tvComPhone = (TextView) findViewById(R.id.tv_info_contact_phone);
        tvComAddr = (TextView) findViewById(R.id.tv_info_company_addr);
        ivCall = (ImageView) findViewById(R.id.iv_info_call);
        ivBack = (Button) findViewById(R.id.iv_info_back);
        circleAvatar = (CircleImageView) findViewById(R.id.circle_iv_info_avatar);
        tvRelease = (LinearLayout) findViewById(R.id.tv_info_release);
        tvActivity = (LinearLayout) findViewById(R.id.tv_info_activity);
        tvCircle = (LinearLayout) findViewById(R.id.tv_info_circle);
        // Only the back button is active at first. The other listeners are added once the profile
        // has loaded.
        ivBack.setOnClickListener(this);
    }
    
    @Override
    protected void initView() {
        
    }

    @Override
    protected void initTitleView() {
        
    }
    
    @Override
    protected void click(View view) {
        
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_info_back:
            finish();
            break;
        // Passes the bean already refreshed by initUserBean.
        case R.id.tv_info_make_friend:
            Intent intentM = new Intent(this,ActAddFriend.class);
            intentM.putExtra("user", user);
            startActivity(intentM);
            
            break;
        case R.id.tv_info_send_message:
            Intent intentS = new Intent(this, ChartActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("toChatUser", user);
            intentS.putExtras(bundle);
            startActivity(intentS);
            break;
        case R.id.tv_info_company_name:
            // With no company URL, a toast asks the user to contact support instead of opening the
            // web page.
            if (TextUtils.isEmpty(simplenessPersonal.getCompanyurl())) {
                ToastUtil.toasts(getApplicationContext(), "请联系客服添加企业信息");
            }else {
                Intent intentW = new Intent(this, CompanyWebActivity.class);
                intentW.putExtra("companyurl", simplenessPersonal.getCompanyurl());
                startActivity(intentW);
            }
            break;
        case R.id.iv_info_call:
            // A null or empty company phone makes the tap do nothing.
            if (simplenessPersonal.getCompanytel()==null || simplenessPersonal.getCompanytel().isEmpty()) {
            } else {
                Intent call = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                call.setAction(Intent.ACTION_DIAL);
                call.setData(Uri.parse("tel:" + simplenessPersonal.getCompanytel()));
                startActivity(call);
            }
            break;
        case R.id.tv_info_release:
            // The viewed user's id goes under "userid" together with type "search". The two
            // screens below get it under "username", with isself set to 0.
            Intent releaseI = new Intent(this,MyReleaseActivity.class);
            releaseI.putExtra("type", "search");
            releaseI.putExtra("userid", Uid);
            startActivity(releaseI);
            break;
        case R.id.tv_info_activity:
            Intent intentA = new Intent(this,MyActivityActivity.class);
            intentA.putExtra("isself", 0);
            intentA.putExtra("username", Uid);
            startActivity(intentA);
            break;
        case R.id.tv_info_circle:
            Intent intentC = new Intent(this,MyCircleActivity.class);
            intentC.putExtra("isself", 0);
            intentC.putExtra("username", Uid);
            startActivity(intentC);
            break;
        default:
            break;
        }
    }
    /**
     * Created when the activity is constructed, so it posts to the main thread. The error paths
     * use it to show their toasts.
     */
    private Handler handler = new Handler();
    private List<RequestParameter> requestparam;
    private AsyncHttpPost httpPost;
    private void httpRequest() {
        
        requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));
        requestparam.add(new RequestParameter("searchperson", Uid));
        // The shared base request parameters from NetTools follow the uid, token and searchperson
        // entries.
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        // The callbacks get the object built by MinePersonParse, which onSuccess casts to
        // MinePerson.
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,new MinePersonParse(),
                NetTools.makeUrl("searchvcard.action"), requestparam,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        Dlog.i("isme", "PersonInfoActivity success==" + o.toString());
                        simplenessPersonal = (MinePerson) o;
                        
                        initUserBean();
                        // Listeners are registered only here, so a tap on these views before the
                        // data arrives, or after a failed request, does nothing.
                        tvMakeFriend.setOnClickListener(PersonInfoActivity.this);
                        ivCall.setOnClickListener(PersonInfoActivity.this);
                        tvSendMsg.setOnClickListener(PersonInfoActivity.this);
                        tvComName.setOnClickListener(PersonInfoActivity.this);
                        tvRelease.setOnClickListener(PersonInfoActivity.this);
                        tvActivity.setOnClickListener(PersonInfoActivity.this);
                        tvCircle.setOnClickListener(PersonInfoActivity.this);
//从服务器获取头像需要在主线程更新UI
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                tvName.setText(simplenessPersonal.getName());
                                // "male" in any letter case or "男" shows the male icon. Any other
                                // value, including null, shows the female icon.
                                if ("male".equalsIgnoreCase(simplenessPersonal.getSex())
                                        || "男".equals(simplenessPersonal.getSex())) {
                                    ivGender.setImageResource(R.drawable.male);
                                } else {
                                    ivGender.setImageResource(R.drawable.female);
                                }
                                // vip1 gets the VIP badge and vip2 or vip3 the normal member
                                // badge; any other medal hides the badge view.
                                if ("vip1".equalsIgnoreCase(simplenessPersonal.getMedal())) {
                                    ivLevel.setImageResource(R.drawable.member_vip);
                                } else if ("vip2".equalsIgnoreCase(simplenessPersonal.getMedal())
                                        || "vip3".equalsIgnoreCase(simplenessPersonal.getMedal())) {
                                    ivLevel.setImageResource(R.drawable.member_nor);
                                } else {
                                    ivLevel.setVisibility(View.GONE);
                                }

                                tvArea.setText(simplenessPersonal.getCity());
                                tvIndustry.setText(simplenessPersonal.getAtbusiness());
                                tvOffice.setText(simplenessPersonal.getPosition());
                                tvComName.setText(simplenessPersonal.getCompanyname());
                                tvComPhone.setText(simplenessPersonal.getCompanytel());
                                tvComAddr.setText(simplenessPersonal.getCompanyaddress());
                                mImageLoader.DisplayImage_Corner(simplenessPersonal.getSmallavatar(), circleAvatar, false, 10.0f);
                                // "0" means not yet friends, and the add-friend button then shows
                                // unless the profile is the logged-in user's own. Any other value
                                // hides it.
                                if (simplenessPersonal.getIsfriend().equals("0")) {
                                    if (uid != null && Uid != null
                                            && uid.equals(Uid)) {
                                        tvMakeFriend.setVisibility(View.GONE);
                                    } else {
                                        tvMakeFriend.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tvMakeFriend.setVisibility(View.GONE);
                                }
                            }
                        });
                        
                    }

                    @Override
                    public void onError(Object o) {
                        Dlog.i("info", "PersonInfoActivity error==" + o.toString());
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                ToastUtil.toasts(getApplicationContext(), "获取个人信息失败");
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        Dlog.i("info", "PersonInfoActivity fail==" + e.toString());
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                ToastUtil.toasts(getApplicationContext(), "获取个人信息失败");
                            }
                        });
                    }
                });
        // The request runs on the shared thread pool, which is why the success callback moves UI
        // work onto the main looper.
        DefaultThreadPool.getInstance().execute(httpPost);
    }
}
