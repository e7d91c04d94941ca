/*
 * Shows the logged-in user's profile card and a set of shortcut rows that open other screens. The
 * layout is inflated once in onCreate and reused by every onCreateView call. Each onCreateView
 * detaches that view from any old parent and then fetches the profile through a pooled
 * AsyncHttpPost. Pull-down refresh, and a return from the edit screen with result code 12, repeat
 * that fetch. The parsed MinePerson is kept in simplenessPersonal and written to the views on the
 * main thread through handler. A separate functionflag request decides whether the purchase row is
 * visible, and onDestroy drops queued posts and aborts requests in requestList.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.Logger;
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
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.MinePersonParse;
import com.galrevan.bean.MinePerson;
import com.galrevan.ui.find.AddFriendActivity;
import com.galrevan.ui.huodong.MyActivityActivity;
import com.galrevan.ui.mein.RecommendActivity;
import com.galrevan.ui.mein.pay.ProductListActivity;
import com.galrevan.ui.personal.son_page.CompanyWebActivity;
import com.galrevan.ui.personal.son_page.EditPersonActivity;
import com.galrevan.ui.personal.son_page.MyCircleActivity;
import com.galrevan.ui.personal.son_page.MyReleaseActivity;
import com.galrevan.ui.personal.son_page.SettingActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FraMine extends Fragment implements View.OnClickListener {
	private final String TAG=FraMine.class.getSimpleName();
	private TextView tvArea, tvIndustry, tvComOffice, tvComName, tvContactPhone,
			tvComAddr;
	private TextView ivSetting, tvEdit;
	private LinearLayout tvMyRelease, tvMyActivity, tvMyCircle, recommendLayout,tvMyRecommend;
	private ImageView circivAvatar;
	private TextView tvNickName;
	private ImageView ivGender, ivLevel;
	/**
	 * Inflated once with a null parent and kept for the fragment's lifetime, so every onCreateView
	 * returns this same view tree.
	 */
	private View view;
	/**
	 * Created in onCreate on the main thread; the network callbacks post through it so they can
	 * touch views.
	 */
	private Handler handler;
	private DisplayImageOptions options;
	/**
	 * Null until the first successful profile fetch. The edit, company and call click cases check
	 * it before use.
	 */
	private MinePerson simplenessPersonal;
	private PreferenceUtils preferences;
	/**
	 * uid and token are read once from LoginPref in initializeView and are empty strings when
	 * absent; every httpRequest reuses them.
	 */
	private String uid;
	private String token;
	private LinearLayout layoutCall;
	private LinearLayout payLayout;
	private PullToRefreshScrollView refreshScrollview;
	private List<RequestParameter> requestparam;
	private AsyncHttpPost httpPost;
	/**封装多线程请求队列对象*/
	public List<BaseRequest> requestList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the view is reused, a recreated fragment view may still be attached to the
		// previous container. Detaching it first avoids adding a child that already has a parent.
		// removeAllViews clears every child of that parent, not only this view.
		final ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		// Every onCreateView call starts a fresh profile fetch, so returning to this tab reloads
		// the card.
		httpRequest();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated here because onCreate runs before onCreateView, and initializeView and checkPay
		// need the views to exist already.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fra_mine, null);
		requestList=new ArrayList<BaseRequest>();
		handler = new Handler();
		initializeView();
		checkPay();
	}

	private void initializeView() {
		// The same default circle avatar is shown while loading, for an empty URI and on load
		// failure.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(
				R.drawable.default_avatar_circle).showImageOnFail(
						R.drawable.default_avatar_circle).showImageOnLoading(
								R.drawable.default_avatar_circle).build();
		preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		layoutCall = (LinearLayout) view
				.findViewById(R.id.layout_fra_mine_call);
		circivAvatar = (ImageView) view
				.findViewById(R.id.circle_iv_fra_mine_avatar);
		tvNickName = (TextView) view.findViewById(R.id.tv_fra_mine_name);
		ivGender = (ImageView) view.findViewById(R.id.iv_fra_mine_gender);
		ivLevel = (ImageView) view.findViewById(R.id.iv_fra_mine_level);
		tvEdit = (TextView) view.findViewById(R.id.tv_fra_mine_edit);
		ivSetting = (TextView) view.findViewById(R.id.iv_fra_mine_setting);
		tvArea = (TextView) view.findViewById(R.id.tv_fra_mine_area);
		tvIndustry = (TextView) view.findViewById(R.id.tv_fra_mine_industry);
		tvComOffice = (TextView) view.findViewById(R.id.tv_fra_mine_company_office);
		tvComName = (TextView) view.findViewById(R.id.tv_fra_mine_company_name);
		tvContactPhone = (TextView) view.findViewById(R.id.tv_fra_mine_contact_phone);
		tvComAddr = (TextView) view.findViewById(R.id.tv_fra_mine_company_addr);
		tvMyRelease = (LinearLayout) view
				.findViewById(R.id.tv_fra_mine_my_release);
		tvMyActivity = (LinearLayout) view
				.findViewById(R.id.tv_fra_mine_my_activity);
		tvMyCircle = (LinearLayout) view
				.findViewById(R.id.tv_fra_mine_my_circle);
		recommendLayout = (LinearLayout) view
				.findViewById(R.id.layout_fra_mine_recommend);
		payLayout = (LinearLayout) view
				.findViewById(R.id.layout_fra_mine_pay);
		tvMyRecommend=(LinearLayout)view.findViewById(R.id.tv_fra_mine_my_recommend);
		//整体滚动视图
		refreshScrollview = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_to_refresh_scroll);
		// Placeholder until displayImage replaces it after a successful fetch.
		circivAvatar.setImageResource(R.drawable.default_avatar_circle);
		ivSetting.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		layoutCall.setOnClickListener(this);
		tvMyRelease.setOnClickListener(this);
		tvMyActivity.setOnClickListener(this);
		tvMyCircle.setOnClickListener(this);
		tvComName.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		tvMyRecommend.setOnClickListener(this);
		refreshScrollview.getHeaderLayout().setBackgroundColor(
				getResources().getColor(R.color.title_bg_color));//解决无法更改缺省背景色
		refreshScrollview.setOnRefreshListener(refreshListener);
		// Only pull-down from the top is enabled, so onPullUpToRefresh has no effect in this mode.
		refreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Reuses the normal fetch; every result callback calls onRefreshComplete to stop the
			// header spinner.
			httpRequest();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fra_mine_edit:
			//编辑信息
			if (null != simplenessPersonal) {
				Intent intent = new Intent(getActivity(),
						EditPersonActivity.class);
				intent.putExtra("user", simplenessPersonal);
				// Request code 1 is matched in onActivityResult, where result code 12 triggers a
				// reload.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.iv_fra_mine_setting:
			//系统设置
			getActivity().startActivity(
					new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.tv_fra_mine_company_name:
			if (null != simplenessPersonal) {
				// An empty or null company URL shows a toast asking the user to contact customer
				// service instead of opening the web page.
				if (TextUtils.isEmpty(simplenessPersonal.getCompanyurl())) {
					Toast.makeText(getActivity(), "请联系客服添加企业信息", Toast.LENGTH_SHORT).show();
				} else {
					Intent intentW=new Intent(getActivity(), CompanyWebActivity.class);
					intentW.putExtra("companyurl", simplenessPersonal.getCompanyurl());
					getActivity().startActivity(intentW);
				}
			}
			break;
		case R.id.layout_fra_mine_call:
			if (null != simplenessPersonal
					&& !TextUtils.isEmpty(simplenessPersonal.getPhone())) {
				Intent call = new Intent();
				call.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				call.setData(Uri.parse("tel:" + simplenessPersonal.getPhone()));
				getActivity().startActivity(call);
			}
			break;
		case R.id.layout_fra_mine_pay:
			//购买产品服务
			startActivity(new Intent().setClass(getActivity(), ProductListActivity.class));
			break;
		case R.id.layout_fra_mine_recommend:
			//推荐
			Intent recomend = new Intent(getActivity(), RecommendActivity.class);
			getActivity().startActivity(recomend);
			break;
		case R.id.tv_fra_mine_my_release:
			Intent releaseI = new Intent(getActivity(),MyReleaseActivity.class);
			// Marks the list as the user's own with an empty userid, the same pattern as isself=1
			// with an empty username used for the activity and circle screens.
			releaseI.putExtra("type", "myself");
			releaseI.putExtra("userid","");
			getActivity().startActivity(releaseI);
			break;
		case R.id.tv_fra_mine_my_activity:
			Intent intentA = new Intent(getActivity(),MyActivityActivity.class);
			intentA.putExtra("isself", 1);// 查询自己的
			intentA.putExtra("username","");
			getActivity().startActivity(intentA);// 我的活动
			break;
		case R.id.tv_fra_mine_my_circle:
			Intent intentC = new Intent(getActivity(),MyCircleActivity.class);
			intentC.putExtra("isself", 1);// 查询自己的
			intentC.putExtra("username","");
			getActivity().startActivity(intentC);
			break;
		case R.id.tv_fra_mine_my_recommend:
			Intent rmdintent = new Intent();
	        rmdintent.setClass(getActivity(),AddFriendActivity.class);
	        rmdintent.putExtra("showCheck", "recommend_memeber");
	        getActivity().startActivity(rmdintent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 12 from request 1 reloads the profile. Any other result, such as a back
		// press returning RESULT_CANCELED, leaves the shown data unchanged.
		if (requestCode == 1 && resultCode == 12) {
			httpRequest();
		}
	}

	
	/**
	 * Sends a signed functionflag.action request. uid and token come from the application's
	 * preference map rather than the fields, and device, time and sign come from NetTools.getmap.
	 * If "data" or "flag" is missing or not the expected type, a JSONException is caught and
	 * payLayout keeps its layout-defined visibility.
	 */
	private void checkPay() {

		// 功能项查询：code=pay，返回 flag==1 时显示购买入口
		
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools
				.getmap(getActivity());
		//上送签名
		requestParams
		.put("uid", (String) MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("token", (String) MyApplication.getInstance().getPerferceMap()
				.get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("os", "android");

		requestParams.put("code", "pay");
		requestParams.put("version", SystemUtils.getVersionName(getActivity()));


		HttpRestClient.postHttpHuaShangha(getActivity(),
				"functionflag.action", requestParams,
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject res) {
				super.onSuccess(res);

				Logger.d(TAG, "functionflag:"+res.toString());
				
				try {
					// getJSONObject throws instead of returning null when the key is absent, so a
					// missing "data" ends in the catch below.
					JSONObject data=res.getJSONObject("data");
					if(data!=null){
						// Example: flag 1 shows the row; flag 0 or 2 hides it.
						if(data.getInt("flag")==1){
							//有购买
							payLayout.setVisibility(View.VISIBLE);
						}else{
							payLayout.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};

		});
	}
	
	private void httpRequest() {
		// A new parameter list is built on every call: uid and token, then the common base
		// parameters from NetTools.
		requestparam = new ArrayList<>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
		// Posts to searchvcard.action with the refresh-timeout cache mode. MinePersonParse turns
		// the response into the MinePerson cast in onSuccess.
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(),
				new MinePersonParse(), NetTools.makeUrl("searchvcard.action"),
				requestparam, new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						Logger.d(TAG, response.toString());
						// Assigned on the callback thread before posting, so the runnable and
						// later clicks read the same object.
						simplenessPersonal = (MinePerson) response;
						handler.post(new Runnable() {

							@Override
							public void run() {
								refreshScrollview.onRefreshComplete();
								tvNickName.setText(simplenessPersonal.getName());

								// "male" in any case or "男" selects the male icon. Any other
								// value, including null, selects the female icon.
								if ("male".equalsIgnoreCase(simplenessPersonal
										.getSex())
										|| "男".equals(simplenessPersonal.getSex())) {
									ivGender.setImageResource(R.drawable.male);
								} else {
									ivGender.setImageResource(R.drawable.female);
								}

								// Made visible first so a level hidden on an earlier refresh
								// reappears. Then vip1 maps to member_vip, vip2 and vip3 map to
								// member_nor, and anything else hides the icon.
								ivLevel.setVisibility(View.VISIBLE);
								if ("vip1".equalsIgnoreCase(simplenessPersonal
										.getMedal())) {
									ivLevel.setImageResource(R.drawable.member_vip);
								} else if ("vip2".equalsIgnoreCase(simplenessPersonal
										.getMedal())) {
									ivLevel.setImageResource(R.drawable.member_nor);
								}else if ("vip3".equalsIgnoreCase(simplenessPersonal
										.getMedal())) {
									ivLevel.setImageResource(R.drawable.member_nor);
								}else {
									ivLevel.setVisibility(View.GONE);
								}								


								tvArea.setText(simplenessPersonal.getCity());
								tvIndustry.setText(simplenessPersonal
										.getAtbusiness());
								tvComOffice.setText(simplenessPersonal.getPosition());
								tvComName.setText(simplenessPersonal.getCompanyname());
								tvContactPhone.setText(simplenessPersonal.getCompanytel());
								tvComAddr.setText(simplenessPersonal.getCompanyaddress());
								// Loads the large avatar URL with options, so an empty URL or a
								// failed load shows the default circle.
								ImageLoader.getInstance().displayImage(
										simplenessPersonal.getLargeavatar(),
										circivAvatar, options);

							}
						});

					}

					@Override
					public void onError(Object response) {
						// Errors and failures are handled alike: the refresh spinner stops, a
						// toast reports the failure, and simplenessPersonal keeps its previous
						// value.
						handler.post(new Runnable() {
							@Override
							public void run() {
								refreshScrollview.onRefreshComplete();
								ToastUtil.toasts(getActivity(), "获取个人信息失败");
							}
						});
					}

					@Override
					public void onFail(Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								refreshScrollview.onRefreshComplete();
								ToastUtil.toasts(getActivity(), "获取个人信息失败");
							}
						});
					}

				});
		DefaultThreadPool.getInstance().execute(httpPost); // 启动多线程
		//添加请求队列对象,用于生命周期结束时中止未完成的http请求
		requestList.add(httpPost);
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Removes runnables already queued on handler so they do not update views after destroy.
		handler.removeCallbacksAndMessages(null);
		//主界面销毁时，多线程请求中断
		if(requestList!=null&&requestList.size()>0){
			for (BaseRequest request : requestList) {
				if (request.getRequest()!=null) {
					try {
						request.getRequest().abort();
						requestList.remove(request.getRequest());
					} catch (UnsupportedOperationException e) {
					}
				}
			}
		}
	}
}
