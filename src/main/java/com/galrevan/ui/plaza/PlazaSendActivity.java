/*
 * Drives a form for publishing an investment-promotion post: three text fields, four choice fields
 * picked from panels in a sliding layer, and a grid of up to nine pictures or one recorded video.
 * Media paths from the camera, a photo wall, a video recorder or a new intent are merged into
 * imgList, which the nested GridAdapter draws with one trailing add slot. On submit the required
 * fields are checked and the selected files are uploaded. onUploadDone counts each success in
 * uploadNum and, once the expected total is reached, httpRequest posts the form with the collected
 * upload responses. Upload failures and the post result close the progress dialog and re-enable
 * the submit button.
 */
package com.galrevan.ui.plaza;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.BaseActivity;
import com.and.base.photopick.ui.PhotoWallActivity;
import com.and.base.util.FileCacheUtil;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.ui.PhotoActivity;
import com.galrevan.utils.DialogUtil;
import com.galrevan.utils.ImageTools;
import com.galrevan.utils.video.VideoCameraActivity;
import com.galrevan.utils.video.VideoPlayActivity;
import com.galrevan.views.NoScrollGridView;
import com.galrevan.views.TitleBarView;
import com.galrevan.views.emojicon.EmojiconEditText;
import com.galrevan.views.slidinglayer.SlidingLayer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate calls initTitleView and then initView, and the picker buttons and choice rows pass this
 * as their click listener, so their taps arrive in click(View) below, which switches on the view
 * id.
 */
public class PlazaSendActivity extends BaseActivity {

	/**
	 * Request codes handled in onActivityResult, where each copies the result's "data" extra into
	 * its matching text view.
	 */
	public static final int REQUEST_CODE_TRADE = 100;
	public static final int REQUEST_CODE_BRAND = 101;
	public static final int REQUEST_CODE_TYPE = 102;
	public static final int REQUEST_CODE_MONEY = 103;
	public static final int REQUEST_CODE_CITY = 104;
	public static final String ACTION_FROM_PUBLISH = "publish";
	/**
	 * Progress dialog shown while submitting; it is closed by an upload failure or by the post's
	 * success or failure callback.
	 */
	private Dialog dialog;
	/**
	 * Target file for the camera capture, kept in a field so that request code 11 can find the
	 * photo; it is also saved across activity recreation.
	 */
	private File mCurrentPhotoFile;
	private View brandView;
	private TextView brandtTextView;
	private View industryView;
	private TextView industryTextView;
	private View typeView;
	private TextView typeTextView;
	private View moneyView;
	private TextView moneyTextView;
	private View cityView;
	private TextView cityTextView;

	/**
	 * Holds one option panel at a time; panels are added when a choice row is tapped and removed
	 * once the layer closes.
	 */
	public SlidingLayer mSlidingLayer;

	private NoScrollGridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Paths shown in the grid, in display order; in video mode it holds a single thumbnail path
	 * derived from the video path.
	 */
	private List<String> imgList;

	private TextView numHintTv;
	EmojiconEditText merchantProjectET;
  EmojiconEditText companyIntroduceET;
  EmojiconEditText merchantPolicyET;
	TitleBarView titleBarView;
	// 对话框
	private Dialog sDialog;
	private View vSend_pic;
	private Button sFrom_Take, sFrom_Album, sFrom_Cancel, takeVideo;//takeVideo 拍视频

	/**
	 * picnum is the number of pictures captured at submit time; uploadNum counts successful
	 * uploads since that submit.
	 */
	int picnum = 0;
	int uploadNum = 0;
	/**
	 * JSON array text of the upload responses, sent as the "picture" parameter.
	 */
	String imageUrls;
	private JSONArray picJSONArray = new JSONArray();


