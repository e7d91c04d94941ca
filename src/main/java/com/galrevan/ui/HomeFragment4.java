/*
 * Home screen fragment that pairs a looping ad banner with a paged, pull-to-refresh list of "gp"
 * papers. initView builds the list header (banner, four shortcut buttons, unread badge) and puts
 * the list into its refreshing state, so the refresh listener drives loadData, which fills the
 * list shared with ChineseBookAdapter. initBanner fetches banners on a thread pool and hands the
 * result to mHandler, which also runs the auto-advance runnable; onTouch pauses and resumes that
 * runnable. A broadcast receiver, registered in onCreate only for logged-in users, toggles the
 * merchant badge, and onDestroy unregisters it and calls release to stop the handler and abort the
 * banner request.
 */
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.BannerParser;
import com.galrevan.adapter.ChineseBookAdapter;
import com.galrevan.adapter.HomePagerAdapter;
import com.galrevan.bean.BannerItem;
import com.galrevan.bean.WarBean;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.sqlite.SQLitePlazaDBHelper;
import com.galrevan.ui.equity.EquityListActivity;
import com.galrevan.ui.huodong.ActActivitylist;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.ui.plaza.MerchantsActitivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.ThreadUtils;
import com.galrevan.views.CirclePageIndicator;
import com.galrevan.views.LoopViewPager;
import com.galrevan.views.SpeedScroller;
import com.galrevan.views.TitleBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment4 extends BaseViewPageFragment implements View.OnTouchListener {

    private PullToRefreshListView listView;
    private View headerView;
    protected SQLitePlazaDBHelper dbHelper;
    /**
     * Backing list handed to ChineseBookAdapter in initView; loadData changes this same instance
     * in place and then notifies the adapter.
     */
    protected ArrayList<WarBean> list;
    protected ChineseBookAdapter adapter;
    /**
     * Next page to request. It starts at 1, pull-down resets it to 1, and it goes up by one only
     * after a page arrives with at least one item.
     */
    private int pageNo = 1;

    /**
     * Kept so release can abort the banner request while it is still in flight.
     */
    private BaseRequest httpPost;

    private List<BannerItem> mBanners;

    private LoopViewPager mBannerPager;
    private CirclePageIndicator mIndicator;
    private RelativeLayout banner_layout;
    private MyReceiver receiver;
    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String TYPE = "type";
    private LinearLayout suspendLayout;
    private TitleBarView titleBarView;

    private TextView redNetMerchants;


    /**
     * True while a finger is on the banner; touch events write it and the auto-advance runnable
     * reads it, skipping its step while it is set.
     */
    private volatile boolean isSlide = false;
    /**
     * Set once more than one banner is shown; only then does lifting a finger restart
     * auto-advance.
     */
    private boolean isSupportSlide = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries both the banner
     * setup and the auto-advance ticks, and release clears it and sets it to null.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is created and registered only when the user is logged in at creation, so
        // otherwise it stays null and onDestroy skips unregistering.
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
        return LayoutInflater.from(getActivity()).inflate(R.layout.fra_home_layout3, null);
    }

    @Override
    protected void initData() {

    }

    // Auto-advances the banner every 4 seconds unless the user is touching it
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // While the banner is touched the page is left alone, but the runnable still
            // reschedules itself below; onTouch removes it on DOWN and MOVE.
            if (!isSlide) {
                int current = mBannerPager.getCurrentItem();
                // Wraps past the last banner: with 3 banners and current item 3, 3 + 1 > 3, so it
                // jumps without animation to item 1; from item 2 it smooth-scrolls to 3.
                if (current + 1 > mBanners.size()) {
                    mBannerPager.setCurrentItem(1, false);
                } else {
                    mBannerPager.setCurrentItem(current + 1, true);
                }
            }
            mHandler.postDelayed(this, 4000);
        }
    };

    @Override
    protected void click(View v) {
        Intent intent = null;
        // Each of the four shortcut ids opens its own screen, most with an ACTIVITY_TYPE extra;
        // any other id leaves intent null and nothing starts. The same ids are bound in both the
        // base view and the list header, so taps on either copy land here.
        switch (v.getId()) {
            case R.id.merchant:
                intent = new Intent(getActivity(), MerchantsActitivity.class);
                intent.putExtra(ACTIVITY_TYPE, "web_merchants");
                break;
            case R.id.activity:
                intent = new Intent(getActivity(), ActActivitylist.class);
                intent.putExtra(ACTIVITY_TYPE, "C");
                break;
            case R.id.equity:
                intent = new Intent(getActivity(), EquityListActivity.class);
                break;
            case R.id.listing:
                intent = new Intent(getActivity(), IndustryNewsActivity.class);
                intent.putExtra(ACTIVITY_TYPE, "gp");
                break;
        }
        if (intent != null) {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void initView() {
        // The header must exist before it is added to the list below, and building it also starts
        // the banner request.
        initHeadView();
        suspendLayout = (LinearLayout) baseView.findViewById(R.id.suspendLayout);
        baseView.findViewById(R.id.merchant).setOnClickListener(this);
        baseView.findViewById(R.id.activity).setOnClickListener(this);
        baseView.findViewById(R.id.equity).setOnClickListener(this);
        baseView.findViewById(R.id.listing).setOnClickListener(this);
        listView = (PullToRefreshListView) baseView.findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(headerView);

        listView.setOnRefreshListener(refreshListener);
        list = new ArrayList<>();
        adapter = new ChineseBookAdapter(list, getActivity());
        listView.getRefreshableView().setAdapter(adapter);
        titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText(R.string.app_name);
        if (dbHelper == null) {
            dbHelper = new SQLitePlazaDBHelper(getActivity());
        }
        adapter.notifyDataSetChanged();
        // initData does nothing, so the refresh listener is the only path to loadData; this puts
        // the list into its refreshing state to start that first load.
        listView.setRefreshing();
        // The scroll listener shows or hides the floating suspendLayout as the header scrolls
        // away.
        listView.getRefreshableView().setOnScrollListener(onScrollListener);
    }

    @Override
    protected boolean isFristFragment() {
        return true;
    }

    private void initHeadView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fra_home_layout_header, null);
        redNetMerchants = (TextView) headerView.findViewById(R.id.redNetMerchants);
        headerView.findViewById(R.id.merchant).setOnClickListener(this);
        headerView.findViewById(R.id.activity).setOnClickListener(this);
        headerView.findViewById(R.id.equity).setOnClickListener(this);
        headerView.findViewById(R.id.listing).setOnClickListener(this);
        mBannerPager = (LoopViewPager) headerView.findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        banner_layout = (RelativeLayout) headerView.findViewById(R.id.banner_layout);

        // Badge state comes from the LoginPref preferences; a missing plaza flag counts as read,
        // so the badge stays hidden.
        if (MyApplication.getInstance().isLogined()) {

            PreferenceUtils preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
            boolean plaza_isRead = preferences.getBoolean("plaza_notify_isread", true);
            if (plaza_isRead) {
                redNetMerchants.setVisibility(View.GONE);
            } else {
                redNetMerchants.setVisibility(View.VISIBLE);
            }
            boolean share_isRead = preferences.getBoolean("share_notify_isread", true);
            if (share_isRead) {
            }
        }
        initBanner();
        // Lets onTouch pause auto-advance while the user drags the banner.
        mBannerPager.setOnTouchListener(this);
    }

    // Swaps in a slower scroller through reflection so banner transitions take 300 ms
    private void controlViewPagerSpeed(ViewPager viewPager) {
        try {
            // Replaces ViewPager's private mScroller field. If the field cannot be found or set,
            // the exception is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            SpeedScroller scroller = new SpeedScroller(getActivity(), new LinearInterpolator());
            scroller.setmDuration(300);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadData() {
        // Without a network the pending refresh is ended at once; otherwise the list would stay in
        // its refreshing state.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.toasts(getActivity(), "无网络连接");
            listView.onRefreshComplete();
            return;
        }
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        // uid and token come from the application's preference map, and device, time and sign come
        // together from NetTools.getmap; page carries pageNo as a string.
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("type","gp");
        requestParams.put("page", "" + pageNo);
        HttpRestClient.postHttpHuaShangha(getActivity(), "paperlist.action", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Logger.d(TAG, response.toString());
                        List<WarBean> list1 = new ArrayList<>();
                        try {
                            JSONObject data = response.getJSONObject("data");
                            list1 = JSON.parseArray(data.getString("list"), WarBean.class);
                            // Example: at pageNo 1, a page of 10 items replaces the list and sets
                            // pageNo to 2, and a later pull-up asks for page 2 and appends. An
                            // empty page leaves pageNo and the list unchanged and only shows a
                            // toast.
                            if (list1.size() > 0) {
                                if (pageNo == 1) {
                                    list.clear();
                                }
                                list.addAll(list1);
                                adapter.notifyDataSetChanged();
                                pageNo++;
                            } else {
                                ToastUtil.toasts(getActivity(), "没有更多数据");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        // Failure shows the server's error text and ends the refresh; pageNo is
                        // unchanged, so the same page is requested next time.
                        ToastUtil.toasts(getActivity(), errorResponse);
                        listView.onRefreshComplete();
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {

            default:
                break;
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll callback: the floating layout shows once the first visible row
            // is at position 2 or later, counting header rows, and hides nearer the top.
            if (firstVisibleItem >= 2) {
                suspendLayout.setVisibility(View.VISIBLE);
            } else {
                suspendLayout.setVisibility(View.GONE);
            }
        }
    };


    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts at page 1, which makes loadData replace the list; pull-up keeps
            // pageNo, the page after the last one loaded.
            pageNo = 1;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadData();
        }
    };

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive==" + intent.getAction());
            if ("action.reciver.plazanotify".equals(intent.getAction())) {
                // getBoolean returns false when the extra is missing, which shows the badge. The
                // badge found in the base view and the header's badge are switched together.
                boolean isRead = intent.getExtras().getBoolean("isRead");
                if (!isRead) {
                    baseView.findViewById(R.id.redNetMerchants).setVisibility(View.VISIBLE);
                    redNetMerchants.setVisibility(View.VISIBLE);
                } else {
                    baseView.findViewById(R.id.redNetMerchants).setVisibility(View.GONE);
                    redNetMerchants.setVisibility(View.GONE);

                }

            } else if ("action.reciver.sharenotify".equals(intent.getAction())) {
                boolean isRead = intent.getExtras().getBoolean("isRead");
                if (!isRead) {
                }
            }
        }
    }

    private void savePlaza(final List<MerchantsBean> list) {
        // The insert runs on ThreadUtils' pool. dbHelper is created there if initView has not made
        // it yet, and the rows are stored under the merchants_type_web key.
        ThreadUtils.getInstance().excute(new Runnable() {
            @Override
            public void run() {
                if (dbHelper == null) {
                    dbHelper = new SQLitePlazaDBHelper(getActivity());
                }
                dbHelper.insertPlaza(list, "merchants_type_web");
            }
        });
    }

    private void initBanner() {

        // The banner request sends the stored login token plus the base parameters from NetTools.
        String token = PreferenceUtils.getInstance(getActivity(), "LoginPref").getString("token", "");
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("token", token));
        requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
        // Uses the short cache model; BannerParser turns the advertise.action response into the
        // BannerItem list delivered to onSuccess.
        httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT,
                getActivity(), new BannerParser(), NetTools.makeUrl("advertise.action"),
                requestparam, new RequestResultCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    mBanners = (List<BannerItem>) result;
                    if (mBanners != null && mHandler != null) { // released: the fragment is gone
                        // The adapter, indicator and timer are set up inside a post to mHandler,
                        // so they run on the handler's thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HomePagerAdapter adapter = new HomePagerAdapter(getActivity(), mBanners);
                                mBannerPager.setAdapter(adapter);
                                // An offscreen limit equal to the banner count keeps every banner
                                // page built.
                                mBannerPager.setOffscreenPageLimit(mBanners.size());
                                mIndicator.setViewPager(mBannerPager);
                                mIndicator.setCurrentItem(0);
                                // A single banner gets no speed change and no timer, and
                                // isSupportSlide stays false, so touches never start auto-advance.
                                if (mBanners.size() > 1) {
                                    isSupportSlide = true;
                                    controlViewPagerSpeed(mBannerPager);
                                    mHandler.postDelayed(runnable, 4000);
                                }
                            }
                        });
                    }

                }
            }

            // Failures and errors leave the pager without an adapter and auto-advance off.
            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onError(Object o) {

            }
        });
        // The request runs on the shared thread pool, so initHeadView returns before the banners
        // arrive.
        DefaultThreadPool.getInstance().execute(httpPost);
    }

    protected void release() {
        if (mHandler != null) {
            // A null token removes every pending runnable and message, including the auto-advance
            // tick and any banner setup that has not run yet.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (httpPost != null && httpPost.getRequest() != null) {
            // Aborts the banner request if it still holds an underlying request.
            httpPost.getRequest().abort();
        }
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        release();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false in every case so the pager still gets and handles the gesture. DOWN and
        // MOVE stop the timer, and UP and CANCEL restart it with a full 4 second delay.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSlide = true;
                mHandler.removeCallbacks(runnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isSlide = false;
                if (isSupportSlide) // no banners loaded: nothing to advance
                    mHandler.postDelayed(runnable, 4000);
                break;
            case MotionEvent.ACTION_MOVE:
                isSlide = true;
                mHandler.removeCallbacks(runnable);
                break;
            default:
                break;
        }
        return false;
    }
}
