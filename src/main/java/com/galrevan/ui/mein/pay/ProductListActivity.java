/*
 * Loads the purchasable products from productinfolist.action into a pull-to-refresh list. Tapping
 * an item opens BuyProductActivity for it, and the title's right button opens OrderListActivity.
 * Loading runs only on pull down: the refresh listener resets pageNo to 1 and loadData sends the
 * request. The response replaces list, which the adapter shares, and the refresh indicator is
 * stopped on success or failure. Without a network connection it shows a toast and stops the
 * indicator instead.
 */
package com.galrevan.ui.mein.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.BuyProductListAdapter;
import com.galrevan.bean.BuyProduct;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表
 */
public class ProductListActivity extends BaseCommonAcitivty {

    private List<BuyProduct> list;
    private BuyProductListAdapter adapter;
    private PullToRefreshListView refreshListView;
    private TitleBarView titleBarView;
    /**
     * Reset to 1 before each load and raised after a non-empty result; a value of 1 when the
     * response arrives tells the handler to clear the old items. It is not sent with the request.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_buyproduct_list);
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pulling from the top is enabled, which is why onPullUpToRefresh is empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list = new ArrayList<BuyProduct>();
        adapter = new BuyProductListAdapter(this, list);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnItemClickListener(onItemClickListener);
        // Starts the first load as the screen opens, through the refresh listener.
        refreshListView.setRefreshing();
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        titleBarView.setTitleText("产品列表");
        // The right button, labelled for records, opens the purchase history list.
        titleBarView.getRightBtn().setText("记录");
        titleBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductListActivity.this, OrderListActivity.class));
            }
        });

        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position is offset by the pull-to-refresh header
            BuyProduct product = list.get(position - 1);
            Intent intent = new Intent();
            intent.setClass(ProductListActivity.this, BuyProductActivity.class);
            // The product goes over as a Serializable extra under the key "product", which
            // BuyProductActivity reads in onCreate.
            intent.putExtra("product", product);
            startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    @Override
    protected void click(View view) {

    }

    private void loadData() {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.toastL(this, "无网络连接");
            // Stops the indicator even though no request is made, so the list does not stay in the
            // refreshing state.
            refreshListView.onRefreshComplete();
        } else {
            // Starts from the map returned by NetTools.getmap, then adds uid from the user bean
            // and token from stored preferences.
            RequestParams params = new RequestParams(NetTools.getmap(this));
            params.put("uid", MyApplication.getInstance().getUserBean().getUid());
            params.put("token", (String) MyApplication.getInstance().getPerferceMap()
                    .get("token"));
            HttpRestClient.postHttpHuaShangha(this, "productinfolist.action", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            Logger.d(TAG, response.toString());
                            List<BuyProduct> products = new ArrayList<BuyProduct>();
                            Gson gson = new Gson();
                            try {
                                // When "data" is missing or not an array, getJSONArray throws and
                                // the catch leaves the list unchanged.
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray != null) {
                                    // On page 1 the old items are dropped before the new ones are
                                    // parsed, so a reload replaces rather than appends.
                                    if (pageNo == 1) {
                                        list.clear();
                                    }
                                    // Gson needs the TypeToken to know that the elements are
                                    // BuyProduct.
                                    products = gson.fromJson(jsonArray.toString(), new TypeToken<List<BuyProduct>>() {
                                    }.getType());
                                    if (products == null || products.size() <= 0) {
                                        ToastUtil.toastL(ProductListActivity.this, "没有数据");
                                    } else {
                                        // After the first filled page pageNo becomes 2; the next
                                        // pull down resets it to 1.
                                        pageNo++;
                                        list.addAll(products);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after both a successful parse and a JSON error, so the
                            // indicator always stops once a response is handled.
                            refreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            // Shows the server's error text as the toast and ends the refresh.
                            ToastUtil.toasts(ProductListActivity.this, errorResponse);
                            refreshListView.onRefreshComplete();
                            super.onFailure(e, errorResponse);
                        }
                    });
        }
    }
}
