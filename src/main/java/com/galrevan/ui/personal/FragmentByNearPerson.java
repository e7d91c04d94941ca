/*
 * Shows nearby users in a pull-to-refresh list filled page by page from the server's
 * "nearby.action" endpoint. initView reads the login uid and token, builds the list and its
 * adapter over the shared users list, creates _handler and starts a refresh. Each pull sets pageNo
 * and calls initListView. The response callback either replaces the list (page 1) or appends to
 * it, updates isMore from the server's "more" flag, and finishes through onLoad. UI work is posted
 * through _handler, and release clears it so no update runs after the fragment is destroyed.
 */
package com.galrevan.ui.personal;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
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
import com.galrevan.adapter.ByNearPersonAdapter;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.plaza.BaseViewPageFragment;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人
 * 
 */
public class FragmentByNearPerson extends BaseViewPageFragment {
    private TitleBarView header;

    private PullToRefreshListView mListView;

    /**
     * Created in initView on the thread that runs it, and set to null by release; adapter updates
     * and the end of each refresh are only posted while it is non-null, so callbacks that arrive
     * later are dropped.
     */
    private Handler _handler = null;

    /**
     * Starts true and is rewritten from the server's "more" value on every successful response;
     * while false, a pull-up only ends the refresh and sends no request.
     */
    private boolean isMore = true;

    /**
     * The same list instance is handed to the adapter in initView, so the adapter sees changes
     * here once it is notified.
     */
    private List<UserBean> users;
    private ByNearPersonAdapter nearAdapter;

    /**
     * Pull-down always goes back to page 1, which makes the response replace the list; pull-up
     * asks for the next page only while the server reports more data.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo = 1;
            initListView();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (isMore) {
                // The page number is advanced before the request, so onSuccess sees the new value
                // of pageNo when it decides to append.
                pageNo++;
                initListView();
            } else {
                onLoad();
            }
        }
    };
    private AsyncHttpPost httpPost;
    /**
     * Image loading keeps going during a normal scroll and pauses only during a fling.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
            ImageLoader.getInstance(), false, true);

    @Override
    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.act_it,
                null);
    }

    private void setupView() {
        // 标题栏
        header = (TitleBarView) baseView.findViewById(R.id.header);
        header.getCenterTitle().setText("附近的人");
        header.getRightBtn().setVisibility(View.INVISIBLE);
        header.getLeftBtn().setVisibility(View.GONE);
        mListView = (PullToRefreshListView) baseView
                .findViewById(R.id.xListView);
        mListView.setOnRefreshListener(refreshListener);
        // BOTH turns on pull-down and pull-up, which map to the two listener methods above.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnScrollListener(pauseOnScrollListener);
        mListView.getRefreshableView().setFooterDividersEnabled(true);
        mListView.setRefreshing();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                // The click position is one higher than the index in users, so position 1 is
                // users.get(0).
                UserBean userBean = users.get(position-1);
                intent.putExtra("user", userBean);
                getActivity().startActivity(intent);
            }
        });
    }

    private PreferenceUtils preferences;
    private String pwd;
    private String uid;
    private String uname;
    private String upwd;
    private String token;
    /**
     * One-based page sent as "page". Page 1 replaces the list contents and any higher page
     * appends.
     */
    int pageNo = 1;

    private void initListView() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", uid);
        requestParams.put("page", String.valueOf(pageNo));
        requestParams.put("token", token);
        // The device, time and sign values sent with the request come from this map.
        Map<String, String> map_all = NetTools.getmap(getActivity());
        // Adds "uid" a second time, this time from the application-wide preference map instead of
        // the LoginPref value read in initView.
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap()
                .get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(getActivity(), "nearby.action", requestParams, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d("nearby", response.toString());
                List<UserBean> nearbyUsers = new ArrayList<UserBean>();
                try {
                    JSONObject data = null;
                    String moString;
                    
                        data = response.getJSONObject("data");
                        // Only the exact string "false" stops paging; any other value keeps isMore
                        // true. A missing "data", "more" or "nearby" key throws a JSONException,
                        // which ends the refresh below.
                        moString = data.getString("more");
                        if ("false".equals(moString)) {
                            isMore = false;
                        } else {
                            isMore = true;
                        }
                        Gson gson = new Gson();
                        nearbyUsers = gson.fromJson(
                                data.getJSONArray("nearby").toString(),
                                new TypeToken<List<UserBean>>() {
                                }.getType());
                        // An empty page leaves users unchanged, even on page 1, and pageNo is not
                        // rolled back. After an empty page 3, the next pull-up asks for page 4 if
                        // isMore is still true.
                        if (nearbyUsers.size() > 0) {
                            if (pageNo == 1) {
                                users.clear();
                                users.addAll(nearbyUsers);
                                // Notifying the adapter is posted to _handler, so it runs on the
                                // thread the handler belongs to.
                                if (_handler != null) {
                                    _handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            nearAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else {
                                users.addAll(nearbyUsers);
                                if (_handler != null) {
                                    _handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            nearAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                            onLoad();
                        } else {
                            ToastUtil.toasts(getActivity(), "没有更多数据");
                            onLoad();
                        }
                    
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoad();
                }
            }
            
            @Override
            public void onFailure(Throwable e, String errorResponse) {
                ToastUtil.toasts(getActivity(), "加载失败");
                // Rolls back the page counter the pull-up already advanced, so the failed page is
                // asked for again. If page 3 fails, pageNo goes back to 2 and the next pull-up
                // requests 3. Page 1 is never lowered.
                if (pageNo > 1) {
                    pageNo--; // 失败的页下次重新加载
                }
                onLoad();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (httpPost != null && httpPost.getRequest() != null) {
            httpPost.getRequest().abort();
        }
    }

    /**
     * Drops every pending runnable and clears _handler, so onLoad and the adapter updates stop
     * posting after destruction.
     */
    protected void release() {
        if (_handler != null) {
            _handler.removeCallbacksAndMessages(null);
        }
        _handler = null;
        if (httpPost != null && httpPost.getRequest() != null) {
            httpPost.getRequest().abort();
        }
        System.gc();
    }

    /**
     * Every path through the response callbacks ends here to stop the refresh indicator. A toast
     * is shown only when the list is still empty and the fragment is still attached.
     */
    private void onLoad() {
        if (_handler != null) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    if (users.isEmpty() && getActivity() != null) {
                        Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown so that late network callbacks find no handler.
        release();
    }

    @Override
    protected void initView() {
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        setupView();
        // The list and adapter must exist before the refresh below, whose callback fills users and
        // posts through _handler.
        users = new ArrayList<UserBean>();
        nearAdapter = new ByNearPersonAdapter(getActivity(), users);
        mListView.setAdapter(nearAdapter);
        _handler = new Handler();
        mListView.setRefreshing();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View view) {

    }

    @Override
    protected boolean isFristFragment() {
        return false;
    }

}
