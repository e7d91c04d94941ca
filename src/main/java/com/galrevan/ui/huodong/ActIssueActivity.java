/*
 * Builds and sends a form that publishes an activity. The form holds a title, content, an address
 * from ActSite, a group from SelectGroup, three times from TimePick, a people limit from a popup,
 * and a logo taken from the album or the camera. Tapping the header's right button checks the
 * fields in a fixed order and compares the three times. It then calls checkBitmap, and potoUpload
 * compresses the logo to a cache file and uploads it. When onUploadDone receives code 1, it reads
 * the small and large picture names and calls httpRequest, which posts everything to
 * addactivity.action. The progress dialog stays up from the start of the upload until the post is
 * answered or a step fails.
 */
package com.galrevan.ui.huodong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.FileCacheUtil;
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
import com.galrevan.sqlite.SharePreferenceManager;
import com.galrevan.ui.base.BaseXMPPFragment;
import com.galrevan.ui.base.BaseXMPPFragmentActivity;
import com.galrevan.ui.subpage.ActSite;
import com.galrevan.utils.DialogUtil;
import com.galrevan.utils.ImageTools;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.TakePhotoUtil;
import com.galrevan.utils.corp.CropParams;
import com.galrevan.views.TitleBarView;
import com.galrevan.views.dialog.MenuDialog;
import com.galrevan.views.timepick.TimePick;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//活动
public class ActIssueActivity extends BaseXMPPFragmentActivity implements OnClickListener {
	// 方圆地址
	private RelativeLayout issueactivity_rela_site;
	// 标题和内容
	protected EditText issueactivity_deit_title;
	protected EditText issueactivity_deit_content;
	// 添加图片
	protected ImageView issueactivity_image_click;
	//发布时间
	private RelativeLayout issueactivity_rela_begin_date;
	private RelativeLayout issueactivity_rela_finish_date;
	private RelativeLayout issueactivity_rela_apply_finish_date;
	private RelativeLayout issueactivity_rela_people_astrict;
	
	protected TitleBarView mHeader;
	protected TextView issueactivity_text_peoples;
	protected TextView issueactivity_text_begins;
	protected TextView issueactivity_text_finishs;
	protected TextView issueactivity_text_applys;
	protected TextView issueactivity_text_sites;
	/**
	 * Set only by getImageFromUri, checked by checkBitmap before any upload, and recycled in
	 * onDestroy.
	 */
	protected Bitmap tempBitmap;			//上传活动logo到服务器
	protected File uploadTempFile;			//上传图片缓存
	protected final String fileType_image = "image";	//上传文件类型
	/**
	 * The publish check parses the three time fields with this pattern, so the text TimePick
	 * leaves in them must match it; text that doesn't fit raises ParseException in that handler.
	 */
	protected DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Stays null until SelectGroup answers with request code 11, and the publish check does not
	 * look at it.
	 */
	protected String gid;
	// 环境信息
	protected String token;
	protected String uid;
	private Dialog dialog;
	/**
	 * Both names come from the "data" object of the media server's upload reply and are sent as
	 * largepicture and smallpicture.
	 */
	protected String large;
	protected String small;
	//人数限制
	private RelativeLayout people;
	private PopupWindow mPopupWindow;
	private RelativeLayout item_people_astrict1;
	protected TextView people_astrict_textview1;
	private RelativeLayout item_people_astrict2;
	protected TextView people_astrict_textview2;
	private RelativeLayout item_people_astrict3;
	protected TextView people_astrict_textview3;
	private RelativeLayout item_people_astrict4;
	protected TextView people_astrict_textview4;
	/**
	 * Inflated once in setupView and used again as the content of every new people-limit popup, so
	 * the listeners on its rows are set only once.
	 */
	private View item_people_astrict;
	private LayoutInflater layoutInflater;
	private PreferenceUtils preferences;
	private MenuDialog menuDialog;
	
	private String activityType; //活动模式检测
	
