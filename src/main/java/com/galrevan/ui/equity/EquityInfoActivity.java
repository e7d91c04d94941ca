/*
 * Fetches the details of one equity offering, named by the intent's "id" extra, and fills the page
 * with them. onCreate binds the views, then loadData posts the id as "crowdid". The success
 * callback parses the "data" object with Gson into equityInfoBean and hands it to bindData, which
 * fills the views. The two bottom buttons get their listeners only inside bindData, so they do
 * nothing until the details have loaded. The right button passes the same id on to the purchase
 * screen.
 */
package com.galrevan.ui.equity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.TimeUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.equity.EquityInfoBean;
import com.galrevan.bean.equity.Team;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.huodong.ActActivitylist;
import com.galrevan.views.CircleImageView;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EquityInfoActivity extends BaseCommonAcitivty {
	private CircleImageView companyLogo;
	private TextView companyName, website, industry, currentText, totalText,
			minmoneyText, pointnumText, hasdayText, outpercentText,
			companyInfo, marketShare, marketAnalyze,startTimeText,shortDesc;
	private ProgressBar progress;
	private Button leftBtn, rightBtn;
	/**
	 * Set only by a successful load; the left button reads the company id from it.
	 */
	private EquityInfoBean equityInfoBean;
	private TitleBarView titleBarView;
	private String id;
	/**
	 * Holds one inflated row per team member and is hidden when there are none.
	 */
	private LinearLayout teamLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equity_info);
		id = getIntent().getStringExtra("id");
		initTitleView();
		initView();
		loadData();
	}
	
	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.getCenterTitle().setText("股权");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		startTimeText = (TextView) findViewById(R.id.startTimeText);
		companyLogo = (CircleImageView) findViewById(R.id.companyLogo);
		companyName = (TextView) findViewById(R.id.companyName);
		website = (TextView) findViewById(R.id.website);
		shortDesc = (TextView) findViewById(R.id.shortDesc);
		industry = (TextView) findViewById(R.id.industry);
		progress = (ProgressBar) findViewById(R.id.progress);
		currentText = (TextView) findViewById(R.id.currentText);
		totalText = (TextView) findViewById(R.id.totalText);
		minmoneyText = (TextView) findViewById(R.id.minmoneyText);
		pointnumText = (TextView) findViewById(R.id.pointnumText);
		hasdayText = (TextView) findViewById(R.id.hasdayText);
		outpercentText = (TextView) findViewById(R.id.outpercentText);
		companyInfo = (TextView) findViewById(R.id.companyInfo);
		marketShare = (TextView) findViewById(R.id.marketShare);
		marketAnalyze = (TextView) findViewById(R.id.marketAnalyze);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		teamLayout = (LinearLayout)findViewById(R.id.teamLayout);
	}
	
	private void bindData(EquityInfoBean equityInfoBean){
		// Listeners are attached here rather than in initView, so a tap before the data arrives
		// cannot reach click() while equityInfoBean is still null.
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		// Status 0 means not started and shows the start time, 1 means collecting, and any other
		// value is treated as ended.
		if (equityInfoBean.getStatus() == 0) {
			// starttime is in seconds and is multiplied by a long to get milliseconds, so the
			// product is computed in long. For example, 3,000,000 × 1000 = 3,000,000,000, which
			// would pass the int maximum of 2,147,483,647.
			startTimeText.setText("筹集开始时间:" + TimeUtil.getMinTime(equityInfoBean.getStarttime()*1000L));
			startTimeText.setBackgroundColor(getResources().getColor(R.color.status_notstart));
		}else if (equityInfoBean.getStatus() == 1) {
			startTimeText.setText("筹集中");
			startTimeText.setBackgroundColor(getResources().getColor(R.color.status_started));
		} else {
			startTimeText.setText("已结束");
			startTimeText.setBackgroundColor(getResources().getColor(R.color.status_outdate));
		}
		// 更改progressbar样式
		Rect bounds = progress.getProgressDrawable().getBounds();
		progress.setProgressDrawable(getResources().getDrawable(
				R.drawable.green_progress));
		progress.getProgressDrawable().setBounds(bounds);
		// The bar fills as collected over target, so camount 30 with tamount 120 fills a quarter;
		// both values are cast to int first.
		progress.setMax((int) equityInfoBean.getTamount());
		progress.setProgress((int) equityInfoBean.getCamount());
		
		ImageLoader.getInstance().displayImage(equityInfoBean.getLogourl(), companyLogo);
		companyName.setText(equityInfoBean.getComname());
		website.setText(equityInfoBean.getComwburl());
		shortDesc.setText(equityInfoBean.getComdesc());
		industry.setText(equityInfoBean.getBusiness());
		// Money amounts are shown in units of 万 with a ¥ prefix.
		currentText.setText("¥" + equityInfoBean.getCamount() + "万");
		totalText.setText("¥" + equityInfoBean.getTamount() + "万");
		minmoneyText.setText("¥" + equityInfoBean.getMinamount() + "万");
		pointnumText.setText(equityInfoBean.getTnum() + "");
		hasdayText.setText(equityInfoBean.getRdate() + "");
		outpercentText.setText(equityInfoBean.getSshares() + "%");
		companyInfo.setText(equityInfoBean.getComprof());
		marketShare.setText(equityInfoBean.getMshare());
		marketAnalyze.setText(equityInfoBean.getAdvan());
		ArrayList<Team> teams = equityInfoBean.getFteam();
		if (teams != null && teams.size()>0) {
			for(int i = 0;i<teams.size();i++){
				Team team = teams.get(i);
				// Each member gets a new row, inflated without a parent and then appended, so the
				// rows appear in list order.
				View view = LayoutInflater.from(this).inflate(R.layout.activity_equity_team, null);
				ImageView avatar = (ImageView)view.findViewById(R.id.avatar);
				ImageLoader.getInstance().displayImage(team.getLargeAvatar(), avatar);
				TextView name = (TextView)view.findViewById(R.id.nameTextView);
				TextView shortDesc = (TextView)view.findViewById(R.id.descTextView);
				TextView info = (TextView)view.findViewById(R.id.infoTextView);
				name.setText(team.getName()+" | "+team.getPosition());
				shortDesc.setText(team.getSummary());
				info.setText(team.getIntroduction());
				teamLayout.addView(view);
			}
			
		}else{
			// A null or empty team list hides the whole section instead of leaving an empty block.
			teamLayout.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.leftBtn:					//活动
			Intent intent = new Intent();
			intent.setClass(this, ActActivitylist.class);
			// Passes the company id, not the offering id, together with type COM, to the activity
			// list.
			intent.putExtra("cid", equityInfoBean.getComid());
			intent.putExtra("activity_type", "COM");
			startActivity(intent);
			break;
		case R.id.rightBtn:					//购买
			Intent buyIntent = new Intent();
			buyIntent.setClass(this, EquityBuyActivity.class);
			// The offering id is passed on unchanged, and the purchase screen posts it as crowdid.
			buyIntent.putExtra("id", id);
			startActivity(buyIntent);
			break;
		default:
			break;
		}
	}


	/**
	 * 股权详情
	 */
	protected void loadData() {
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.toasts(this, "无网络连接");
		} else {
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", MyApplication.getInstance()
					.getPerferceMap().get("uid"));
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams.put("token", MyApplication.getInstance()
					.getPerferceMap().get("token"));
			requestParams.put("crowdid", id);
			HttpRestClient.postHttpHuaShangha(this, "getcfdetail.action",
					requestParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Logger.d(TAG, response.toString());
							try {
								// A missing or non-object "data" throws JSONException and ends in
								// the catch. That leaves equityInfoBean null and the buttons
								// without listeners.
								equityInfoBean = new Gson().fromJson(response.getJSONObject("data").toString(), EquityInfoBean.class);
								bindData(equityInfoBean);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.toastL(EquityInfoActivity.this , "获取数据失败");
							}
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							
							// Unlike the purchase screen, this shows a fixed message, and the raw
							// error text goes only to the log.
							ToastUtil.toasts(getApplicationContext(),
									"获取数据失败");
							Logger.e(TAG, errorResponse);
							super.onFailure(e, errorResponse);
						}
					});
		}
	}
}
