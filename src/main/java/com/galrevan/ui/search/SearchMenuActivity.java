/*
 * Search screen that first lists every cached word of the product, zhaoshang, money and brand
 * lists, in that order. Tapping a word copies it into the key field and searches it, and the
 * button searches the typed key. search posts plazasearch.action for page 1 on a pool thread. A
 * non-empty reply replaces the word list with one "project  company" line per post, and from then
 * on taps open PlazaDetailActivity with the tapped post. The results field decides which of the
 * two meanings a tap has.
 */
package com.galrevan.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.and.base.BaseActivity;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.SerchWordsParse;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.ui.plaza.PlazaDetailActivity;
import com.galrevan.ui.search.db.SearchDBHelper;
import com.galrevan.ui.search.entiy.Word;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索: the cached search words (products, 招商类型, money, brands) to pick from, or a typed key. The
 * full-text search (plazasearch.action, parsed by SerchWordsParse) lists the matching posts, and a
 * tap opens one.
 */
public class SearchMenuActivity extends BaseActivity {
	private EditText keyEditText;
	private ArrayAdapter<String> adapter;
	/**
	 * Null while the words are shown. It is set once a search returns hits and is never cleared,
	 * so from then on every tap opens a post, even after later searches.
	 */
	private List<MerchantsBean> results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_menu);
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitleText("搜索");
		titleBarView.setBtnLeftOnclickListener(this);
	}

	@Override
	protected void initView() {
		keyEditText = (EditText) findViewById(R.id.search_key);
		findViewById(R.id.search_btn).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		SearchDBHelper dbHelper = new SearchDBHelper(this);
		for (String belong : new String[] { "product", "zhaoshang", "money", "brand" }) {
			for (Word word : dbHelper.queryWords(belong)) {
				adapter.add(word.getName());
			}
		}
		dbHelper.close();
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up with results because the adapter is refilled from that list in
				// the same order.
				if (results == null) {
					keyEditText.setText(adapter.getItem(position));
					search(adapter.getItem(position));
				} else {
					Intent intent = new Intent(SearchMenuActivity.this, PlazaDetailActivity.class);
					intent.putExtra("data", results.get(position));
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.search_btn:
			// An empty key only shows a hint, and no request is made.
			String key = getTextStr(keyEditText);
			if (TextUtils.isEmpty(key)) {
				showToast("请输入搜索内容");
			} else {
				search(key);
			}
			break;
		}
	}

	private void search(String key) {
		Map<String, String> pref = MyApplication.getInstance().getPerferceMap();
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("uid", pref.get("uid")));
		params.add(new RequestParameter("token", pref.get("token")));
		params.add(new RequestParameter("key", key));
		// Only the first page is ever requested.
		params.add(new RequestParameter("page", "1"));
		params.addAll(NetTools.getRequestBaseParams(this));
		DefaultThreadPool.getInstance().execute(new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT,
				this, new SerchWordsParse(), NetTools.makeUrl("plazasearch.action"), params, new RequestResultCallback() {

					@Override
					public void onSuccess(Object data) {
						// Parsing runs in the callback; the adapter and results are only changed
						// inside runOnUiThread.
						final List<MerchantsBean> list = new Gson().fromJson(((JSONObject) data).optJSONArray("list")
								.toString(), new TypeToken<List<MerchantsBean>>() {
						}.getType());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An empty result leaves the current list and results untouched,
								// so the words or the earlier hits stay tappable.
								if (list.isEmpty()) {
									ToastUtil.toasts(SearchMenuActivity.this, "没有找到相关项目");
									return;
								}
								results = list;
								adapter.clear();
								for (MerchantsBean bean : list) {
									adapter.add(bean.getProject() + "  " + bean.getSender().getCompanyname());
								}
							}
						});
					}

					@Override
					public void onFail(Exception e) {
						// A failed request reuses onError, so both cases show the same
						// search-failed toast on the UI thread.
						onError(null);
					}

					@Override
					public void onError(Object data) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.toasts(SearchMenuActivity.this, "搜索失败");
							}
						});
					}
				}));
	}
}
