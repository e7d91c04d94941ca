/*
 * Shows the signed-in user's groups so one can be picked, and returns the choice to the activity
 * that started this one. onCreate calls setupView, which reads uid and token from the "LoginPref"
 * preferences and wires the views, then calls httpRequest. httpRequest asks "minegroup.action" for
 * the groups and, on success, fills the list. A tap on a row puts that group's name and gid into
 * the result and closes the screen.
 */
package com.galrevan.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.R;
import com.galrevan.adapter.ChoiceGroupAdapter;
import com.galrevan.bean.Group;
import com.galrevan.ui.base.BaseXMPPActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroup extends BaseXMPPActivity {

	private TitleBarView header;
	private ListView listView;
	/**
	 * Read from "LoginPref" in setupView, with an empty string when absent. They are sent
	 * unchanged as request parameters.
	 */
	private String uid, token;
	private PreferenceUtils preferences;
	private List<Group> groups = new ArrayList<Group>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mygroup);
		// Must run before httpRequest, because the request reads uid and token and the success
		// callback sets an adapter on listView.
		setupView();
		httpRequest();
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "SelectGroup";
	}

	private void setupView() {
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		this.uid = preferences.getString("uid", "");
		this.token = preferences.getString("token", "");
		header = (TitleBarView) findViewById(R.id.header);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectGroup.this.onBackPressed();
			}
		});
		header.getCenterTitle().setText("群组选择");
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new MyItemClickListener());
	}

	private void httpRequest() {
		RequestParams requestParams = new RequestParams();
		// NetTools supplies the device, time and sign values that this and the other requests in
		// this app send alongside uid and token.
		Map<String, String> map_all = NetTools.getmap(SelectGroup.this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		// Fixed at "1" for every request made from this screen.
		requestParams.put("status", "1");
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(SelectGroup.this, "minegroup.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// If "data" or its "group" entry is missing, a JSONException is
							// thrown, the list stays without an adapter and the "加载失败" toast is
							// shown.
							JSONObject data = response.getJSONObject("data");
							// Replaces groups with the parsed list. The click listener reads this
							// field, so taps always index the list the adapter shows. Until this
							// runs, groups is empty and the list has no adapter.
							groups = JSON.parseArray(data.getString("group"), Group.class);
							listView.setAdapter(new ChoiceGroupAdapter(SelectGroup.this, groups));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SelectGroup.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 点击选择组
			Intent intent = getIntent();
			Bundle b = new Bundle();
			b.putString("select", groups.get(position).getName());
			b.putString("gid", groups.get(position).getGid());
			intent.putExtras(b);
			// Result code 1 rather than RESULT_OK (-1), so the caller has to check for 1.
			SelectGroup.this.setResult(1, intent);
			SelectGroup.this.finish();
		}
	}

}
