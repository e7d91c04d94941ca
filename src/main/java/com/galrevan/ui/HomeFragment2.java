package com.galrevan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.and.base.util.Logger;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.BannerParser;
import com.galrevan.adapter.HomePagerAdapter;
import com.galrevan.bean.BannerItem;
import com.galrevan.ui.find.CourseActivity;
import com.galrevan.ui.huodong.ActActivitylist;
import com.galrevan.ui.personal.son_page.AboutActivity;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.ui.plaza.MerchantsActitivity;
import com.galrevan.ui.share.ShareActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.CirclePageIndicator;
import com.galrevan.views.LoopViewPager;
import com.galrevan.views.SpeedScroller;
import com.galrevan.views.TitleBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment2 extends BaseViewPageFragment implements View.OnTouchListener {

    public static final String TYPE = "type";
    public static final String ACTIVITY_TYPE = "activity_type";

    private TextView redNetMerchants;
    private TextView redRecommend;
    private TextView redShare;

    private TitleBarView titleBarView;
    private LoopViewPager mBannerPager;
    private CirclePageIndicator mIndicator;

    private BaseRequest httpPost;
    private List<BannerItem> mBanners;
    private volatile boolean isSlide = false;
    private boolean isSupportSlide = false;
    private Handler mHandler = new Handler();

    /**
     * Auto-advance step, re-posted every 4000 ms even while isSlide is true, so the loop runs
     * until its callbacks are removed. With 3 banners, items 1 and 2 animate forward, and at item
     * 3 (3 + 1 > 3) it jumps to item 1 without animation.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isSlide) {
                int currentItem = mBannerPager.getCurrentItem();
                if (currentItem + 1 > mBanners.size()) {
                    mBannerPager.setCurrentItem(1, false);
                } else {
                    mBannerPager.setCurrentItem(currentItem + 1, true);
                }
            }
            mHandler.postDelayed(runnable, 4 * 1000);
        }
    };
    private MyReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver only exists for logged-in users, and onDestroy unregisters it only when it
        // is non-null.
        if (MyApplication.getInstance().isLogined()) {
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.reciver.sharenotify");
            filter.addAction("action.reciver.plazanotify");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fra_home_layout2, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {
        // Ids not listed below leave intent null, so nothing is started. Screens shared by several
        // entries tell them apart by the ACTIVITY_TYPE extra.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.collect_money:
                intent = new Intent(getActivity(), ShareActivity.class);
                break;
            case R.id.company_show:
                intent = new Intent(getActivity(), SeachCardActivity.class);
                break;
            case R.id.war_combine:
                intent = new Intent(getActivity(), IndustryNewsActivity.class);
                intent.putExtra(ACTIVITY_TYPE, "zllm");
                break;
            case R.id.war_cooperate:
                intent = new Intent(getActivity(), IndustryNewsActivity.class);
                intent.putExtra(ACTIVITY_TYPE, "zlhz");
                break;
            case R.id.rencent_activity_img:
                intent = new Intent(getActivity(), ActActivitylist.class);
                intent.putExtra(ACTIVITY_TYPE, "O");
                break;
            case R.id.class_zixun_img:
                intent = new Intent(getActivity(), CourseActivity.class);
                break;
            case R.id.teacher_shortcut_img:
                intent = new Intent(getActivity(), IndustryNewsActivity.class);
                intent.putExtra(ACTIVITY_TYPE, "jsjj");
                break;
            case R.id.mechant_activity:
                intent = new Intent(getActivity(), ActActivitylist.class);
                intent.putExtra(ACTIVITY_TYPE, "C");
                break;
            case R.id.about_us_img:
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
            case R.id.offline_merchant:
                intent = new Intent(getActivity(), ActActivitylist.class);
                intent.putExtra(ACTIVITY_TYPE, "G");
                break;
            case R.id.web_merchant:
                intent = new Intent(getActivity(), MerchantsActitivity.class);
                intent.putExtra(ACTIVITY_TYPE, "web_merchants");
                break;
            case R.id.recommend_project:
                intent = new Intent(getActivity(), MerchantsActitivity.class);
                intent.putExtra(ACTIVITY_TYPE, "recommend_merchants");
                break;
        }
        if (intent != null) {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void initView() {
        redNetMerchants= (TextView) baseView.findViewById(R.id.redNetMerchants);
        redRecommend=(TextView)baseView.findViewById(R.id.redRecommend);
        redShare=(TextView)baseView.findViewById(R.id.redShare);
        titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText(R.string.app_name);
        mBannerPager = (LoopViewPager) baseView.findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) baseView.findViewById(R.id.indicator);
        // When logged out, the badges keep the visibility set in the layout.
        if(MyApplication.getInstance().isLogined()){
            PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getActivity(), "LoginPref");
            // A missing flag defaults to read, so badges stay hidden until a false value is
            // stored.
            boolean plazaNotifyIsRead = preferenceUtils.getBoolean("plaza_notify_isread", true);
            if (plazaNotifyIsRead) {
                redNetMerchants.setVisibility(View.GONE);
                redRecommend.setVisibility(View.GONE);
            } else {
                redNetMerchants.setVisibility(View.VISIBLE);
                redRecommend.setVisibility(View.VISIBLE);
            }

            boolean shareNotifyIsRead = preferenceUtils.getBoolean("share_notify_isread", true);
            if (shareNotifyIsRead) {
                redShare.setVisibility(View.GONE);
            } else {
                redShare.setVisibility(View.VISIBLE);
            }
        }
        initLis();
        initBanner();
    }

    @Override
    protected boolean isFristFragment() {
        return true;
    }

    private void initLis() {
        baseView.findViewById(R.id.company_show).setOnClickListener(this);
        baseView.findViewById(R.id.web_merchant).setOnClickListener(this);
        baseView.findViewById(R.id.offline_merchant).setOnClickListener(this);
        baseView.findViewById(R.id.collect_money).setOnClickListener(this);
        baseView.findViewById(R.id.war_combine).setOnClickListener(this);
        baseView.findViewById(R.id.war_cooperate).setOnClickListener(this);
        baseView.findViewById(R.id.recommend_project).setOnClickListener(this);
        baseView.findViewById(R.id.mechant_activity).setOnClickListener(this);
        baseView.findViewById(R.id.teacher_shortcut_img).setOnClickListener(this);
        baseView.findViewById(R.id.class_zixun_img).setOnClickListener(this);
        baseView.findViewById(R.id.rencent_activity_img).setOnClickListener(this);
        baseView.findViewById(R.id.about_us_img).setOnClickListener(this);
        mBannerPager.setOnTouchListener(this);
    }

    private void initBanner() {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        // An empty token is sent when none is stored.
        String token = preferenceUtils.getString("token", "");
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT, getActivity(),
                new BannerParser(), NetTools.makeUrl("advertise.action"), requestparam, new RequestResultCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result == null) return;

                mBanners = (List<BannerItem>) result;
                if (mBanners == null || mHandler == null) { // released: the fragment is gone
                    return;
                }
                // The banner views are built inside mHandler.post, so they run on the thread that
                // created the handler when the fragment was constructed, not on the request's
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HomePagerAdapter adapter = new HomePagerAdapter(getActivity(), mBanners);
                        mBannerPager.setAdapter(adapter);
                        // A page limit equal to the banner count keeps every banner page alive,
                        // e.g. 5 for 5 banners.
                        mBannerPager.setOffscreenPageLimit(mBanners.size());
                        mIndicator.setViewPager(mBannerPager);
                        mIndicator.setCurrentItem(0);
                        // A single banner gets neither the auto-advance loop nor the custom scroll
                        // speed.
                        if (mBanners.size() > 1) {
                            isSupportSlide = true;
                            controlViewPagerSpeed(mBannerPager);
                            mHandler.postDelayed(runnable, 4000);
                        }
                    }
                });
            }

            // On failure or error the pager keeps no adapter and no auto-advance is started.
            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onError(Object errorNo) {
            }
        });
        // The request runs on the shared pool, and release() aborts it if the fragment is
        // destroyed first.
        DefaultThreadPool.getInstance().execute(httpPost);
    }

    /**
     * viewPager切换Item的时间
     */
    private void controlViewPagerSpeed(ViewPager viewpager) {
        try {
            // ViewPager has no public setter for its scroll duration, so its private mScroller
            // field is swapped by reflection. If the field is not found, the exception is caught
            // and the default speed stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            SpeedScroller mScroller = new SpeedScroller(getActivity(), new LinearInterpolator());
            // 300 ms per page change under a linear interpolator.
            mScroller.setmDuration(300);
            field.set(viewpager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every pending auto-advance step and banner post before the handler reference is
     * dropped.
     */
    protected void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (httpPost != null && httpPost.getRequest() != null) {
            httpPost.getRequest().abort();
        }
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getActivity()!=null) {
            if(receiver!=null){
                getActivity().unregisterReceiver(receiver);
            }
        }
        release();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Removing the pending step on DOWN and MOVE, then posting one on UP, keeps a single
            // auto-advance loop alive instead of stacking a new one per touch.
            case MotionEvent.ACTION_DOWN:
                isSlide = true;
                mHandler.removeCallbacks(runnable);
                break;
            case MotionEvent.ACTION_MOVE:
                isSlide = true;
                mHandler.removeCallbacks(runnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isSlide = false;
                if (isSupportSlide) // no banners loaded: nothing to advance
                    mHandler.postDelayed(runnable, 4 * 1000);
                break;
        }
        // Returning false leaves the event to the pager so manual swiping still works.
        // ACTION_CANCEL (the list took the drag) resumes the loop as UP does.
        return false;
    }

    /**
     * Updates the badges live while the fragment is registered, mirroring the preference flags
     * read in initView.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG,"onReceive=="+intent.getAction());
            if("action.reciver.plazanotify".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // An absent "isRead" extra reads as false, which shows the badges.
                boolean isRead = extras.getBoolean("isRead");
                if(!isRead) {
                    redRecommend.setVisibility(View.VISIBLE);
                    redNetMerchants.setVisibility(View.VISIBLE);
                }else{
                    redRecommend.setVisibility(View.GONE);
                    redNetMerchants.setVisibility(View.GONE);
                }
            }else if("action.reciver.sharenotify".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                boolean isRead = extras.getBoolean("isRead");
                if (!isRead) {
                    redShare.setVisibility(View.VISIBLE);
                } else {
                    redShare.setVisibility(View.GONE);
                }
            }
        }
    }
}