	private final String fileType_image = "image";
	private final String fileType_video = "video";
	/**
	 * Starts as image and switches to video when a recorded video comes back; the grid, submit and
	 * upload handling all branch on it.
	 */
	private String mediatype = fileType_image;
	private String videoPath ;
	/**
	 * Collects the "picture" and "video" upload responses in video mode; httpRequest sends it only
	 * when both keys are set.
	 */
	private JSONObject videoUrlObject = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_send);

		// Restores the camera target when the activity was recreated while the camera app was in
		// front, so the result for code 11 still has a file to read.
		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState.getString("picPath"))) {
			// photo uri
			mCurrentPhotoFile = new File(savedInstanceState.getString("picPath"));
		}
		initTitleView();
		initView();
	}
	
	/**
	 * The id must belong to an EmojiconEditText or the cast fails; trimming means a field holding
	 * only spaces counts as empty during validation.
	 */
	protected String getEditTextStr(int edittextId) {
		return ((EmojiconEditText) findViewById(edittextId)).getText().toString().trim();
	}

	@Override
	protected void initTitleView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.getRightBtn().setVisibility(View.VISIBLE);
		titleBarView.getRightBtn().setText("发布");
		titleBarView.getCenterTitle().setText("发布招商");

		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		titleBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
						// Counters and the response array are reset on every submit, so results
						// from an earlier attempt are not counted toward this one.
						picnum = imgList.size();
						uploadNum = 0;
						picJSONArray = new JSONArray();
						// Checks run in a fixed order; the first empty field shows its toast and
						// nothing is uploaded or posted.
						if(TextUtils.isEmpty(getEditTextStr(R.id.company_introduce))){
							Toast.makeText(PlazaSendActivity.this, "请输入公司简介", Toast.LENGTH_SHORT).show();
						}
						else if(TextUtils.isEmpty(getEditTextStr(R.id.merchant_project))){
							Toast.makeText(PlazaSendActivity.this, "请输入招商项目", Toast.LENGTH_SHORT).show();
						}
						else if(TextUtils.isEmpty(getEditTextStr(R.id.merchant_policy))){
							Toast.makeText(PlazaSendActivity.this, "请输入招商政策", Toast.LENGTH_SHORT).show();
						}
						else if(TextUtils.isEmpty(getTextStr(industryTextView))){
							Toast.makeText(PlazaSendActivity.this, "请输入行业", Toast.LENGTH_SHORT).show();
						}
						else if(TextUtils.isEmpty(getTextStr(typeTextView))){
							Toast.makeText(PlazaSendActivity.this, "请输入招商类型", Toast.LENGTH_SHORT).show();
						}
						else if(TextUtils.isEmpty(getTextStr(moneyTextView))){
							Toast.makeText(PlazaSendActivity.this, "请输入投资额", Toast.LENGTH_SHORT).show();
						}
						else if(TextUtils.isEmpty(getTextStr(cityTextView))){
							Toast.makeText(PlazaSendActivity.this, "请输入地区", Toast.LENGTH_SHORT).show();
						}
						else {
							dialog.show();
							// With no pictures the form is posted at once; otherwise the submit
							// button is disabled so it cannot start a second round while uploads
							// run.
							if (picnum > 0) {
								try {
									titleBarView.getRightBtn().setClickable(false);
									titleBarView.getRightBtn().setEnabled(false);
									// Video mode uploads two files: the thumbnail at imgList index
									// 0 as an image and the video itself; onUploadDone posts after
									// two successes in either order.
									if(fileType_video.equals(mediatype)){
										fileUpload(imgList.get(0), fileType_image);
										fileUpload(videoPath,fileType_video);
									}else{
										// Image mode starts one upload per picture; with three
										// pictures picnum is 3 and the post is sent on the third
										// success.
										for (int i = 0; i < picnum; i++) {
											avatarUpload(imgList.get(i));
										}
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								httpRequest();
							}
						}
			}
		});
	}
	@Override
	public void initView() {
		dialog = DialogUtil.getCenterProgressDialog(PlazaSendActivity.this, R.string.post_activity, true);
		companyIntroduceET = (EmojiconEditText) findViewById(R.id.company_introduce);
		merchantProjectET = (EmojiconEditText) findViewById(R.id.merchant_project);
		merchantPolicyET = (EmojiconEditText) findViewById(R.id.merchant_policy);
		industryTextView = (TextView) findViewById(R.id.industry);
		moneyTextView = (TextView) findViewById(R.id.money);
		typeTextView = (TextView) findViewById(R.id.type);
		cityTextView = (TextView) findViewById(R.id.city);
		numHintTv = (TextView) findViewById(R.id.num_hint_tv);

		// The picker menu view is inflated once; sDialog wraps it lazily on the first tap of the
		// add slot and is reused afterwards.
		vSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_choice_headicon, null);
		takeVideo = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_takevideo);
		sFrom_Take = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_takephoto);
		sFrom_Album = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_album);
		sFrom_Cancel = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_cancel);
		takeVideo.setOnClickListener(this);
		sFrom_Take.setOnClickListener(this);
		sFrom_Album.setOnClickListener(this);
		sFrom_Cancel.setOnClickListener(this);

		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		imgList = new ArrayList<String>();
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getCount is imgList.size() + 1, so the position equal to the list size is the
				// add slot; the video button is hidden once any picture exists, keeping pictures
				// and a video out of one post.
				if (position == imgList.size()) {
					if (sDialog == null) {
						sDialog = DialogUtil.getMenuDialog(PlazaSendActivity.this, vSend_pic);
					}

					if (imgList.size() > 0) {
						takeVideo.setVisibility(View.GONE);
					}else{
						takeVideo.setVisibility(View.VISIBLE);
					}
					sDialog.show();
			}
			else{
					// Tapping an existing item opens the video player in video mode, or else
					// PhotoActivity at that position with the whole list; the latter answers under
					// request 1 with result code 2.
					if(fileType_video.equals(mediatype)){
						Intent intent = new Intent(PlazaSendActivity.this, VideoPlayActivity.class);
						intent.putExtra("video_path",videoPath);
						startActivityForResult(intent , 557);
					}else{
						Intent intent = new Intent(PlazaSendActivity.this, PhotoActivity.class);
						intent.putExtra("ID", position);
						intent.putExtra("imgList", (Serializable) imgList);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
					}
			}
			}
		});
		// Only the project field gets the twenty-character counter.
		merchantProjectET.addTextChangedListener(mTextWatcher);

		mSlidingLayer = (SlidingLayer) findViewById(R.id.sliding_layer);
		mSlidingLayer.setOnInteractListener(onInteractListener);

		// These four rows open their option panels in the sliding layer through click(View).
		findViewById(R.id.industryView).setOnClickListener(this);
		findViewById(R.id.moneyView).setOnClickListener(this);
		findViewById(R.id.typeView).setOnClickListener(this);
		findViewById(R.id.cityView).setOnClickListener(this);

		// Each panel is built once here and the same view is re-added every time its row is
		// tapped.
		initCityView();
		initIndustryView();
		initMoneyView();
		initTypeView();
		initBrandView();

	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Accepts a "paths" extra delivered to the running instance and merges it the same way as
		// result code 22 in onActivityResult.
		List<String> pictureDatas = intent.getStringArrayListExtra("paths");
		if (pictureDatas != null && pictureDatas.size() > 0) {
			imgList.addAll(pictureDatas);
			// Reassigned because removeDuplicateWithOrder returns a new list when it trims to nine
			// entries.
			imgList = removeDuplicateWithOrder(imgList);
			adapter.notifyDataSetChanged();
		}
	}

	private void initBrandView() {
		final PlazaOptionsView optionsView = new PlazaOptionsView(this, PlazaOptionsView.BRAND);
		brandView = optionsView.getView();
		optionsView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(String name) {
				brandtTextView.setText(name);
				mSlidingLayer.closeLayer(true);
			}
		});
	}

	/**
	 * The industry and city panels come from PlazaSelectCityAndTradeView but use the same
	 * ItemClickListener type as the PlazaOptionsView panels; a pick fills the text view and closes
	 * the layer.
	 */
	private void initIndustryView() {
		final PlazaSelectCityAndTradeView selectCityAndTradeView = new PlazaSelectCityAndTradeView(this,
				PlazaSelectCityAndTradeView.TRADE);
		industryView = selectCityAndTradeView.getView();
		selectCityAndTradeView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(String name) {
				industryTextView.setText(name);
				mSlidingLayer.closeLayer(true);
			}
		});
	}

	private void initMoneyView() {
		final PlazaOptionsView optionsView = new PlazaOptionsView(this, PlazaOptionsView.MONEY);
		moneyView = optionsView.getView();
		optionsView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(String name) {
				moneyTextView.setText(name);
				mSlidingLayer.closeLayer(true);
			}
		});
	}

	private void initTypeView() {
		final PlazaOptionsView optionsView = new PlazaOptionsView(this, PlazaOptionsView.TYPE);
		typeView = optionsView.getView();
		optionsView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(String name) {
				typeTextView.setText(name);
				mSlidingLayer.closeLayer(true);
			}
		});
	}

	private void initCityView() {
		final PlazaSelectCityAndTradeView selectCityAndTradeView = new PlazaSelectCityAndTradeView(this,
				PlazaSelectCityAndTradeView.CITY);
		cityView = selectCityAndTradeView.getView();
		selectCityAndTradeView.setItemClickListener(new PlazaOptionsView.ItemClickListener() {
			@Override
			public void click(String name) {
				cityTextView.setText(name);
				mSlidingLayer.closeLayer(true);
			}
		});
	}

	@Override
	protected void click(View v) {
          switch (v.getId()) {
            // The photo file is created in the picture cache directory before launching the
            // camera, because the camera writes straight to the EXTRA_OUTPUT location.
            case R.id.btn_choice_head_icon_takephoto:// 相机
              if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
              }
              // 启动相机
              mCurrentPhotoFile = new File(FileCacheUtil.getInstance()
                  .getPicCacheDir(), FileCacheUtil.getInstance()
                  .generateFileName(".png"));
              Intent intent = new Intent();
              intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
              // EXTRA_OUTPUT is the camera intent's extra for where to write the full-size image.
              // Without it only a thumbnail comes back in the result data.
              intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
              startActivityForResult(intent, 11);
              break;
            // PhotoWallActivity answers under request 1 with result code 22 and a "paths" list.
            case R.id.btn_choice_head_icon_album:// 相册
              Intent intent2 = new Intent();
              intent2.setClass(this, PhotoWallActivity.class);
              startActivityForResult(intent2, 1);
              if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
              }
              overridePendingTransition(R.anim.in_from_bottom, 0);
              break;
            case R.id.btn_choice_head_icon_cancel:// 取消选择对话框
              if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
              }
              break;

			// VideoCameraActivity answers under request 556 with a "video_path" extra.
			case R.id.btn_choice_head_icon_takevideo://拍视频
				if (sDialog != null && sDialog.isShowing()) {
					sDialog.dismiss();
				}
				// 启动相机拍视频
				Intent intent0 = new Intent();
				intent0.setClass(this, VideoCameraActivity.class);
				startActivityForResult(intent0, 556);
				break;
            // The layer is cleared on every tap; the panel is added and the layer opened only when
            // it was closed.
            case R.id.typeView:
              mSlidingLayer.removeAllViews();
              if (!mSlidingLayer.isOpened()) {
                mSlidingLayer.addView(typeView);
                mSlidingLayer.openLayer(true);
              }
              break;
            case R.id.industryView:
              mSlidingLayer.removeAllViews();
              if (!mSlidingLayer.isOpened()) {
                mSlidingLayer.addView(industryView);
                mSlidingLayer.openLayer(true);
              }
              break;
            case R.id.moneyView:
              mSlidingLayer.removeAllViews();
              if (!mSlidingLayer.isOpened()) {
                mSlidingLayer.addView(moneyView);
                mSlidingLayer.openLayer(true);
              }
              break;
            case R.id.cityView:
              mSlidingLayer.removeAllViews();
              if (!mSlidingLayer.isOpened()) {
                mSlidingLayer.addView(cityView);
                mSlidingLayer.openLayer(true);
              }
              break;
          }
	}

	/**
	 * Caps the project field at twenty characters and keeps the remaining count in numHintTv.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the text after the change; afterTextChanged reads its length.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = merchantProjectET.getSelectionStart();
			editEnd = merchantProjectET.getSelectionEnd();
			// At 18 characters the hint reads 2 remaining; at 21 it briefly reads -1 before the
			// excess is removed.
			numHintTv.setText("您还可以输入" + (20 - temp.length()) + "个字符");
			if (temp.length() > 20) {
				Toast.makeText(PlazaSendActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				// Deletes from editStart - 1 to editEnd; with the cursor after the 21st character
				// and no selection, that removes the character just typed.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				merchantProjectET.setText(s);
				merchantProjectET.setSelection(tempSelection);
			}

		}
	};

	/**
	 * Only onClosed acts: emptying the layer after it closes lets the next row tap add a different
	 * panel.
	 */
	private SlidingLayer.OnInteractListener onInteractListener = new SlidingLayer.OnInteractListener() {
		@Override
		public void onOpen() {
		}

		@Override
		public void onOpened() {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onClosed() {
			mSlidingLayer.removeAllViews();
		}
	};

	/**
	 * Shows one cell per imgList entry plus a trailing add cell; getItem and getItemId carry no
	 * data, so click handling indexes imgList by position.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}



		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imgList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflated cells keep their two image views in a ViewHolder tag so recycled cells skip
			// findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.more_released_img_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.playView = (ImageView) convertView.findViewById(R.id.playImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is reset on every bind because a recycled cell may have been hidden by an
			// earlier bind.
			holder.image.setVisibility(View.VISIBLE);
			// The add cell is hidden in video mode, so nothing more can be added after a video;
			// otherwise it shows the add-picture icon.
			if (position == imgList.size()) {
				holder.playView.setVisibility(View.GONE);
				if (fileType_video.equals(mediatype)) {
					holder.image.setVisibility(View.GONE);
				}else{
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_addpic_unfocused));
				}
			} else {
				// Thumbnails are decoded again on each bind; in video mode the play overlay marks
				// the single cell as a video.
				holder.image.setImageBitmap(ImageTools.getSmallBitmap(imgList.get(position)));
				if (fileType_video.equals(mediatype)) {
					holder.playView.setVisibility(View.VISIBLE);
				}else{
					holder.playView.setVisibility(View.GONE);
				}
			}
			// With nine pictures the count is 10 and position 9 is the add cell, so hiding it
			// stops a tenth picture from being added through the grid.
			if (position == 9) {
				holder.image.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			ImageView playView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_TRADE:
				if (data != null) {
					industryTextView.setText(data.getStringExtra("data"));
				}
				break;
			case REQUEST_CODE_BRAND:
				if (data != null)
					brandtTextView.setText(data.getStringExtra("data"));
				break;
			case REQUEST_CODE_TYPE:
				if (data != null)
					typeTextView.setText(data.getStringExtra("data"));
				break;
			case REQUEST_CODE_MONEY:
				if (data != null)
					moneyTextView.setText(data.getStringExtra("data"));
				break;
			case REQUEST_CODE_CITY:
				if (data != null)
					cityTextView.setText(data.getStringExtra("data"));
				break;
			// Request 1 is shared: PhotoWallActivity returns result 22 with new paths to merge,
			// while PhotoActivity returns result 2 with the edited list to replace imgList.
			case 1:
			if (resultCode == 22) {
				if (data != null) {
					List<String> pictureDatas = data.getStringArrayListExtra("paths");
					if (pictureDatas != null && pictureDatas.size() > 0) {
						imgList.addAll(pictureDatas);
						imgList = removeDuplicateWithOrder(imgList);
						adapter.notifyDataSetChanged();
					}
				}
			}else if (resultCode == 2){//删除回传数据
				if (data != null) {
					imgList = new ArrayList<String>();
					imgList = (ArrayList<String>) data.getSerializableExtra("imgList");
					adapter.notifyDataSetChanged();
				}
			}
				break;
			// The path is added only when getCompressImage returns a bitmap for the captured file;
			// with no camera target a failure toast is shown and the method returns.
			case 11: {// 图片来自相机
				if (mCurrentPhotoFile == null) {
					showToast("添加照片失败");
					return;
				}
				String picturePath = mCurrentPhotoFile.getPath();
                Logger. d(TAG, "picturePath==" + picturePath);
				// 获取缩放后的图片
				Bitmap bmpBitmap = ImageTools.getCompressImage(this, picturePath);
				if (bmpBitmap != null) {

					ImageTools.autoFixOrientation(bmpBitmap, null, null, picturePath);

					imgList.add(picturePath);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			// Switches to video mode and replaces every picture with one thumbnail path made by
			// swapping ".mp4" for ".png", so "/v/a.mp4" becomes "/v/a.png"; that path is what the
			// grid shows and what submit uploads as the image part.
			case 556: {// 视频来自小视频
				if (data != null && data.getExtras() != null) {
					videoPath = data.getExtras().getString("video_path");
					Logger.d(TAG, "videoPath="+videoPath);
					if(!TextUtils.isEmpty(videoPath)) {
						mediatype = fileType_video;
						imgList.clear();
						imgList.add(videoPath.replace(".mp4",".png"));

						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
			mSlidingLayer.closeLayer(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the camera target so onCreate can restore it if the activity is recreated before
		// the camera result arrives.
		if (mCurrentPhotoFile != null) {
			outState.putString("picPath", mCurrentPhotoFile.getPath());
		}
		super.onSaveInstanceState(outState);
	}

    /**
     * Writes a reduced copy of the picture to a cache file named by the current time and uploads
     * it to AvatarService with the uid and filename; the result arrives in onUploadListener.
     */
    private void avatarUpload(String photo) throws IOException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        param.put("filename", System.currentTimeMillis() + ".png");
        File temp = new File(FileCacheUtil.getInstance().getPicCacheDir() + System.currentTimeMillis() + ".png");
        temp.deleteOnExit();
        ImageTools.compressBmpToFile(ImageTools.getSmallBitmap(photo), temp);
        UploadTools
                .getInstance()
                .uploadFile(temp, HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService", param,
                        "image", onUploadListener);
    }

    /**
     * An empty path returns without starting an upload.
     */
    private void fileUpload(String filepath, String fileType) {
    	if(TextUtils.isEmpty(filepath)){
    		return;
    	}
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        // The filename is the text after the last slash, so "/sdcard/v/a.mp4" gives "a.mp4"; a
        // path with no slash gives lastIndexOf -1 and the whole path is used.
        param.put("filename",filepath.substring(filepath.lastIndexOf("/")+1,filepath.length()));
        UploadTools
                .getInstance()
                .uploadFile(new File(filepath), HttpUrls.BaseMediaUrl + "/MediaServer/service/FileService", param,
                		fileType, onUploadListener);
    }

	private OnUploadListener onUploadListener = new OnUploadListener() {
		@Override
		public void onUploadProcess(int uploadSize) {

		}

		@Override
		public void initUpload(int fileSize) {

		}

		// Synchronized: the uploads run on several worker threads, and each success counts uploadNum.
		@Override
		public synchronized void onUploadDone(int responseCode, String message,String fileType) {
			switch (responseCode) {
				case 1:// 上传成功
					Logger.d(TAG, message);
					try {
						// Image mode parses each response as JSON and stores its "data" object;
						// video mode stores the raw response text under "picture" or "video" by
						// the file type that finished.
						if (fileType_image.equals(mediatype)) {
							JSONObject object = new JSONObject(message);
							JSONObject data = object.getJSONObject("data");
							// The index equals the count of earlier successes, so each response is
							// appended in completion order. Each submit starts a new array.
							picJSONArray.put(uploadNum,data);
							uploadNum++;

							// With picnum 3 the third success makes uploadNum 3, so the array is
							// serialized into imageUrls and the post is sent once.
							if (uploadNum == picnum) {
								imageUrls = picJSONArray.toString();
								httpRequest();
							}
						}else{
							uploadNum++;
							if (fileType_image.equals(fileType)) {
								videoUrlObject.put("picture",message);
							}else if(fileType_video.equals(fileType)){
								videoUrlObject.put("video",message);
							}
							// Video mode posts as soon as two uploads have succeeded, whichever of
							// the two finishes first.
							if (uploadNum >= 2) {
								httpRequest();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:// 上传失败
					// Failure callbacks hand the button, toast and dialog work to the UI thread
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							titleBarView.getRightBtn().setClickable(true);
							titleBarView.getRightBtn().setEnabled(true);
							ToastUtil.toastL(getApplicationContext(), "上传失败");
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					break;
				case 2:// 文件不存在
					runOnUiThread(new Runnable() {
						public void run() {
							titleBarView.getRightBtn().setClickable(true);
							titleBarView.getRightBtn().setEnabled(true);
							ToastUtil.toastL(getApplicationContext(), "文件不存在");
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					break;
			}
		}

		@Override
		public void onUploadCancer(Object cancerCause) {

		}
	};

	/**
	 * Posts the form: uid and token come from the application's preference map, device, time and
	 * sign from NetTools.getmap, the three text fields go untrimmed, and the four choice fields
	 * are read by view id.
	 */
	private void httpRequest() {
    	RequestParams requestParams = new RequestParams();
    	Map<String, String> map_all = NetTools.getmap(PlazaSendActivity.this);
    	requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
    	requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
    	requestParams.put("device", map_all.get("device"));
    	requestParams.put("time", map_all.get("time"));
    	requestParams.put("sign", map_all.get("sign"));
    	requestParams.put("content", companyIntroduceET.getText().toString());
    	requestParams.put("project", merchantProjectET.getText().toString());
    	requestParams.put("policy", merchantPolicyET.getText().toString());
    	requestParams.put("city", getTextStr(R.id.city));
    	requestParams.put("type", getTextStr(R.id.type));
    	requestParams.put("business", getTextStr(R.id.industry));
    	requestParams.put("money", getTextStr(R.id.money));
    	requestParams.put("mediatype", mediatype);
    	// The video parameter is sent only when both the picture and video responses were stored;
    	// "picture" always carries imageUrls.
    	if (!videoUrlObject.isNull("video") && !videoUrlObject.isNull("picture") ) {
			requestParams.put("video", videoUrlObject.toString());
		}
		requestParams.put("picture", imageUrls);
    	Logger.d(TAG, requestParams.toString());
    	HttpRestClient.postHttpHuaShangha(PlazaSendActivity.this, "plazawrite.action", requestParams, new JsonHttpResponseHandler() {
    		@Override
    		public void onSuccess(JSONObject response) {
    			super.onSuccess(response);
    			Logger.d(TAG, "plazawrite:" + response.toString());
    			// The success callback switches to the UI thread before touching the dialog and
    			// button; a result other than 1 shows a failure toast and keeps the form open.
    			PlazaSendActivity.this.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					if (dialog != null && dialog.isShowing()) {
							dialog.cancel();
						}
    					titleBarView.getRightBtn().setClickable(true);
						titleBarView.getRightBtn().setEnabled(true);
    					if (response.optInt("result") != 1) {
    						ToastUtil.toastL(getApplicationContext(), "发布失败");
    						return;
    					}
    					Intent intent = getIntent();
    					// Returns the launching intent with MerchantsListFragment.RESULT_CODE_SEND
    					// so the caller can react to the new post.
    					setResult(MerchantsListFragment.RESULT_CODE_SEND, intent);
    					finish();
    				}
    			});
    		}

    		@Override
    		public void onFailure(Throwable error, String errorResponse) {
    			if (dialog != null && dialog.isShowing()) {
    				dialog.cancel();
    			}
    			titleBarView.getRightBtn().setClickable(true);
    			titleBarView.getRightBtn().setEnabled(true);
    			ToastUtil.toastL(getApplicationContext(), "发布失败");
    		}
    	});
    }
    
    /**
     * Removes duplicate paths while keeping first occurrences in order, so [a, b, a, c] becomes
     * [a, b, c]; the argument list is rewritten in place.
     */
    public List<String> removeDuplicateWithOrder(List list){
		Set set = new HashSet();
		List<String> newList = new ArrayList<String>();
		List<String> newtoList = new ArrayList<String>();

		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			if (set.add(element)) {
				newList.add((String)element);
			}
		}
		list.clear();
		list.addAll(newList);
		// 最多保留前9张
		if (list.size() > 9) {
			for (int i = 0; i < 9; i++) {
				newtoList.add((String) list.get(i));
			}
			Toast.makeText(PlazaSendActivity.this, "最多放入9张图片", Toast.LENGTH_SHORT).show();
			list.clear();
			return newtoList;
		}
		return list;
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the progress dialog's window from outliving the destroyed
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
