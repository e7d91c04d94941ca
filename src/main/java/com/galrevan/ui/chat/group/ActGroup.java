package com.galrevan.ui.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.MyGroupListParse;
import com.galrevan.adapter.MyGroupListAdapter;
import com.galrevan.adapter.SearchMyGroupListAdapter;
import com.galrevan.bean.Group;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组：列表来自 minegroup.action 并存入本地，输入关键字在本地搜索
 */
public class ActGroup extends BaseXMPPActivity {
	private ListView listview;
	private ArrayList<Group> groupList = new ArrayList<Group>();
	private ArrayList<Group> searchList;
	private MyGroupListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText("我的群组");
		header.getRightBtn().setVisibility(View.INVISIBLE);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		groupList.addAll(sqliteDBService.getMyGroupList());
		adapter = new MyGroupListAdapter(groupList, this);
		listview.setAdapter(adapter);
		// 搜索结果行点击进入群资料
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActGroup.this, Act_groupSet.class);
				intent.putExtra("group", searchList.get(position));
				startActivity(intent);
			}
		});
		((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString().trim();
				if (key.length() == 0) {
					listview.setAdapter(adapter);
				} else {
					searchList = sqliteDBService.getSearchMyGroupList(key);
					listview.setAdapter(new SearchMyGroupListAdapter(searchList, ActGroup.this));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("uid", (String) MyApplication.getInstance().getPerferceMap().get("uid")));
		params.add(new RequestParameter("token", (String) MyApplication.getInstance().getPerferceMap().get("token")));
		params.add(new RequestParameter("status", "1"));
		params.addAll(NetTools.getRequestBaseParams(this));
		AsyncHttpPost httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
				new MyGroupListParse(), NetTools.makeUrl("minegroup.action"), params, new RequestResultCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object o) {
						if (o == null) {
							return;
						}
						final List<Group> result = (List<Group>) o;
						for (Group g : result) {
							sqliteDBService.saveMyGroup(g);
						}
						post(new Runnable() {
							@Override
							public void run() {
								groupList.clear();
								groupList.addAll(result);
								adapter.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onError(Object o) {
					}

					@Override
					public void onFail(Exception e) {
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
		requestList.add(httpPost);
	}

	@Override
	public String XmppGetItemName() {
		return "ActGroup";
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}
}
