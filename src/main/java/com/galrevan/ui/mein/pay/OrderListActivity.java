/*
 * Lists the signed-in user's purchase records in a pull-to-refresh list that loads page by page
 * from the orderformlist.action endpoint. A pull down resets to page 1 and a pull up asks for the
 * next page. Both go through initListView, whose response either replaces (page 1) or extends
 * orderList, the list the adapter shares. A completed request ends in onLoad, which stops the
 * refresh indicator and redraws the list.
 */
package com.galrevan.ui.mein.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.OrderListAdapter;
import com.galrevan.bean.Order;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买记录列表
 */
public class OrderListActivity extends BaseCommonAcitivty {

    private PullToRefreshListView listview;
    private OrderListAdapter adapter;
    private ArrayList<Order> orderList;
    /**
     * Current page; set to 1 on pull down and raised by one on each pull up, before the request
     * for it is sent.
     */
    private int pageNo;
    /**
     * Per Universal Image Loader's (imageLoader, pauseOnScroll, pauseOnFling) arguments, image
     * loading keeps running during a normal scroll and pauses only during a fling.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
            ImageLoader.getInstance(), false, true);

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_order_list);
        initView();
    }

    @Override
    protected void initView() {
        TitleBarView gzsTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        gzsTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        gzsTitleBarView.getCenterTitle().setText("购买记录");
        // The activity itself is the listener, so the press arrives through click, which finishes
        // on the id btn_left.
        gzsTitleBarView.getLeftBtn().setOnClickListener(this);
        listview = (PullToRefreshListView) findViewById(R.id.xListView);
        orderList = new ArrayList<Order>();
        // The adapter holds orderList itself; the later clear and addAll calls change what it
        // shows once notifyDataSetChanged runs in onLoad.
        adapter = new OrderListAdapter(this, orderList);
        listview.setAdapter(adapter);
        listview.getRefreshableView().setSelector(R.color.color_transparent);
        listview.setOnRefreshListener(refreshListener);
        // BOTH enables pull down, which reloads page 1, and pull up, which fetches the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnScrollListener(pauseOnScrollListener);
        listview.getRefreshableView().setFooterDividersEnabled(true);
        // Starts a refresh through the pull-to-refresh view as the screen opens, so the first page
        // is requested without user action.
        listview.setRefreshing();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            initListView(pageNo);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo++;
            initListView(pageNo);
        }
    };

    /**
     * Sends nothing unless the user is logged in. The request carries uid and token from stored
     * preferences, the device, time and sign values from NetTools.getmap, the page number and
     * payflag 1.
     */
    private void initListView(final int pageNo) {
        if (MyApplication.getInstance().isLogined()) {
            RequestParams params = new RequestParams();
            Map<String, String> map_all = NetTools.getmap(OrderListActivity.this);
            params.put("uid", (String) MyApplication.getInstance().getPerferceMap()
                    .get("uid"));
            params.put("device", map_all.get("device"));
            params.put("time", map_all.get("time"));
            params.put("sign", map_all.get("sign"));
            params.put("token", (String) MyApplication.getInstance().getPerferceMap()
                    .get("token"));
            String url = "orderformlist.action";
            params.put("page", String.valueOf(pageNo));
            params.put("payflag", String.valueOf(1));
            HttpRestClient
                    .getHttpHuaShangha(OrderListActivity.this, url, params,
                            new JsonHttpResponseHandler() {

                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    Logger.i(response.toString());
                                    try {
                                        ArrayList<Order> glist = (ArrayList<Order>) JSON
                                                .parseArray(response
                                                        .getString("data"), Order.class);
                                        // This pageNo is the final parameter, the page this
                                        // request asked for, so a page-1 response replaces the
                                        // list even if the field has moved on since.
                                        if (pageNo == 1) {
                                            orderList.clear();
                                        }
                                        orderList.addAll(glist);
                                    } catch (JSONException e) {
                                        if (e != null) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Runs at the end of the request, so the indicator is stopped
                                    // and the adapter notified whether or not the parse worked.
                                    onLoad();
                                }
                            });
        }

    }

    private void onLoad() {
        listview.onRefreshComplete();
        adapter.notifyDataSetChanged();
        // The check is on the whole list, not on the last page, so the toast appears only when
        // nothing at all is loaded.
        if (orderList.isEmpty()) {
            ToastUtil.toastL(OrderListActivity.this, "没有更多数据");
        }
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;

            default:
                break;
        }
    }
}
