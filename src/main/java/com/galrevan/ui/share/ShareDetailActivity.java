/*
 * Shows one shared post as a header above a pull-to-refresh list of its comments. From this screen
 * the user can praise the post, reply to a comment, open the comment screen, view the pictures in
 * a gallery or delete their own post. The post arrives in the "data" extra, and onCreate binds the
 * views to it; onResume then reloads the detail from the server and starts a refresh, whose pull
 * callbacks page comments in through loadComments using pageNo. The field shareBean is state
 * shared by all of this: praise, reply, delete and back read or update it, and back and a
 * successful delete return it with the caller's "position" extra under
 * ShareActivity.RESULT_CODE_DETAIL. Every server request carries uid and token from the stored
 * preferences plus the device, time and sign values from NetTools.getmap.
 */
package com.galrevan.ui.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.util.DensityUtil;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.Logger;
import com.and.base.util.TimeUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.adapter.plaza.CommentListAdapter;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.plaza.Pictrue;
import com.galrevan.bean.plaza.Praise;
import com.galrevan.bean.share.ShareBean;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.IntentUtils;
import com.galrevan.views.AvatarImageView;
import com.galrevan.views.MultiDrawable;
import com.galrevan.views.TitleBarView;
import com.galrevan.views.emojicon.EmojiconEditText;
import com.galrevan.views.gallery.AnimationRect;
import com.galrevan.views.gallery.GalleryAnimationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDetailActivity extends BaseCommonAcitivty {
	private TitleBarView titleBarView;
	private PullToRefreshListView refreshListView;
	ImageView myDeleteImg;
	Button commentBtn; 
	ImageView praiseImg;
	AvatarImageView avatarImageView;
	ImageView levelView;
	TextView commentNum;
	TextView praiseNum;
	
	TextView nameTextView;
	TextView contentTextView;
	TextView companyTextView;
	TextView positionTextView;
	TextView timeTextView;
	GridLayout content_pic_multi;
	/**
	 * The post being shown; praise results and loaded comments are written into it, and it is what
	 * back returns to the caller.
	 */
	ShareBean shareBean;
	View headView;
	private RelativeLayout commentLayout;
	private EmojiconEditText commEditText;
	private Button replyBtn;
	private CommentListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in initView, so it is changed in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	ArrayList<Comment> comments = new ArrayList<>();
	/**
	 * Next comment page to request; at 1 a successful load replaces the list instead of appending
	 * to it.
	 */
	int pageNo = 1;
	/**
	 * Index into comments of the comment being replied to; onItemClickListener sets it and reply
	 * reads it.
	 */
	private int commentPosition;
	/**
	 * One Praise instance, filled with the current user's uid and nickname and put at the front of
	 * the praisers list each time a praise succeeds.
	 */
	private Praise praise = new Praise();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail);
		
		shareBean = (ShareBean) getIntent().getSerializableExtra("data");
		initTitleView();
		initView();
		initData(shareBean);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to the first page before refreshing makes the refresh started on each resume
		// reload the comments from page one.
		pageNo = 1;
		loadDetail();
		refreshListView.setRefreshing();
	}
	
	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.getCenterTitle().setText("详情");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void initView() {
		commentLayout=(RelativeLayout) findViewById(R.id.commentLayout_ref);
		commEditText=(EmojiconEditText) findViewById(R.id.commentET);
		replyBtn=(Button) findViewById(R.id.commentBtn);
		commentLayout.setVisibility(View.GONE);
		// The activity itself is the click listener for this button and for the header views
		// below; click switches on the view id.
		replyBtn.setOnClickListener(this);
		
		// The detail header reuses the share list row layout, inflated with no parent, and some of
		// its parts are hidden just below.
		headView = LayoutInflater.from(this).inflate(R.layout.share_list_item, null);
		headView.setPadding(DensityUtil.dipToPixels(this,5), 0, 0, DensityUtil.dipToPixels(this,10));
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		
		refreshListView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
		refreshListView.setOnRefreshListener(refreshListener);
		
		myDeleteImg = (ImageView) headView.findViewById(R.id.myDeleteImg);
		myDeleteImg.setOnClickListener(this);
		commentBtn = (Button) headView.findViewById(R.id.commentImg);
		commentBtn.setOnClickListener(this);
		commentNum=(TextView) headView.findViewById(R.id.commentNum);
		
		praiseImg = (ImageView) headView.findViewById(R.id.praiseImg);
		praiseImg.setOnClickListener(this);
		praiseNum=(TextView) headView.findViewById(R.id.praiseNum);
		
		avatarImageView = (AvatarImageView) headView.findViewById(R.id.headImg);
		levelView = (ImageView) headView.findViewById(R.id.levelImg);
		timeTextView = (TextView) headView.findViewById(R.id.time);
		nameTextView = (TextView) headView.findViewById(R.id.name);
		positionTextView = (TextView) headView.findViewById(R.id.position);
		companyTextView = (TextView) headView.findViewById(R.id.company);
		contentTextView = (TextView) headView.findViewById(R.id.content);
		content_pic_multi = (GridLayout) headView.findViewById(R.id.content_pic_multi);

		headView.findViewById(R.id.show_content_view).setVisibility(View.GONE);
		headView.findViewById(R.id.contentview).setBackgroundColor(Color.TRANSPARENT); 

		refreshListView.getRefreshableView().addHeaderView(headView);
		// The login state is checked once, here, so a user who was not logged in when the screen
		// was created cannot open the reply box by tapping a comment.
		if(MyApplication.getInstance().isLogined()){
			refreshListView.setOnItemClickListener(onItemClickListener);
		}
		avatarImageView.setOnClickListener(this);
		
		adapter = new CommentListAdapter(this);
		adapter.setList(comments);
		refreshListView.setAdapter(adapter);
		
	}
	
	/**
	 * Fills the header views from a bean and does nothing when it has no sender. It runs first
	 * with the bean from the intent and again with the bean loaded in loadDetail.
	 */
	private void initData(ShareBean shareBean){
		if(shareBean.getSender()!=null){
			String senderUid=shareBean.getSender().getUid().trim();
			String currentUid=MyApplication.getInstance().getPerferceMap().get("uid").trim();	
			// Both uids are trimmed before comparing, and the delete icon shows only when the
			// signed-in user sent the post.
			if(senderUid.equals(currentUid)){
				myDeleteImg.setVisibility(View.VISIBLE);
			}else{
				myDeleteImg.setVisibility(View.GONE);
			}
			
			
			if(shareBean.getPictrue() != null && shareBean.getPictrue().size() > 0){
				content_pic_multi.setVisibility(View.VISIBLE);
				buildMultiPic(shareBean.getPictrue(), content_pic_multi);
			}else{
				content_pic_multi.setVisibility(View.GONE);
			}
			
			ImageLoadUtil.getInstance().displayRoundImg(shareBean.getSender().getAvatar(), avatarImageView, 11);
			nameTextView.setText(shareBean.getSender().getName());
			positionTextView.setText(shareBean.getSender().getPosition());
			companyTextView.setText(shareBean.getSender().getCompanyname());
			contentTextView.setText(shareBean.getContent());
			timeTextView.setText(TimeUtil.getPublishTime(shareBean.getDatetime()));
			commentNum.setText(""+shareBean.getCommentcount());
			praiseNum.setText(""+shareBean.getPraisecount());
			
			// A praised value of 1 shows the pressed icon; any other value shows the normal one.
			if(shareBean.getPraised() == 1){
				praiseImg.setImageResource(R.drawable.praise_press);
			}else{
				praiseImg.setImageResource(R.drawable.praise_normal);
			}
			
			// Any medal other than vip1, vip2 or vip3 gives a transparent level badge.
			if("vip1".equals(shareBean.getSender().getMedal())){
				levelView.setImageResource(R.drawable.member_level1);
			}else if("vip2".equals(shareBean.getSender().getMedal())){
				levelView.setImageResource(R.drawable.member_level2);
			}else if("vip3".equals(shareBean.getSender().getMedal())){
				levelView.setImageResource(R.drawable.member_level3);
			}else{
				levelView.setImageResource(R.color.color_transparent);
			}
			
			
			
		}
	}
	
	/**
	 * Requests comment page pageNo for this post and merges it into comments. For example, page 1
	 * returning 10 items gives 10 comments and pageNo 2; a pull-up returning 10 more gives 20 and
	 * pageNo 3; a pull-down then resets to page 1 and clears back to 10.
	 */
	private void loadComments() {
		Logger.d(TAG, "loadComments");
		RequestParams requestParams = new RequestParams();
		//获得签名
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("pid", shareBean.getId());
		requestParams.put("page", pageNo+"");
		HttpRestClient.getHttpHuaShangha(this,"sharecmtlist.action", requestParams,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
				ArrayList<Comment> datas = new ArrayList<>();
				try {
					JSONObject data = response.getJSONObject("data");
					Gson gson = new Gson();
					java.lang.reflect.Type listType = new TypeToken<List<Comment>>() {
					}.getType();
					datas = gson.fromJson(data.getJSONArray("comment").toString(), listType);
					
					// An empty page leaves both the list and pageNo unchanged and only shows a
					// toast, so pulling up again asks for the same page.
					if(datas.size() >0 ){
						if(pageNo == 1){
							comments.clear();
						}
						comments.addAll(datas);
						adapter.notifyDataSetChanged();
						pageNo++;
					}else{
						ToastUtil.toasts(ShareDetailActivity.this, "没有更多评论");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This also runs after a JSONException. commentcount becomes the number of
				// comments loaded so far, not a total from the server, and the refresh indicator
				// is stopped here.
				shareBean.setComments(comments);
				shareBean.setCommentcount(comments.size());
				refreshListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Fetches the post detail. Only the success callback is overridden, and it does nothing when
	 * the response or its "data" object is absent.
	 */
	private void loadDetail(){
		RequestParams requestParams = new RequestParams();
		//获得签名
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("pid", shareBean.getId());
		
		HttpRestClient.getHttpHuaShangha(this, "sucssharedetail.action", requestParams,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response != null){
					Logger.d(TAG, response.toString());
					JSONObject data = response.optJSONObject("data");
					if(data != null){
						Gson gson = new Gson();
						// This local bean refreshes the header views; the field shareBean, which
						// praise, delete, reply and the returned result use, keeps the bean from
						// the intent but takes the server's praise state, count and praisers.
						ShareBean shareBean = gson.fromJson(data.toString(), ShareBean.class);
						ShareDetailActivity.this.shareBean.setPraised(shareBean.getPraised());
						ShareDetailActivity.this.shareBean.setPraisecount(shareBean.getPraisecount());
						ShareDetailActivity.this.shareBean.setPraisers(shareBean.getPraisers());
						initData(shareBean);
					}
				}
			}
		});
		
	}
	
	/**
	 * Shows one picture per grid cell, using the small URL, for indices 0 to count-1, and hides
	 * the cells after the last picture. The grid is read as nine MultiDrawable children, which are
	 * also used as ImageViews.
	 */
	protected void buildMultiPic(final ArrayList<Pictrue> picUrls, final GridLayout gridLayout) {
		gridLayout.setVisibility(View.VISIBLE);
		final int count = picUrls.size();
		for (int i = 0; i < count; ++i) {
			MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
			pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picUrls.get(i).getSmall(), pic.getImageView());
			final int finalI = i;
			// The listener is set again on each call, so the newest picture list and index replace
			// those from an earlier initData.
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Start rectangles are gathered from the visible cells among the first count,
					// and the large URLs from every picture. The gallery then opens at the tapped
					// index finalI together with these rectangles.
					ArrayList<AnimationRect> animationRectArrayList = new ArrayList<>();
					for (int i = 0; i < count; i++) {
						MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
						ImageView imageView = pic;
						if (imageView.getVisibility() == View.VISIBLE) {
							AnimationRect rect = AnimationRect.buildFromImageView(
									ShareDetailActivity.this, imageView);
							animationRectArrayList.add(rect);
						}
					}
					ArrayList<String> largePics = new ArrayList<>();
					for (int j = 0; j < picUrls.size(); j++) {
						largePics.add(picUrls.get(j).getLarge());
					}
					Intent intent = GalleryAnimationActivity.newIntent(largePics,
							animationRectArrayList, finalI);
					ShareDetailActivity.this.startActivity(intent);
				}
			});
		}


		// hide or blank out the unused cells of the 3x3 grid
		if (count < 9) {
			switch (count) {
				case 1: {
					for (int i = 8; i > 1; i--) {
						ImageView pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					ImageView pic = (ImageView) gridLayout.getChildAt(1);
					pic.setVisibility(View.INVISIBLE);
					break;
				}
				case 2: {
					for (int i = 8; i > 2; i--) {
						ImageView pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					ImageView pic1 = (ImageView) gridLayout.getChildAt(2);
					pic1.setVisibility(View.INVISIBLE);
					break;
				}
				case 3:
					for (int i = 8; i > 2; i--) {
						ImageView pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					break;
				case 4: {
					for (int i = 8; i > 5; i--) {
						ImageView pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					ImageView pic4 = (ImageView) gridLayout.getChildAt(5);
					pic4.setVisibility(View.INVISIBLE);
					ImageView pic3 = (ImageView) gridLayout.getChildAt(4);
					pic3.setVisibility(View.INVISIBLE);
					break;
				}
				case 5: {
					for (int i = 8; i > 5; i--) {
						ImageView pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					ImageView pic5 = (ImageView) gridLayout.getChildAt(5);
					pic5.setVisibility(View.INVISIBLE);
					break;
				}
				case 6:
					for (int i = 8; i > 5; i--) {
						ImageView pic5 = (ImageView) gridLayout.getChildAt(i);
						pic5.setVisibility(View.GONE);
					}
					break;
				case 7:
					for (int i = 8; i > 6; i--) {
						ImageView pic5 = (ImageView) gridLayout.getChildAt(i);
						pic5.setVisibility(View.INVISIBLE);
					}
					break;
				case 8: {
					ImageView pic5 = (ImageView) gridLayout.getChildAt(8);
					pic5.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}

	}
	
	 /**
	  * Tapping a comment row opens the reply box with the author's name as the hint and stores
	  * which comment is being answered. For example, list position 2 maps to comments index 0.
	  */
	 private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.e("arg2" + position);
				// Taps on the two header rows, or on a position past the last comment, are
				// ignored.
				if (position - 2 < 0 || position - 2 >= comments.size()) {
					return;
				}
				commentLayout.setVisibility(View.VISIBLE);
				commEditText.requestFocus();
				// the first two rows are the refresh header and the detail header
				commEditText.setHint("回复" + comments.get(position - 2).getName() + ":");
				commentPosition=position-2;
			}
		};

	/**
	 * Dispatches header and reply-box clicks by view id; ids not listed do nothing.
	 */
	@Override
	protected void click(View view) {
		Intent intent=new Intent();
		switch (view.getId()) {
		case R.id.commentBtn:
			// A reply made only of whitespace is refused with a toast. Otherwise reply() sends the
			// request and the box is hidden at once, before the server answers.
			if(TextUtils.isEmpty(commEditText.getText().toString().trim())){
				ToastUtil.toasts(getApplicationContext(), "请输入评论内容");
			}else{
				reply();
				commentLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.headImg:
			if(shareBean.getSender()!=null){
				IntentUtils.gotoPersonInfo(this,shareBean.getSender().getUid());
			}
			break;
		// Praise toggles the current state: a praised value of 1 sends praise 0, any other value
		// sends 1. A user who is not logged in is sent to the login screen instead.
		case R.id.praiseImg:
			if(!MyApplication.getInstance().isLogined()) {
				Intent intent2 = new Intent(this, ActLogin.class);
				startActivity(intent2);
				break;
			}
			int isPraise = 1;
			if(shareBean.getPraised() == 1){
				isPraise = 0;
			}
			final int finalIsPraise = isPraise;
			
			final String uid = MyApplication.getInstance().getPerferceMap().get("uid");
			final RequestParams requestParams = new RequestParams();
			//获得签名
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid",uid );
			requestParams.put("pid", shareBean.getId());
			requestParams.put("praise", finalIsPraise+"");
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
			
			HttpRestClient.getHttpHuaShangha(this, "sucssharepraise.action", requestParams,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					int result = response.optInt("result");
					// Only a result of 1 updates the local state. For example, praised 0 with a
					// count of 5 sends 1, and on success the icon is pressed and the count shows
					// 6.
					if(result == 1){
						praise.setUid(uid);
						praise.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
						shareBean.setPraised(finalIsPraise);
						if(shareBean.getPraised() != 1){
							praiseImg.setImageResource(R.drawable.praise_normal);
							shareBean.setPraisecount(shareBean.getPraisecount()-1);
							// Removing the praise deletes only the first praiser whose uid matches
							// the current user, and only when that uid is not empty.
							for(int i=0;i<shareBean.getPraisers().size();i++){
								if(!TextUtils.isEmpty(uid)&&uid.equals(shareBean.getPraisers().get(i).getUid())){
									shareBean.getPraisers().remove(i);
									break;
								}
							}
						}else {
							praiseImg.setImageResource(R.drawable.praise_press);
							shareBean.setPraisecount(shareBean.getPraisecount()+1);
							// Adding the praise creates the praisers list if it is missing and
							// inserts the shared praise object at index 0.
							if(shareBean.getPraisers() == null ){
								ArrayList<Praise> praises = new ArrayList<>();
								shareBean.setPraisers(praises);
							}
							shareBean.getPraisers().add(0, praise);
						}
						praiseNum.setText(""+shareBean.getPraisecount());
					}else{
						Logger.e(TAG , "赞操作失败");
					}
				}
			});
			break;
		case R.id.commentImg:
			if (MyApplication.getInstance().isLogined()){
				Intent intent2 = new Intent(this, ShareCommentActivity.class);
				intent2.putExtra("data", shareBean);
				startActivity(intent2);
			}else {
				Intent intent2 = new Intent(this, ActLogin.class);
				startActivity(intent2);
			}
			break;
			case R.id.myDeleteImg:
				showDeleteDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation in a dialog 60% of the screen width, for example 648 px on a screen
	 * 1080 px wide. Confirming sends the delete request; cancelling or tapping outside dismisses
	 * the dialog.
	 */
	private void showDeleteDialog() {
		View dialogView= LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
		final Dialog listDialog=new Dialog(this, R.style.loading_dialog);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.setCancelable(true);
		Button btn_confirm= (Button) dialogView.findViewById(R.id.btn_confirm);
		Button btn_cancel= (Button) dialogView.findViewById(R.id.btn_cancel);
		DisplayMetrics dm= getResources().getDisplayMetrics();
		int mWidth=(int)(dm.widthPixels*0.6);
		listDialog.setContentView(dialogView, new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		listDialog.show();
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid=MyApplication.getInstance().getPerferceMap().get("uid");
				RequestParams requestParams_1=new RequestParams();
				Map<String, String> map_all_1 = NetTools.getmap(ShareDetailActivity.this);	
				requestParams_1.put("uid",uid);
				requestParams_1.put("pid", shareBean.getId());
				requestParams_1.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
				requestParams_1.put("device", map_all_1.get("device"));
				requestParams_1.put("time", map_all_1.get("time"));
				requestParams_1.put("sign", map_all_1.get("sign"));
				
				HttpRestClient.getHttpHuaShangha(ShareDetailActivity.this,"sucssharedel.action", requestParams_1, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.i("tag", "delete   "+response.toString());
						int result=response.optInt("result");
						if (result==1) {
							listDialog.dismiss();
							// shareBean is cleared before it is put into the intent. On a
							// successful delete the caller therefore gets the position, which is 0
							// if the extra is missing, together with a null shareBean.
							shareBean=null;
							Intent intent = new Intent();
							intent.putExtra("position", getIntent().getExtras().getInt("position"));
							intent.putExtra("shareBean", shareBean);
							setResult(ShareActivity.RESULT_CODE_DETAIL, intent);
							finish();
						}else {
							ToastUtil.toasts(ShareDetailActivity.this, "删除失败");
						}
						
					}
				});
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listDialog.dismiss();
			}
		});
	}

	//下拉上拉加载
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo=1;
			loadComments();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadComments();
		}
	};
	/**
	 * Sends the reply text to the author of comments[commentPosition]. On success it adds the new
	 * comment to the list locally instead of reloading the page.
	 */
	private void reply() {
		final String uid = MyApplication.getInstance().getPerferceMap().get("uid");
		final RequestParams requestParams = new RequestParams();
		//获得签名
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid",uid );
		requestParams.put("pid", shareBean.getId());
		requestParams.put("replyuid", comments.get(commentPosition).getUid());
		requestParams.put("content", commEditText.getText().toString().trim());
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		
		HttpRestClient.postHttpHuaShangha(this, "sucssharecmt.action", requestParams,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				int result = response.optInt("result");
				if(result == 1){
					Comment comment = new Comment();
					comment.setUid(uid);
					comment.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
					// The text is read from the edit field here, when the response arrives, and
					// the field is cleared only after this comment has been built.
					comment.setContent(commEditText.getText().toString().trim());
					comment.setReplyuid(comments.get(commentPosition).getUid());
					comment.setReplyname(comments.get(commentPosition).getName());
					comment.setDatetime(System.currentTimeMillis());
				
					// The reply goes directly after the comment it answers. For example, a reply
					// to index 3 lands at index 4 and moves the later comments down one place.
					comments.add(commentPosition+1, comment);
					commentLayout.setVisibility(View.GONE);
					commEditText.setText("");
					adapter.notifyDataSetChanged();
					  // Hides the soft keyboard that was opened to type the reply.
					  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					  imm.hideSoftInputFromWindow(commEditText.getWindowToken(), 0); 
				}else{
					Logger.e(TAG, "评论失败");
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * The first back press only closes an open reply box. The next one returns the position and
	 * the current shareBean, with its praise changes and loaded comments, and then finishes the
	 * activity.
	 */
	private void back() {
		if(commentLayout.getVisibility()==View.VISIBLE){
			commentLayout.setVisibility(View.GONE);
		}else{
			Intent intent = new Intent();
			intent.putExtra("position", getIntent().getExtras().getInt("position"));
			intent.putExtra("shareBean", shareBean);
			setResult(ShareActivity.RESULT_CODE_DETAIL, intent);
			finish();
		}
		
	}
}
