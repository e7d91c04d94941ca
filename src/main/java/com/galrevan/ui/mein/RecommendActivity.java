/*
 * Shows the phone's contacts, read once by ConstactUtil as maps with "name" and "phone" keys, in a
 * two-line list. Tapping a row with a phone number opens an SMS addressed to it, with the invite
 * text filled in.
 */
package com.galrevan.ui.mein;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.ConstactUtil;
import com.galrevan.views.TitleBarView;

import java.util.HashMap;
import java.util.List;

/**
 * 推荐给好友：the phone's contacts; tapping one with a number opens an SMS that invites them.
 */
public class RecommendActivity extends BaseCommonAcitivty implements AdapterView.OnItemClickListener {
	/**
	 * The same list object backs the adapter, so a tapped row's position indexes it directly.
	 */
	private List<HashMap<String, String>> contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mygroup);
		initTitleView();
		initView();
	}

	@Override
	protected void initTitleView() {
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.setTitleText(R.string.account_recommend);
		header.setBtnLeftOnclickListener(this);
	}

	@Override
	protected void initView() {
		contacts = ConstactUtil.getAllCallRecords(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
				new String[] { "name", "phone" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String phone = contacts.get(position).get("phone");
		// Tapping a row without a phone entry does nothing.
		if (phone != null) {
			// ACTION_SENDTO with an smsto: URI targets messaging apps, and the body goes in the
			// "sms_body" extra.
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)).putExtra("sms_body",
					getString(R.string.profile_invite)));
		}
	}

	@Override
	protected void click(View v) {
		finish();
	}
}
