/*
 * Feeds a ListView of merchant posts shown to a visitor. Each row shows the sender's avatar, name,
 * company and badge, the post's region, investment, industry and type, and its praise and comment
 * counts. A row also shows either a video thumbnail or a grid of up to nine pictures, plus its
 * comments and the names of those who praised it. getView inflates a row once through
 * buildViewHoldler and keeps its views in a ViewHoldler tag; on every call it fills the row with
 * initViewData, then attaches a fresh click listener with bindViewListener. A RecyclerListener set
 * in the constructor clears images from rows the list view recycles.
 */
package com.galrevan.ui.visitor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.TimeUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.bean.plaza.Pictrue;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.personal.PersonInfoActivity;
import com.galrevan.ui.plaza.MerchantItemShowActivity;
import com.galrevan.ui.plaza.PlazaDetailActivity;
import com.galrevan.utils.video.VideoPlayActivity;
import com.galrevan.views.AvatarImageView;
import com.galrevan.views.MultiDrawable;
import com.galrevan.views.MultiPicturesChildImageView;
import com.galrevan.views.RecycleTextView;
import com.galrevan.views.gallery.AnimationRect;
import com.galrevan.views.gallery.GalleryAnimationActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class VisitorMerchantsListAdapter extends BaseListAdapter<MerchantsBean>{


	/**
	 * Used to start the profile screen and to build the delete dialog; the other screens are
	 * started through the fragment or mContext.
	 */
	private Context context;
	/**
	 * Loads only the rounded avatar; video thumbnails and grid pictures go through the universal
	 * image loader singleton instead.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Host fragment; screens started through it, such as the detail screen with request code 103,
	 * return their results to it.
	 */
	private Fragment fragment;
	/**
	 * Field initialisers run right after super and before this body, so recyclerListener is
	 * already set when it is handed to the list view here.
	 */
	public VisitorMerchantsListAdapter(Context context, Fragment fragment, ListView listView) {
		super(context);
		this.context=context;

		mImageLoader = new ImageLoader(context);
		this.fragment=fragment;
        listView.setRecyclerListener(recyclerListener);
	}

	private String TAG =VisitorMerchantsListAdapter.class.getSimpleName();
	/**
	 * Holds the views found once per inflated row, so a reused row skips repeated findViewById
	 * lookups; it lives in the row's tag, where the recycler listener reads it back.
	 */
	private class ViewHoldler{
		AvatarImageView headView;
		ImageView levelView;
		TextView timeTextView;
		TextView nameTextView;
		TextView positionTextView;
		TextView companyTextView;
		TextView regionTextView;
		TextView typeTextView;
		GridLayout content_pic_multi;
		RecycleTextView recycleTextView;
		Button commentBtn;
		TextView commentCountView;
		ImageView praiseImg;
		ImageView myDeleteImg;
		LinearLayout praiseLayout;
		TextView ptaiseCountTextView;
		TextView praisesTextView;
		LinearLayout contentLayout;
		LinearLayout commentLine;
		MultiPicturesChildImageView videoImageView;
		TextView industry;
		TextView investmentTextView;

		public TextView merchantProjectBtn;
		public TextView merchantPolicyBtn;
		public TextView companyIntroduceBtn;

	}

	/**
	 * Every call, even on a reused row, rebinds all data and replaces every click listener, so
	 * each listener refers to the bean now at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoldler viewHoldler=null;
		if(convertView==null){
			viewHoldler=new ViewHoldler();
			convertView=buildViewHoldler(viewHoldler, position);
			convertView.setTag(viewHoldler);
		}else{
			viewHoldler=(ViewHoldler) convertView.getTag();
		}
		MerchantsBean merchantsBean = list.get(position);
		initViewData(viewHoldler,merchantsBean);
		bindViewListener(viewHoldler, position);
		return convertView;
	}
	
	
	
	/**
	 * One listener serves all nine clickable views and branches on the clicked view's id; the
	 * comment button is found by R.id.commentImg, so its taps land in that case. The bean is
	 * captured when the row is bound, so a later click acts on that post.
	 */
	private void bindViewListener(ViewHoldler viewHoldler,final int position) {
		final MerchantsBean merchantsBean = list.get(position);
		OnClickListener onClickListener=new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent=new Intent();
				switch (v.getId()) {
				case R.id.headImg:
					// The profile screen opens only for another user's post. The stored uid
					// must be present, or the equals call fails.
					String selfid = MyApplication.getInstance().getPerferceMap().get("uid");
					if(! selfid.equals(merchantsBean.getSender().getUid())){		 
						Intent intentP = new Intent(context,
								PersonInfoActivity.class);
						UserBean user = new UserBean();
						user.setUid(merchantsBean.getSender().getUid());
						Log.i("isme", user.getUid());
						intentP.putExtra("user", user);
						context.startActivity(intentP);
				}
					break;
				// Passes the bean and its position; request code 103 lets the fragment tell this
				// result apart from others.
				case R.id.contentview:
					intent.setClass(mContext, PlazaDetailActivity.class);
					intent.putExtra("data", merchantsBean);
					intent.putExtra("position", position);
					fragment.startActivityForResult(intent,
							103);
					break;
					
				// The three text buttons share one screen and differ only in the content and title
				// extras.
				case R.id.merchant_proj:		//招商项目
					intent.setClass(mContext, MerchantItemShowActivity.class);
					intent.putExtra("content", merchantsBean.getProject());
					intent.putExtra("title", "招商项目");
					fragment.startActivity(intent);
					break;
					
				case R.id.comany_introduc:	//公司简介
					intent.setClass(mContext, MerchantItemShowActivity.class);	
					intent.putExtra("content", merchantsBean.getContent());
					intent.putExtra("title", "公司简介");
					fragment.startActivity(intent);
					break;
					
				case R.id.merchant_policy:		//招商政策
					intent.setClass(mContext, MerchantItemShowActivity.class);
					intent.putExtra("content", merchantsBean.getPolicy());
					intent.putExtra("title", "招商政策");
					fragment.startActivity(intent);
					break;
					
				case R.id.videoPlayImg:
					intent.setClass(mContext,VideoPlayActivity.class);
					intent.putExtra("video", merchantsBean.getVideo());
					fragment.startActivity(intent);
					break;
					
				// A visitor cannot praise or comment, so both taps send the user to the login
				// screen instead.
				case R.id.praiseImg:
					intent.setClass(mContext, ActLogin.class);
					fragment.startActivity(intent);
					break;
					
				case R.id.commentImg:
					intent.setClass(mContext, ActLogin.class);
					fragment.startActivity(intent);
					break;
					
				case R.id.myDeleteImg:
					// Inflated with no parent, so the dialog's size comes from the layout params
					// given to setContentView: 60% of the screen width, for example 648 px on a
					// 1080 px wide screen, and wrap_content height.
					View dialogView=LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null);
					final Dialog listDialog = new Dialog(context,
							R.style.loading_dialog);
					listDialog.setCanceledOnTouchOutside(true);
					listDialog.setCancelable(true);
					Button btn_confirm = (Button) dialogView.findViewById(R.id.btn_confirm);
					Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
					DisplayMetrics metrics = context.getResources().getDisplayMetrics();
					int width = (int)(metrics.widthPixels * 0.6);
					listDialog.setContentView(dialogView, new LinearLayout.LayoutParams(width,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					listDialog.show();
					
					btn_confirm.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The request carries the post id with the stored uid and token, plus
							// the device, time and sign values taken from NetTools.getmap.
							String uid = MyApplication.getInstance().getPerferceMap().get("uid");
							RequestParams requestParams_1 = new RequestParams();
							Map<String, String> map_all_1 = NetTools.getmap(mContext);
							requestParams_1.put("uid", uid);
							requestParams_1.put("pid", merchantsBean.getId());
							requestParams_1.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
							requestParams_1.put("device", map_all_1.get("device"));
							requestParams_1.put("time", map_all_1.get("time"));
							requestParams_1.put("sign", map_all_1.get("sign"));
							HttpRestClient.getHttpHuaShangha(mContext, "plazadelete.action",
									requestParams_1,new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									Log.i("tag", "delete   "+ response.toString());
									// Only a result of 1 counts as success; any other value leaves
									// the dialog open and shows a failure toast.
									if(response.optInt("result") == 1){
										listDialog.dismiss();
										// By the bean, not the position: a reload or a second
										// confirm may have moved another post to that position.
										list.remove(merchantsBean);
										notifyDataSetChanged();
									}else{
										ToastUtil.toasts(mContext, "删除失败");
										
									}
									
									
								}
								
								
							});
						}
					});
					
					btn_cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							listDialog.dismiss();	
						}
					});
					break;

				default:
					break;
				}
			}
		};
		// Listeners are attached on every bind, including to the delete icon, which stays hidden
		// on other users' posts.
		viewHoldler.headView.setOnClickListener(onClickListener);
		viewHoldler.contentLayout.setOnClickListener(onClickListener);
		viewHoldler.commentBtn.setOnClickListener(onClickListener);
		viewHoldler.praiseImg.setOnClickListener(onClickListener);
		viewHoldler.myDeleteImg.setOnClickListener(onClickListener);
		viewHoldler.videoImageView.setOnClickListener(onClickListener);
		
		viewHoldler.companyIntroduceBtn.setOnClickListener(onClickListener);
		viewHoldler.merchantProjectBtn.setOnClickListener(onClickListener);
		viewHoldler.merchantPolicyBtn.setOnClickListener(onClickListener);
		
		
	}
	
	
	
	/**
	 * Each optional part is set both ways, visible or gone, because a reused row may still show
	 * the previous post's state.
	 */
	private void initViewData(ViewHoldler viewHoldler,final MerchantsBean merchantsBean) {
        mImageLoader.DisplayImage_Corner(merchantsBean.getSender().getAvatar(), viewHoldler.headView, false, 11f);
		viewHoldler.nameTextView.setText(merchantsBean.getSender().getName());
        viewHoldler.timeTextView.setText(TimeUtil.getMinTime(merchantsBean.getDatetime()));
		// This second setText replaces the getMinTime text, so the row shows the getPublishTime
		// result.
		viewHoldler.timeTextView.setText(TimeUtil.getPublishTime(merchantsBean.getDatetime()));

		// Both values are trimmed here, so the sender's position and company name must be non-null
		// for this line to succeed.
		String position = merchantsBean.getSender().getPosition().trim();
		String companyname = merchantsBean.getSender().getCompanyname().trim();
		// The company line is hidden only when both position and company name are empty, and shown
		// again otherwise, since the row may be reused.
		if (("".equals(position) || position ==null) && ( "".equals(companyname) || companyname == null ) ) {
			viewHoldler.companyTextView.setVisibility(View.GONE);
		} else {
			viewHoldler.companyTextView.setVisibility(View.VISIBLE);
		}
		viewHoldler.positionTextView.setText(position);
		viewHoldler.companyTextView.setText(companyname);

		viewHoldler.regionTextView.setText(merchantsBean.getCity());
		viewHoldler.investmentTextView.setText(merchantsBean.getMoney());



		viewHoldler.industry.setText(merchantsBean.getBusiness());
		viewHoldler.typeTextView.setText(merchantsBean.getType());
		// Counts are concatenated with an empty string so setText receives text; an int passed
		// directly would be taken as a resource id.
		viewHoldler.ptaiseCountTextView.setText(merchantsBean.getPraisecount()+"");
		viewHoldler.commentCountView.setText(merchantsBean.getCommentcount()+"");

		if (merchantsBean.getPraised() == 1) {       //已赞
			viewHoldler.praiseImg.setImageResource(R.drawable.praise_press);
		}else{
			viewHoldler.praiseImg.setImageResource(R.drawable.praise_normal);
		}
		// 会员等级
		if ("vip1".equals(merchantsBean.getSender().getMedal())) {
			viewHoldler.levelView.setImageResource(R.drawable.member_vip);
		} else if ("vip2".equals(merchantsBean.getSender().getMedal())) {
			viewHoldler.levelView.setImageResource(R.drawable.member_nor);
		} else if ("vip3".equals(merchantsBean.getSender().getMedal())) {
			viewHoldler.levelView.setImageResource(R.drawable.member_nor);
		} else {
			viewHoldler.levelView.setImageResource(R.color.color_transparent);
		}

//查看是否有视频 显示视频

     if (merchantsBean.getVideo() != null && merchantsBean.getVideo().getPicture()!=null && merchantsBean.getVideo().getVideo() !=null) {
      viewHoldler.content_pic_multi.setVisibility(View.GONE);
      viewHoldler.videoImageView.setVisibility(View.VISIBLE);
      viewHoldler.videoImageView.setVideoPic(true);
      com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(merchantsBean.getVideo().getPicture(), viewHoldler.videoImageView);
     } else {
      viewHoldler.videoImageView.setVisibility(View.GONE);
      if (merchantsBean.getPictrue() != null
        && merchantsBean.getPictrue().size() > 0) {
       viewHoldler.content_pic_multi.setVisibility(View.VISIBLE);
       buildMultiPic(merchantsBean.getPictrue(),
         viewHoldler.content_pic_multi);
      } else {
       viewHoldler.content_pic_multi.setVisibility(View.GONE);
      }
     }

		// The comment line shows only when the post has both praisers and comments; either list
		// alone hides it.
		if (merchantsBean.getPraisers() != null
				&& merchantsBean.getPraisers().size() > 0
				&& merchantsBean.getComments() != null
				&& merchantsBean.getComments().size() > 0) {
			viewHoldler.commentLine.setVisibility(View.VISIBLE);
		} else {
			viewHoldler.commentLine.setVisibility(View.GONE);
		}
		//显示删除按钮 
		String senderUid = merchantsBean.getSender().getUid().trim();
		String mine =MyApplication.getInstance().getPerferceMap().get("uid");
		mine = mine.trim();
		if(senderUid.equals(mine)){
			viewHoldler.myDeleteImg.setVisibility(View.VISIBLE);			
		}else{
			viewHoldler.myDeleteImg.setVisibility(View.GONE);
		}
		
		//显示评论信息
		if (merchantsBean.getComments() != null
				&& merchantsBean.getComments().size() > 0) {
			viewHoldler.recycleTextView.setVisibility(View.VISIBLE);
			viewHoldler.recycleTextView.setShowText(merchantsBean.getComments());
		} else {
			viewHoldler.recycleTextView.setVisibility(View.GONE);
			// Passing null clears comments left in this row by the previous post.
			viewHoldler.recycleTextView.setShowText(null);
		}
		//显示赞这个功能
		if (merchantsBean.getPraisers() != null
				&& merchantsBean.getPraisers().size() > 0) {
			viewHoldler.praiseLayout.setVisibility(View.VISIBLE);
			int praisesSize = merchantsBean.getPraisers().size();
			StringBuffer stringBuffer = new StringBuffer();
			// Praiser names are joined with "、" and end with "觉得赞"; for example, A and B give
			// "A、B觉得赞".
			for (int i = 0; i < praisesSize; i++) {
				stringBuffer.append(merchantsBean.getPraisers().get(i).getName());
				if (i < praisesSize - 1) {
					stringBuffer.append("、");
				}
			}
			stringBuffer.append("觉得赞");
			viewHoldler.praisesTextView.setText(stringBuffer);
		} else {
			viewHoldler.praiseLayout.setVisibility(View.GONE);
		}
	}
	
	
	
	
	
	/**
	 * Inflates the row layout with no parent and fills every holder field from its id, once for
	 * each new row.
	 */
	private View buildViewHoldler(ViewHoldler viewHoldler, int position) {
		View convertView=LayoutInflater.from(mContext).inflate(R.layout.merchants_list_item, null);
		viewHoldler.headView=(AvatarImageView) convertView.findViewById(R.id.headImg);
		viewHoldler.levelView=(ImageView) convertView.findViewById(R.id.levelImg);

		viewHoldler.timeTextView=(TextView) convertView.findViewById(R.id.time);
		viewHoldler.nameTextView=(TextView) convertView.findViewById(R.id.name);
		viewHoldler.positionTextView=(TextView) convertView.findViewById(R.id.position);
		viewHoldler.companyTextView=(TextView) convertView.findViewById(R.id.company);
		viewHoldler.industry=(TextView) convertView.findViewById(R.id.industry);
		viewHoldler.regionTextView=(TextView) convertView.findViewById(R.id.region);
		viewHoldler.typeTextView=(TextView) convertView.findViewById(R.id.type);
		viewHoldler.investmentTextView=(TextView) convertView.findViewById(R.id.investment);
		viewHoldler.content_pic_multi = (GridLayout) convertView
				.findViewById(R.id.content_pic_multi);
		viewHoldler.recycleTextView=(RecycleTextView) convertView.findViewById(R.id.recycle_comment_view);
		viewHoldler.commentBtn=(Button) convertView.findViewById(R.id.commentImg);
		viewHoldler.commentCountView=(TextView) convertView.findViewById(R.id.commentNum);
		viewHoldler.praiseImg=(ImageView) convertView.findViewById(R.id.praiseImg);
		viewHoldler.myDeleteImg=(ImageView) convertView.findViewById(R.id.myDeleteImg);
		viewHoldler.ptaiseCountTextView=(TextView) convertView.findViewById(R.id.praiseNum);
		viewHoldler.praisesTextView=(TextView) convertView.findViewById(R.id.praiseTv);
		viewHoldler.praisesTextView=(TextView) convertView.findViewById(R.id.praiseTv);

		viewHoldler.contentLayout=(LinearLayout) convertView.findViewById(R.id.contentview);
		viewHoldler.commentLine=(LinearLayout) convertView.findViewById(R.id.comment_line);
		viewHoldler.praiseLayout=(LinearLayout) convertView.findViewById(R.id.praiseView);
		viewHoldler.merchantProjectBtn=(TextView) convertView.findViewById(R.id.merchant_proj);
		viewHoldler.merchantPolicyBtn=(TextView) convertView.findViewById(R.id.merchant_policy);
		viewHoldler.companyIntroduceBtn=(TextView) convertView.findViewById(R.id.comany_introduc);
		viewHoldler.videoImageView = (MultiPicturesChildImageView) convertView.findViewById(R.id.videoPlayImg);

		return convertView;
	}

	/**
	 * Expects the grid to hold nine MultiDrawable children, laid out three to a row as the hiding
	 * cases show. The first count cells get the small picture URLs and a click listener, and the
	 * cells after them are hidden so the grid keeps its shape.
	 */
	protected void buildMultiPic(final ArrayList<Pictrue> picUrls,final GridLayout gridLayout) {
		gridLayout.setVisibility(View.VISIBLE);
		final int count = picUrls.size();
		for(int i = 0; i<count; i++){
			MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
			pic.setVisibility(View.VISIBLE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(picUrls.get(i).getSmall(), pic.getImageView());

			// The loop index is copied to a final local so the listener can pass it as the
			// gallery's start position.
			final int finalI = i;
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds one start rectangle per visible cell among the first count; each was
					// made visible above, so the rectangles line up with the large picture list.
					// Tapping the third of five pictures opens the gallery at index 2.
					ArrayList<AnimationRect> animationRectArrayList = new ArrayList<AnimationRect>();
					AnimationRect rect;
					for (int i = 0; i < count; i++) {
						MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
						ImageView imageView = pic;
						if (imageView.getVisibility() == View.VISIBLE) {
							rect = AnimationRect.buildFromImageView(mContext, imageView);
							animationRectArrayList.add(rect);
						}
					}
					ArrayList<String> largePics = new ArrayList<String>();
					for(int j = 0 ; j <picUrls.size();j++){
						largePics.add(picUrls.get(j).getLarge());
					}
					Intent intent = GalleryAnimationActivity.newIntent(largePics,
							animationRectArrayList, finalI);
					mContext.startActivity(intent);
				}
			});
		}
		// Hide the unused cells of the nine-cell grid; cells that keep a row's width are made invisible
		if(count < 9){
			ImageView pic;
			switch (count){
				// A single picture keeps cell 1 invisible beside it and collapses all the other
				// cells.
				case 1:
					for(int i = 8; i > 1; i--) {
						pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					pic = (ImageView) gridLayout.getChildAt(1);
					pic.setVisibility(View.INVISIBLE);
					break;
				case 2:
					for(int i = 8; i > 2; i--) {
						pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					pic = (ImageView) gridLayout.getChildAt(2);
					pic.setVisibility(View.INVISIBLE);
					break;
				case 3:
					for(int i = 8; i > 2; i--) {
						pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					break;
				case 4:
					for(int i = 8; i > 5; i--) {
						pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					pic = (ImageView) gridLayout.getChildAt(5);
					pic.setVisibility(View.INVISIBLE);
					pic = (ImageView) gridLayout.getChildAt(4);
					pic.setVisibility(View.INVISIBLE);
					break;
				case 5:
					//把后面4个隐藏
					for(int i = 8; i > 5; i--) {
						pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					pic = (ImageView) gridLayout.getChildAt(5);
					pic.setVisibility(View.INVISIBLE);
					break;
				case 6:
					for(int i = 8; i > 5; i--) {
						pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.GONE);
					}
					break;
				// With seven or eight pictures the third row keeps its width through invisible
				// cells, and no cell is gone.
				case 7:
					for(int i = 8; i > 6; i--) {
						pic = (ImageView) gridLayout.getChildAt(i);
						pic.setVisibility(View.INVISIBLE);
					}
					break;
				case 8:
					pic = (ImageView) gridLayout.getChildAt(8);
					pic.setVisibility(View.INVISIBLE);
					break;
			}
		}
	}

	/**
	 * Runs when the list view moves a row to its scrap heap; it drops the comment text and every
	 * drawable the row holds, so recycled rows stop holding images of posts no longer shown. It
	 * relies on each row carrying the ViewHoldler tag that getView sets.
	 */
	private AbsListView.RecyclerListener recyclerListener=new AbsListView.RecyclerListener() {
		@Override
		public void onMovedToScrapHeap(View view) {
			ViewHoldler viewHoldler = (ViewHoldler)view.getTag();
			viewHoldler.recycleTextView.setShowText(null);
			viewHoldler.headView.setImageDrawable(null);
			viewHoldler.videoImageView.setImageDrawable(null);
			// Clears every grid cell, not only the ones in use, since the number the next post
			// will need is unknown here.
			for(int i = 0; i < viewHoldler.content_pic_multi.getChildCount();i++){
				ImageView imageView = (ImageView) viewHoldler.content_pic_multi.getChildAt(i);
				if(imageView != null){
					imageView.setImageDrawable(null);
				}
			}
		}
	};

}