	/**
	 * The value 1 is the request code for the camera, a result code that onActivityResult checks
	 * before RESULT_OK, and the result code this activity sets after a successful post.
	 */
	public static final int RESULTCODE_CAMERO = 1;	//相机拍照返回
	public static final String CAMERO_TEMP = "camero_pic_temp";
	public static final int RESULTCODE_TEKEPICTURE = 2;	//相册返回
	private CropParams mCropParams;
	/**
	 * Keeps the extras of the address picker's reply; only "site" is read from them here.
	 */
	private Bundle siteExtras;
	
	@Override
	public int getFragContainerId() {
		return R.id.frag_content;
	}

	@Override
	public String getDefaultFragmentTag() {
		return "right";
	}

	@Override
	public BaseXMPPFragment getDefaultFragment() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fra_issue_activity);
		// May be null, in which case httpRequest leaves the activityType parameter out.
		activityType=getIntent().getStringExtra("activity_type");
		mCropParams = new CropParams();
		// Must run after setContentView, because setupView looks up every view in that layout.
		setupView();
	}
	
	private void setupViews(View v) {
		// This row belongs to the popup layout, not the activity layout; onClick closes the popup
		// when it is tapped.
		people = (RelativeLayout) v.findViewById(R.id.people_astrict_rela);
		people.setOnClickListener(this);
		
		
		
	}

	protected void setupView() {
		//请求进度条
		dialog = DialogUtil.getCenterProgressDialog(this, R.string.post_activity, true);
		
		//个人基本信息
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		// Both default to an empty string when nothing is stored, and httpRequest sends them as
		// they are; potoUpload takes uid from MyApplication's map instead.
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		//头部
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getRightBtn().setText("发布");
		mHeader.getCenterTitle().setText("发布活动");
		mHeader.getLeftBtn().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		//点击发布按钮
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, and only the first failing one shows a toast. The
				// address and the time/people fields count as unset while they still show their
				// placeholder text, "输入地址" or "请选择".
				if (issueactivity_deit_title.getText().toString().isEmpty()) {
					Toast.makeText(ActIssueActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
				} else if (issueactivity_deit_content.getText().toString().isEmpty()) {
					Toast.makeText(ActIssueActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				} else if (issueactivity_text_sites.getText().toString().equals("输入地址")) {
					Toast.makeText(ActIssueActivity.this, "请输入地址", Toast.LENGTH_SHORT).show();
				} else if (issueactivity_text_begins.getText().toString().equals("请选择")) {
					Toast.makeText(ActIssueActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
				} else if (issueactivity_text_finishs.getText().toString().equals("请选择")) {
					Toast.makeText(ActIssueActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
				} else if (issueactivity_text_peoples.getText().toString().equals("请选择")) {
					Toast.makeText(ActIssueActivity.this, "请选择人数", Toast.LENGTH_SHORT).show();
				} else 	if (issueactivity_text_applys.getText().toString().equals("请选择")) {
					Toast.makeText(ActIssueActivity.this, "请选择截止报名时间", Toast.LENGTH_SHORT).show();
				} else{
					//比较日期
					try {
						// Each field is trimmed and parsed with dateFormat; a ParseException skips
						// all the remaining checks.
						Date begin=dateFormat.parse(issueactivity_text_begins.getText().toString().trim());
						Date end=dateFormat.parse(issueactivity_text_finishs.getText().toString().trim());
						Date apply=dateFormat.parse(issueactivity_text_applys.getText().toString().trim());
						// A begin time of 10:00 and an end time of 10:00 on the same day give
						// equal millis, so >= rejects them; the end must be strictly later.
						if (begin.getTime()>=end.getTime()) {
							ToastUtil.toasts(getApplicationContext(), "结束时间必须大于开始时间");
						} else if(apply.getTime()>=end.getTime()){
							ToastUtil.toasts(getApplicationContext(), "报名截止时间必须小于结束时间");
						} else if (apply.getTime()<=new Date().getTime()) {
							ToastUtil.toasts(getApplicationContext(), "报名截止时间必须必须大于当前时间");
						} else {
							// The upload and the post start only when every check above passes.
							checkBitmap();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		// 方圆地址
		issueactivity_text_sites = (TextView) findViewById(R.id.issueactivity_text_sites);
		//标题
		issueactivity_deit_title = (EditText) findViewById(R.id.issueactivity_deit_title);
		//内容
		issueactivity_deit_content = (EditText) findViewById(R.id.issueactivity_deit_content);
		//图片
		issueactivity_image_click = (ImageView) findViewById(R.id.issueactivity_image_click);
		// The views below all route their taps to this activity's onClick, which switches on the
		// view id.
		issueactivity_image_click.setOnClickListener(this);
		// 方圆地址
		issueactivity_rela_site = (RelativeLayout) findViewById(R.id.issueactivity_rela_site);
		issueactivity_rela_site.setOnClickListener(this);

		// 开始时间
		issueactivity_rela_begin_date = (RelativeLayout) findViewById(R.id.issueactivity_rela_begin_date);
		issueactivity_rela_begin_date.setOnClickListener(this);
		// 结束时间
		issueactivity_rela_finish_date = (RelativeLayout) findViewById(R.id.issueactivity_rela_finish_date);
		issueactivity_rela_finish_date.setOnClickListener(this);
		// 报名截止时间
		issueactivity_rela_apply_finish_date = (RelativeLayout) findViewById(R.id.issueactivity_rela_apply_finish_date);
		issueactivity_rela_apply_finish_date.setOnClickListener(this);
		// 人数限制
		issueactivity_rela_people_astrict = (RelativeLayout) findViewById(R.id.issueactivity_rela_people_astrict);
		issueactivity_rela_people_astrict.setOnClickListener(this);
		// 所属群组
		findViewById(R.id.issueactivity_rela_group).setOnClickListener(this);
		
		issueactivity_text_peoples = (TextView) findViewById(R.id.issueactivity_text_peoples);
		//开始时间
		issueactivity_text_begins = (TextView)findViewById(R.id.issueactivity_text_begins);
		issueactivity_text_finishs = (TextView)findViewById(R.id.issueactivity_text_finishs);
		issueactivity_text_applys = (TextView)findViewById(R.id.issueactivity_text_applys);
		
		layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent so it can serve as a PopupWindow's content view.
		item_people_astrict  = layoutInflater.inflate(R.layout.item_people_astrict, null);
		
		item_people_astrict1 = (RelativeLayout) item_people_astrict.findViewById(R.id.people_astrict_rela1);
		people_astrict_textview1 = (TextView) item_people_astrict.findViewById(R.id.people_astrict_textview1);
		item_people_astrict1.setOnClickListener(this);
		
		item_people_astrict2 = (RelativeLayout) item_people_astrict.findViewById(R.id.people_astrict_rela2);
		people_astrict_textview2 = (TextView) item_people_astrict.findViewById(R.id.people_astrict_textview2);
		item_people_astrict2.setOnClickListener(this);
		
		item_people_astrict3 = (RelativeLayout) item_people_astrict.findViewById(R.id.people_astrict_rela3);
		people_astrict_textview3 = (TextView) item_people_astrict.findViewById(R.id.people_astrict_textview3);
		item_people_astrict3.setOnClickListener(this);
		
		item_people_astrict4 = (RelativeLayout) item_people_astrict.findViewById(R.id.people_astrict_rela4);
		people_astrict_textview4 = (TextView) item_people_astrict.findViewById(R.id.people_astrict_textview4);
		item_people_astrict4.setOnClickListener(this);
		
		// Wires the popup's backdrop row, which closes the popup.
		setupViews(item_people_astrict);
	}

	
	/**
	 * 检测图片
	 */
	protected void checkBitmap() {
		if (tempBitmap == null) {
			ToastUtil.toasts(getApplicationContext(), "请添加活动Logo图片");
		} else {
			// The dialog stays up across the upload. It is closed in onUploadDone on a failed
			// upload, or when the post is answered.
			dialog.show();
			// An IOException can only come from writing the cache file, before any upload starts,
			// so no upload callback will arrive; the dialog has to be closed here.
			try {									//上传图片
				potoUpload(tempBitmap);
			} catch (IOException e) {
				e.printStackTrace();
				dialog.dismiss();
				ToastUtil.toasts(getApplicationContext(), "照片上传失败");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 is treated as a reply from the address picker, started with request
		// code 10, or from SelectGroup (11), and is checked before RESULT_OK. Any other request code that comes back with 1
		// only shows the generic error toast.
		if (resultCode == RESULTCODE_CAMERO) {
			// Reaching the address and group cases needs data to be non-null, since both read from
			// it directly.
			switch (requestCode) {
			case 10:
				siteExtras = data.getExtras();
				issueactivity_text_sites.setText(siteExtras.getString("site"));
				break;
			case 11: // SelectGroup
				gid = data.getStringExtra("gid");
				((TextView) findViewById(R.id.issueactivity_text_group)).setText(data.getStringExtra("select"));
				break;
			default:
				Toast.makeText(this, "未知错误请与管理员联系谢谢！", Toast.LENGTH_SHORT).show();
				break;
			}
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULTCODE_CAMERO:	//拍照返回
				// The camera's reply intent is not used; the photo path comes from the value
				// startCamero saved before launching the camera.
				String temp_imagepath = SharePreferenceManager.getInstence().getStringValue(CAMERO_TEMP, null);
				getImageFromUri(temp_imagepath);
				break;
			case RESULTCODE_TEKEPICTURE://相册返回
				// A cancelled album pick can come back without data, and then nothing changes.
				if (data != null) {
					getImageFromUri(TakePhotoUtil.getPathFromAlbum(this, data));
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * A null path does nothing. If decoding or the orientation fix returns null, tempBitmap ends
	 * up null while the ImageView keeps showing the previous picture, so checkBitmap will ask for
	 * a logo again.
	 */
	private void getImageFromUri(String photoPath){
		if (photoPath!=null) {
			tempBitmap =  ImageTools.getSmallBitmap(photoPath);
			if (tempBitmap!=null) {
				tempBitmap = ImageTools.autoFixOrientation(tempBitmap, null, null, photoPath);
			}else {
				return ;
			}
			if (tempBitmap!=null) {
				issueactivity_image_click.setImageBitmap(tempBitmap);
			}else {
				return ;
			}
		}
	}

	protected void httpRequest() {
		RequestParams requestParams = new RequestParams();
		// Supplies the device, time and sign values added at the end of the parameters.
		Map<String,String> map_all=NetTools.getmap(this);
		requestParams.put("uid", uid);
		requestParams.put("token", token);
		requestParams.put("title", issueactivity_deit_title.getText().toString());
		requestParams.put("address", issueactivity_text_sites.getText().toString());
		requestParams.put("gid", gid);
		requestParams.put("begintime", issueactivity_text_begins.getText().toString());
		requestParams.put("endtime", issueactivity_text_finishs.getText().toString());
		requestParams.put("joinendtime", issueactivity_text_applys.getText().toString());
		// Sends the shown text of the chosen popup option, as copied in by onClick.
		requestParams.put("limit", issueactivity_text_peoples.getText().toString());
		requestParams.put("smallpicture", small);
		requestParams.put("largepicture", large);
		requestParams.put("content", issueactivity_deit_content.getText().toString());
		if (activityType !=null) {
			requestParams.put("activityType", activityType);
		}
		requestParams.put("device",map_all.get("device") );
		requestParams.put("time",map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		// Reached from onUploadDone, after small and large have been filled from the upload reply.
		HttpRestClient.postHttpHuaShangha(this, "addactivity.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if(dialog.isShowing())
							dialog.cancel();
						// Only a result of exactly "1" counts as success. optString gives "" for a
						// missing key, so a reply without result shows the failure toast.
						if (!"1".equals(response.optString("result"))) {
							ToastUtil.toasts(getApplicationContext(), "发布失败");
							return;
						}
						// Reuses the launching intent as the reply, adding sign "0" and finishing
						// with result code 1.
						Intent intent=getIntent();
						Bundle b =new Bundle();
						b.putString("sign", "0");
						intent.putExtras(b);
						ActIssueActivity.this.setResult(1,intent);
						ActIssueActivity.this.finish();
					}

					@Override
					public void onFailure(Throwable e, String errorResponse) {
						if(dialog.isShowing())
							dialog.cancel();
						ToastUtil.toasts(getApplicationContext(), "发布失败");
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						// A JSON error reply is turned into a string and handled like the string
						// failure above.
						onFailure(e, errorResponse.toString());
					}

				});

	}
	
	private void startCamero() {
		// intentToCamera returns the path the photo will be written to; saving it lets
		// onActivityResult find the file.
		String imgPath = TakePhotoUtil.intentToCamera(ActIssueActivity.this, RESULTCODE_CAMERO);
		SharePreferenceManager.getInstence().saveStringValue(CAMERO_TEMP, imgPath);
	}
	private void selectPic(){
		TakePhotoUtil.intentToAlbum(this, RESULTCODE_TEKEPICTURE);
	}
	
	/**
     * 裁剪图片
     *@param uri
     *@param outputX 输出宽度
     *@param outputY 输出高度
     *@param requestCode 回调标识
     */

	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks a crop activity for a square image (aspect 100 by 100), scaled to outputX by
		// outputY, with return-data set so the bitmap comes back in the reply extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 100);
		intent.putExtra("aspectY", 100);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	protected void potoUpload(Bitmap photo) throws IOException {
		Map<String, String> param = new HashMap<String, String>();

		// Unlike httpRequest, the uploader's uid comes from MyApplication's preference map.
		param.put("uid",MyApplication.getInstance().getPerferceMap().get("uid"));
		// The file name is the current time in milliseconds followed by ".pic".
		param.put("filename", System.currentTimeMillis() + ".pic");

		// The name is fixed, so each upload overwrites the same cache file.
		uploadTempFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), "temp_upload.jpg");

		// Any IOException thrown while writing the file reaches checkBitmap, which closes the
		// dialog.
		ImageTools.compressBmpToFile(photo, uploadTempFile);
		// 上传图片服务地址拼接
		UploadTools.getInstance().uploadFile(
				uploadTempFile,
				HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService",
				param, fileType_image, onUploadListener);
	}

	/**
	 * 图片上传监听
	 */
	private OnUploadListener onUploadListener = new OnUploadListener() {

		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void onUploadDone(int responseCode, String message, String fileType) {
			// The upload callback can run off the main thread, so the failure paths below move to
			// it with runOnUiThread before touching the dialog.
			switch (responseCode) {
			// Response code 1 goes on: only uploads tagged with fileType_image, the type passed in
			// potoUpload, go on to the post. Any other code ends the upload with a message.
			case 1:
				if (fileType != null && fileType.equals(fileType_image)) {
					JSONObject data;
					try {
						// A reply such as {"data":{"small":...,"large":...}} is needed; a missing
						// key throws JSONException and is reported as a failed upload.
						data = new JSONObject(message).getJSONObject("data");
						small = data.getString("small");
						large = data.getString("large");
						httpRequest();
					} catch (JSONException e) {
						runOnUiThread(new Runnable() { // 回调不在主线程
							public void run() {
								dialog.dismiss();
								ToastUtil.toasts(getApplicationContext(), "照片上传失败");
							}
						});
						e.printStackTrace();
					}

					// deleteOnExit only schedules removal for when the VM exits; it runs whether
					// or not the reply parsed.
					uploadTempFile.deleteOnExit();
				}
				break;
			default: // 上传失败: 回到主线程关闭进度框
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						ToastUtil.toasts(getApplicationContext(), "照片上传失败");
					}
				});
				break;
			}
		}

		@Override
		public void onUploadCancer(Object errorEntity) {
			// A cancel is reported through onUploadDone with UploadTools.UPLOAD_FAILED and the
			// image file type.
			onUploadDone(UploadTools.UPLOAD_FAILED, null, fileType_image);
		}

		@Override
		public void initUpload(int fileSize) {
		};
	};

	// popupwindow
	private void getPopupWindowInstance(int type,View v) {
		// Only passes through to initPopuptWindow; the caller shows the type 1 popup itself.
		initPopuptWindow(type,v);
	}

 	private void initPopuptWindow(int type ,View v) {
 		// Type 1 builds a new full-screen, focusable popup around the shared item_people_astrict
 		// view each time it is called; the argument v is not used in this branch.
 		if (type ==1) {
			mPopupWindow = new PopupWindow(item_people_astrict, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	 		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	 		mPopupWindow.setOutsideTouchable(true);
	 		mPopupWindow.setFocusable(true);
		}else if(type ==3){
			// Type 3 inflates a fresh photo-source sheet and shows it at once at the bottom of v,
			// so v must not be null here.
			View view = LayoutInflater.from(this).inflate(R.layout.view_selectphotos, null);
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			// Each row of the sheet closes it, and the album and camera rows first start their
			// pickers.
			RelativeLayout astrict_rela = (RelativeLayout) view.findViewById(R.id.astrict_rela);
			astrict_rela.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			RelativeLayout tv_takepic = (RelativeLayout) view.findViewById(R.id.tv_takepic);
			tv_takepic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPic();
					mPopupWindow.dismiss();
				}
			});

			RelativeLayout tv_takecamero = (RelativeLayout) view.findViewById(R.id.tv_takecamero);
			tv_takecamero.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startCamero();
					mPopupWindow.dismiss();
				}
			});
			RelativeLayout tv_cance = (RelativeLayout) view.findViewById(R.id.tv_cance);
			tv_cance.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		}
 	}
 	
 	/**
 	 * Built on first use and kept afterwards. The first entry opens the album and the second the
 	 * camera; the third label is null.
 	 */
 	private void initMenuDialog() {
		menuDialog = new MenuDialog(this);
		menuDialog.setTextText("从相册选择", "拍照", null);
		menuDialog.setMenuOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
				selectPic();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
				startCamero();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.issueactivity_image_click://点击图片
			// The dialog is created once, on the first tap, and shown again on later taps.
			if (menuDialog ==null) {
				initMenuDialog();
			}
			menuDialog.show();
			break;
		case R.id.issueactivity_rela_site:
			Intent intentActSite = new Intent(this, ActSite.class);
			// Request code 10 is the one onActivityResult reads the "site" extra for.
			this.startActivityForResult(intentActSite, 10);
			this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.issueactivity_rela_group:
			// Request code 11 is the one onActivityResult reads gid and select for.
			startActivityForResult(new Intent(this, SelectGroup.class), 11);
			break;
		case R.id.issueactivity_rela_begin_date:
			// TimePick is given the TextView that the publish check later parses with dateFormat.
			TimePick.showTime(this, issueactivity_text_begins, "开始时间");
			break;
		case R.id.issueactivity_rela_finish_date:
			TimePick.showTime(this, issueactivity_text_finishs, "结束时间");
			break;
		case R.id.issueactivity_rela_apply_finish_date:
			TimePick.showTime(this, issueactivity_text_applys, "报名截止时间");
			break;	
		case R.id.issueactivity_rela_people_astrict:
			// Type 1 ignores the view argument, so passing null is fine; the popup is then shown
			// here, anchored to the tapped row.
			getPopupWindowInstance(1,null);
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;	
			
		case R.id.people_astrict_rela:
			mPopupWindow.dismiss();
			break;	
		case R.id.people_astrict_rela1:
			// Each option copies its label into the people field, replacing the "请选择" placeholder
			// the publish check looks for, and then closes the popup.
			issueactivity_text_peoples.setText(people_astrict_textview1.getText().toString());
			mPopupWindow.dismiss();
			break;	
		case R.id.people_astrict_rela2:
			issueactivity_text_peoples.setText(people_astrict_textview2.getText().toString());
			mPopupWindow.dismiss();
			break;	
		case R.id.people_astrict_rela3:
			issueactivity_text_peoples.setText(people_astrict_textview3.getText().toString());
			mPopupWindow.dismiss();
			break;	
		case R.id.people_astrict_rela4:
			issueactivity_text_peoples.setText(people_astrict_textview4.getText().toString());
			mPopupWindow.dismiss();
			break;	
		// Any view id not listed above ends up here.
		default:
			Toast.makeText(this, "未知错误请与管理员联系谢谢！", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the logo's pixel memory once the screen is gone; the recycled check avoids
		// recycling it twice.
		if (tempBitmap !=null && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
			tempBitmap = null;
		}
		if (uploadTempFile!=null && uploadTempFile.exists()) {
			// This also only schedules the cache file for deletion when the VM exits.
			uploadTempFile.deleteOnExit();
			uploadTempFile = null;
		}
	}
}
