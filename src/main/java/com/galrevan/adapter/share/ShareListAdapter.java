/*
 * Binds a list of shared posts to scrolling list rows, recycling each row's inflated views through
 * a view holder and refilling them on every bind. For each row, getView either inflates a layout
 * (buildViewHoldler) or reuses the holder stored in the row's tag, then fills the views from the
 * post (initViewData) and attaches click handling for that position (bindViewListener). Praise and
 * delete taps send signed HTTP requests and, on a result of 1, change the adapter's shared list in
 * place before calling notifyDataSetChanged. A recycler listener registered in the constructor
 * clears images from rows moving to the scrap heap.
 */
package com.galrevan.adapter.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.TimeUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.plaza.Pictrue;
import com.galrevan.bean.plaza.Praise;
import com.galrevan.bean.share.ShareBean;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.share.ShareCommentActivity;
import com.galrevan.ui.share.ShareDetailActivity;
import com.galrevan.utils.IntentUtils;
import com.galrevan.utils.video.VideoPlayActivity;
import com.galrevan.views.AvatarImageView;
import com.galrevan.views.MultiDrawable;
import com.galrevan.views.MultiPicturesChildImageView;
import com.galrevan.views.RecycleTextView;
import com.galrevan.views.emojicon.EmojiconTextView;
import com.galrevan.views.gallery.AnimationRect;
import com.galrevan.views.gallery.GalleryAnimationActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ShareListAdapter extends BaseListAdapter<ShareBean> {
	protected String TAG = ShareListAdapter.class.getSimpleName();

	/**
	 * Kept as an Activity, not the inherited mContext, because the detail and comment screens are
	 * opened with startActivityForResult, which only an Activity offers.
	 */
	protected Activity context;
	/**
	 * Runs when the ListView parks a row for reuse: it drops the comment text, puts back the
	 * placeholder avatar and clears the video and grid images, so a reused row does not briefly
	 * show another post's pictures. Every child of the picture grid is cast to ImageView, so the
	 * grid may hold only ImageView children.
	 */
	protected AbsListView.RecyclerListener recyclerListener = new AbsListView.RecyclerListener() {

		@Override
		public void onMovedToScrapHeap(View view) {
			ViewHoldler viewHoldler = (ViewHoldler) view.getTag();
			viewHoldler.recycleTextView.setShowText(null);
			viewHoldler.headView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.fra_personal_top));
			viewHoldler.videoImageView.setImageDrawable(null);
			for (int i = 0; i < viewHoldler.content_pic_multi.getChildCount(); i++) {
				ImageView imageView = (ImageView) viewHoldler.content_pic_multi
						.getChildAt(i);
				if (imageView != null) {
					imageView.setImageDrawable(null);
				}
			}
		}
	};

	public ShareListAdapter(Activity context, ListView listView) {
		super(context);
		this.context = context;
		// The listener is attached to the ListView passed in, so the adapter must be constructed
		// with the list it will serve.
		listView.setRecyclerListener(recyclerListener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHoldler viewHoldler = null;
		// A new row gets its holder stored as the view tag; a recycled row reads it back, so each
		// row pairs with exactly one holder.
		if (convertView == null) {
			viewHoldler = new ViewHoldler();
			convertView = buildViewHoldler(viewHoldler, position);
			convertView.setTag(viewHoldler);
		} else {
			viewHoldler = (ViewHoldler) convertView.getTag();
		}

		// set data to view
		final ShareBean shareBean = list.get(position);
		initViewData(viewHoldler, shareBean);
		// Listeners are bound on every call, not only when the row is built, because a recycled
		// row now shows a different position and the handlers capture the position and the post.
		bindViewListener(viewHoldler, pos);
		return convertView;
	}

	/**
	 * Creates one click listener per bind and attaches it to six child views; it branches on the
	 * clicked view's id, so each view id must match a case label. The post is read from the list
	 * once, so every branch acts on the post shown when the row was bound.
	 */
	protected void bindViewListener(final ViewHoldler viewHoldler,
			final int position) {
		final ShareBean shareBean = list.get(position);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int id = v.getId();
				switch (id) {
				case R.id.headImg:
					// Opening a profile needs a login; when logged out, the tap does nothing.
					if (MyApplication.getInstance().isLogined()) {
						IntentUtils.gotoPersonInfo(context, shareBean.getSender().getUid());
					}
					break;
				case R.id.contentview:
					intent.setClass(ShareListAdapter.this.mContext, ShareDetailActivity.class);
					intent.putExtra("data", shareBean);
					intent.putExtra("position", position);
					// Request code 103 marks a return from the detail screen, and the row position
					// is sent with the post so the result can be matched to this row.
					context.startActivityForResult(intent,103);
					break;
				case R.id.videoPlayImg:
					intent.setClass(ShareListAdapter.this.mContext,
							VideoPlayActivity.class);
					intent.putExtra("video", shareBean.getVideo());
					context.startActivity(intent);
					break;
				case R.id.praiseImg:
					if (MyApplication.getInstance().isLogined()) {
						// The new praise value is the opposite of the current one: a praised post
						// (1) sends 0 and any other value sends 1. The icon is switched at once,
						// before the server replies.
						final int praise = list.get(position).getPraised() == 1 ? 0 : 1;
						if ( list.get(position).getPraised() == 1){
							viewHoldler.praiseImg.setImageResource(R.drawable.praise_normal);
						}else{
							viewHoldler.praiseImg.setImageResource(R.drawable.praise_press);
						}
						final String uid = MyApplication.getInstance()
								.getPerferceMap().get("uid");
						RequestParams requestParams = new RequestParams();
						// NetTools supplies device, time and sign values that go with uid, pid,
						// praise and token in the request.
						Map<String, String> map_all = NetTools
								.getmap(mContext);
						requestParams.put("uid", uid);
						requestParams.put("pid", shareBean.getId());
						requestParams.put("praise", praise + "");
						requestParams.put("device", map_all.get("device"));
						requestParams.put("time", map_all.get("time"));
						requestParams.put("sign", map_all.get("sign"));
						requestParams.put("token", MyApplication.getInstance()
								.getPerferceMap().get("token"));
						
						HttpRestClient.getHttpHuaShangha(mContext, "sucssharepraise.action",
								requestParams, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										int result = response.optInt("result");
										// Only a result of 1 changes the model. For praise 1 the
										// current user is put at index 0 of the praiser list,
										// which is created when null, and the count goes up by
										// one. For praise 0, the count goes down by one and the
										// first praiser whose uid matches is removed, but only
										// when a praiser list exists.
										if (result == 1) {
											list.get(position).setPraised(praise);
											if(praise==1){
												Praise person = new Praise();
												person.setUid(uid);
												person.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
												if( list.get(position).getPraisers()==null ){
													ArrayList<Praise> persons = new ArrayList<Praise>();
													list.get(position).setPraisers(persons);
												}
												list.get(position).setPraisecount( list.get(position).getPraisecount()+1 );
												list.get(position).getPraisers().add(0, person);
											}else{
												if(list.get(position).getPraisers()!=null){
													list.get(position).setPraisecount( list.get(position).getPraisecount()-1 );
													int praisers = list.get(position).getPraisers().size();
													for (int i = 0; i < praisers; i++) {
														if (uid.equals(list.get(position).getPraisers().get(i).getUid())) {
															list.get(position).getPraisers().remove(i);
															break;
														}
													}
												}
											}
											// Refreshes every row so the count, icon and praiser
											// names are redrawn from the changed list.
											notifyDataSetChanged();
										} else {
											ToastUtil.toasts(mContext, "赞操作失败");
										}
									}
								});
					} else {
						// A logged-out user is sent to the login screen in place of the request.
						Intent intent1 = new Intent();
						intent1.setClass(ShareListAdapter.this.mContext, ActLogin.class);
						context.startActivity(intent1);
					}
					break;
				case R.id.commentImg:
					if (MyApplication.getInstance().isLogined()) {
						intent.setClass(mContext, ShareCommentActivity.class);
						intent.putExtra("data", shareBean);
						intent.putExtra("position", position);
						// Request code 102 marks a return from the comment screen, and the row
						// position is sent along.
						context.startActivityForResult(intent,102);
					} else {
						intent.setClass(mContext, ActLogin.class);
						context.startActivity(intent);
					}
					break;
				case R.id.myDeleteImg:
					LayoutInflater inflater = LayoutInflater.from(context);
					View dialogView = inflater.inflate(R.layout.dialog_confirm_layout,
							null);
					final Dialog listDialog = new Dialog(context,
							R.style.loading_dialog);
					listDialog.setCanceledOnTouchOutside(true);
					listDialog.setCancelable(true);
					Button btn_confirm = (Button) dialogView
							.findViewById(R.id.btn_confirm);
					Button btn_cancel = (Button) dialogView
							.findViewById(R.id.btn_cancel);
					DisplayMetrics metrics = context.getResources()
							.getDisplayMetrics();
					// The dialog is 60% of the screen width: on a 1080-pixel-wide screen,
					// (int)(1080 * 0.6) gives 648 pixels.
					int width = (int) (metrics.widthPixels * 0.6);
					listDialog.setContentView(dialogView, new LinearLayout.LayoutParams(width,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					listDialog.show();
					btn_confirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String uid = MyApplication
									.getInstance().getPerferceMap().get("uid");
							RequestParams requestParams = new RequestParams();
							Map<String, String> map_all = NetTools.getmap(mContext);
							requestParams.put("uid", uid);
							requestParams.put("pid", shareBean.getId());
							requestParams.put("token", MyApplication
									.getInstance().getPerferceMap()
									.get("token"));
							requestParams.put("device",
									map_all.get("device"));
							requestParams.put("time", map_all.get("time"));
							requestParams.put("sign", map_all.get("sign"));
							// The delete request carries the same uid, pid, token, device, time
							// and sign fields as the praise request, but no praise value.
							HttpRestClient.getHttpHuaShangha(
									mContext, "sucssharedel.action",
									requestParams,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject response) {
											super.onSuccess(response);
											Log.i("tag",
													"delete   "
															+ response
																	.toString());
											int result = response
													.optInt("result");
											// On success the dialog is closed and the post is
											// removed from the list by object equality, not by
											// position, so the removal still targets this post if
											// the list order shifted; on any other result the
											// dialog stays open and a toast is shown.
											if (result == 1) {
												listDialog.dismiss();
												list.remove(shareBean);
												notifyDataSetChanged();
											} else {
												ToastUtil.toasts(mContext,
														"删除失败");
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

					break;
				default:
					break;
				}
			}
		};

		viewHoldler.headView.setOnClickListener(onClickListener);
		viewHoldler.contentLayout.setOnClickListener(onClickListener);
		viewHoldler.commentBtn.setOnClickListener(onClickListener);
		viewHoldler.praiseImg.setOnClickListener(onClickListener);
		viewHoldler.myDeleteImg.setOnClickListener(onClickListener);
		viewHoldler.videoImageView.setOnClickListener(onClickListener);
	}

	/**
	 * Fills a holder's views from one post. Because a row may be reused, each branch sets both the
	 * shown and the hidden state, so no visibility or text is left over from the previous post.
	 * The sender block runs only when a sender is present; when it is missing, the name, avatar,
	 * medal and delete views keep what the row showed before.
	 */
	protected void initViewData(ViewHoldler viewHoldler, ShareBean shareBean) {

		if (shareBean.getSender() != null) {
			/*
			 * personal information
			 */
			ImageLoadUtil.getInstance().displayRoundImg(
					shareBean.getSender().getAvatar(), viewHoldler.headView, 11);
			viewHoldler.nameTextView.setText(shareBean.getSender().getName());
			String position = shareBean.getSender().getPosition().trim();
			String companyName = shareBean.getSender().getCompanyname().trim();
			// The company line is shown when either the trimmed position or the trimmed company
			// name is non-empty.
			if (!("".equals(position) || position == null)
					|| !("".equals(companyName) || companyName == null)) {
				viewHoldler.companyTextView.setVisibility(View.VISIBLE);
			} else {
				viewHoldler.companyTextView.setVisibility(View.GONE);
			}
			viewHoldler.positionTextView.setText(position);
			viewHoldler.companyTextView.setText(companyName);
			/*
			 * medal,judege members medal
			 */
			if ("vip1".equals(shareBean.getSender().getMedal())) {
				viewHoldler.levelView.setImageResource(R.drawable.member_vip);
			} else if ("vip2".equals(shareBean.getSender().getMedal())) {
				viewHoldler.levelView.setImageResource(R.drawable.member_nor);
			} else if ("vip3".equals(shareBean.getSender().getMedal())) {
				viewHoldler.levelView.setImageResource(R.drawable.member_nor);
			} else {
				viewHoldler.levelView.setImageResource(R.color.color_transparent);
			}
			/*
			 * The share's publisher is current user, show the delete button
			 */
			String senderUid = shareBean.getSender().getUid().trim();
			String currentUid = MyApplication.getInstance()
					.getPerferceMap().get("uid").trim();
			if (senderUid.equals(currentUid)) {
				viewHoldler.myDeleteImg.setVisibility(View.VISIBLE);
			} else {
				viewHoldler.myDeleteImg.setVisibility(View.GONE);
			}
		}

		/*
		 * share publish time text
		 */
		viewHoldler.timeTextView.setText(TimeUtil.getPublishTime(shareBean
				.getDatetime()));
		/*
		 * share content text
		 */
		viewHoldler.contentTextView.setText(shareBean.getContent());

		/*
		 * praise count
		 */
		viewHoldler.ptaiseCountTextView.setText(shareBean.getPraisecount() + "");
		/*
		 * comment count
		 */
		viewHoldler.commentCountView.setText(shareBean.getCommentcount() + "");
		/*
		 * praise status
		 */
		if (shareBean.getPraised() == 1) {
			viewHoldler.praiseImg.setImageResource(R.drawable.praise_press);
		} else {
			viewHoldler.praiseImg.setImageResource(R.drawable.praise_normal);
		}
		/*
		 * video or the images or nil
		 */
		if ((shareBean.getVideo() == null)
				|| (shareBean.getVideo().getPicture() == null || shareBean
						.getVideo().getVideo() == null)) {
			viewHoldler.videoImageView.setVisibility(View.GONE);
			/*
			 * images
			 */
			if ((shareBean.getPictrue() != null && shareBean.getPictrue()
					.size() > 0)) {
				viewHoldler.content_pic_multi.setVisibility(View.VISIBLE);
				buildMultiPic(shareBean.getPictrue(),
						viewHoldler.content_pic_multi);
			} else {
				viewHoldler.content_pic_multi.setVisibility(View.GONE);
			}
		} else {
			viewHoldler.content_pic_multi.setVisibility(View.GONE);
			/*
			 * video
			 */
			viewHoldler.videoImageView.setVisibility(View.VISIBLE);
			// The video view and the picture grid are never both visible: each branch hides the
			// other one.
			viewHoldler.videoImageView.setVideoPic(true);
			ImageLoader.getInstance().displayImage(
					shareBean.getVideo().getPicture(),
					viewHoldler.videoImageView);
		}

		/*
		 * The comment line visible
		 */
		if ((shareBean.getPraisers() != null && shareBean.getPraisers().size() > 0)
				&& (shareBean.getComments() != null && shareBean.getComments()
						.size() > 0)) {
			viewHoldler.commentLine.setVisibility(View.VISIBLE);
		} else {
			viewHoldler.commentLine.setVisibility(View.GONE);
		}
		/*
		 * The recycleTextView's text setting
		 */
		if (shareBean.getComments() != null && shareBean.getComments().size() > 0) {
			viewHoldler.recycleTextView.setVisibility(View.VISIBLE);
			viewHoldler.recycleTextView.setShowText(shareBean.getComments());
		} else {
			viewHoldler.recycleTextView.setVisibility(View.GONE);
			// The comment text is also set to null when hidden, matching what the recycler
			// listener does for scrapped rows.
			viewHoldler.recycleTextView.setShowText(null);
		}
		/*
		 * The praises text setting
		 */
		if (shareBean.getPraisers() != null && shareBean.getPraisers().size() > 0) {
			viewHoldler.praiseLayout.setVisibility(View.VISIBLE);
			// Names are joined with the separator between them and the fixed suffix after the last
			// one: praisers A and B give "A、B" and then the suffix.
			int size = shareBean.getPraisers().size();
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < size; i++) {
				stringBuffer.append(shareBean.getPraisers().get(i).getName());
				if (i < size - 1) {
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
	 * Inflates the row layout without a parent and caches each child view in the holder, so later
	 * binds skip findViewById. The position argument is not read.
	 */
	protected View buildViewHoldler(ViewHoldler viewHoldler, int position) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.share_list_item, null);
		viewHoldler.headView = (AvatarImageView) convertView
				.findViewById(R.id.headImg);
		viewHoldler.levelView = (ImageView) convertView
				.findViewById(R.id.levelImg);
		viewHoldler.timeTextView = (TextView) convertView.findViewById(R.id.time);
		viewHoldler.nameTextView = (TextView) convertView.findViewById(R.id.name);
		viewHoldler.positionTextView = (TextView) convertView
				.findViewById(R.id.position);
		viewHoldler.companyTextView = (TextView) convertView
				.findViewById(R.id.company);
		viewHoldler.contentTextView = (EmojiconTextView) convertView
				.findViewById(R.id.content);
		// 限制五行显示
		viewHoldler.contentTextView.setMaxLines(5);
		viewHoldler.contentTextView.setEllipsize(TextUtils.TruncateAt.END);
		viewHoldler.content_pic_multi = (GridLayout) convertView
				.findViewById(R.id.content_pic_multi);
		viewHoldler.recycleTextView = (RecycleTextView) convertView
				.findViewById(R.id.recycle_comment_view);
		viewHoldler.commentBtn = (Button) convertView
				.findViewById(R.id.commentImg);
		viewHoldler.commentCountView = (TextView) convertView
				.findViewById(R.id.commentNum);
		viewHoldler.praiseImg = (ImageView) convertView
				.findViewById(R.id.praiseImg);
		viewHoldler.myDeleteImg = (ImageView) convertView
				.findViewById(R.id.myDeleteImg);
		viewHoldler.ptaiseCountTextView = (TextView) convertView
				.findViewById(R.id.praiseNum);
		viewHoldler.praisesTextView = (TextView) convertView
				.findViewById(R.id.praiseTv);
		viewHoldler.contentLayout = (LinearLayout) convertView
				.findViewById(R.id.contentview);
		viewHoldler.commentLine = (LinearLayout) convertView
				.findViewById(R.id.comment_line);
		viewHoldler.praiseLayout = (LinearLayout) convertView
				.findViewById(R.id.praiseView);
		viewHoldler.videoImageView = (MultiPicturesChildImageView) convertView
				.findViewById(R.id.videoPlayImg);
		convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_blue_border_corner));
		return convertView;
	}

	/**
	 * Holds references to one row's child views. A holder is made once per inflated row and then
	 * reused for whatever post that row shows.
	 */
	protected class ViewHoldler {
		public EmojiconTextView contentTextView;
		public GridLayout content_pic_multi;
		public RecycleTextView recycleTextView;
		public TextView commentCountView;
		public ImageView praiseImg;
		public ImageView myDeleteImg;
		public MultiPicturesChildImageView videoImageView;
		public TextView ptaiseCountTextView;
		public TextView praisesTextView;
		public AvatarImageView headView;
		public ImageView levelView;
		public TextView nameTextView;
		public TextView timeTextView;
		public TextView positionTextView;
		public TextView companyTextView;
		public Button commentBtn;
		public LinearLayout contentLayout;
		public LinearLayout commentLine;
		public LinearLayout praiseLayout;
	}

	/**
	 * 建立多图片
	 */
	protected void buildMultiPic(final ArrayList<Pictrue> picUrls,
			final GridLayout gridLayout) {
		// Fills the grid's first count children with thumbnails and sets a state for every child
		// from count through index 8. The grid must hold at least nine MultiDrawable children;
		// every child is cast to that type.
		gridLayout.setVisibility(View.VISIBLE);
		final int count = picUrls.size();
		int i;
		for (i = 0; i < count; i++) {
			MultiDrawable pic = (MultiDrawable) gridLayout.getChildAt(i);
			// Each used child is made visible again, since an earlier post with fewer pictures may
			// have hidden it.
			pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picUrls.get(i).getSmall(),
					pic.getImageView());
			final int finalI = i;
			// The tap listener records its own index in finalI, so the gallery opens at the tapped
			// picture.
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<AnimationRect> animationRectArrayList = new ArrayList<AnimationRect>();
					// A start rectangle is built for each visible child among the first count; the
					// ones set visible above all qualify, so the rectangles line up one-to-one
					// with the large picture addresses.
					for (int i = 0; i < count; i++) {
						MultiDrawable pic = (MultiDrawable) gridLayout
								.getChildAt(i);
						ImageView imageView = pic;
						if (imageView.getVisibility() == View.VISIBLE) {
							// 根据View创建AnimationRect
							AnimationRect rect = AnimationRect
									.buildFromImageView(mContext, imageView);
							animationRectArrayList.add(rect);
						}
					}
					// 启动放大动画效果
					ArrayList<String> largePics = new ArrayList<String>();
					for (int j = 0; j < picUrls.size(); j++) {
						largePics.add(picUrls.get(j).getLarge());
					}
					Intent intent = GalleryAnimationActivity.newIntent(
							largePics, animationRectArrayList, finalI);
					mContext.startActivity(intent);

				}
			});
		}
		// Unused slots are GONE, which takes them out of the layout, or INVISIBLE, which keeps
		// their space. For count 4, children 6 to 8 are GONE and children 4 and 5 are INVISIBLE.
		// For count 7, children 7 and 8 stay INVISIBLE, so the space they fill is kept. With nine
		// pictures nothing is hidden.
		if (count < 9) {
			ImageView pic;
			switch (count) {
			case 1:
				for (i = 8; i > 1; i--) {
					pic = (ImageView) gridLayout.getChildAt(i);
					pic.setVisibility(View.GONE);
				}
				pic = (ImageView) gridLayout.getChildAt(1);
				pic.setVisibility(View.INVISIBLE);
				break;
			case 2:
				for (i = 8; i > 2; i--) {
					pic = (ImageView) gridLayout.getChildAt(i);
					pic.setVisibility(View.GONE);
				}
				pic = (ImageView) gridLayout.getChildAt(2);
				pic.setVisibility(View.INVISIBLE);
				break;
			case 4:
				for (i = 8; i > 5; i--) {
					pic = (ImageView) gridLayout.getChildAt(i);
					pic.setVisibility(View.GONE);
				}
				pic = (ImageView) gridLayout.getChildAt(5);
				pic.setVisibility(View.INVISIBLE);
				pic = (ImageView) gridLayout.getChildAt(4);
				pic.setVisibility(View.INVISIBLE);
				break;
			case 5:
				for (i = 8; i > 5; i--) {
					pic = (ImageView) gridLayout.getChildAt(i);
					pic.setVisibility(View.GONE);
				}
				pic = (ImageView) gridLayout.getChildAt(5);
				pic.setVisibility(View.INVISIBLE);
				break;
			case 3:
				for (i = 8; i > 2; i--) {
					pic = (ImageView) gridLayout.getChildAt(i);
					pic.setVisibility(View.GONE);
				}
				break;
			case 6:
				for (i = 8; i > 5; i--) {
					pic = (ImageView) gridLayout.getChildAt(i);
					pic.setVisibility(View.GONE);
				}
				break;
			case 7:
				for (i = 8; i > 6; i--) {
					pic = (ImageView) gridLayout.getChildAt(i);
					pic.setVisibility(View.INVISIBLE);
				}
				break;
			case 8:
				pic = (ImageView) gridLayout.getChildAt(8);
				pic.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
		}
	}
}
