/*
 * Screen for editing the signed-in user's profile, filled from a MinePerson passed in the "user"
 * intent extra. Text fields are edited in child activities started for a result, and
 * onActivityResult copies the returned value into the matching label and, for most fields, into
 * person. Sex changes and avatar changes are posted here to setvcard.action with the stored uid
 * and token on DefaultThreadPool. An avatar goes camera or gallery, then crop, then a compressed
 * upload to the media server, then a second request that saves the returned URLs. Any saved change
 * sets activity result 12 for the caller.
 */
package com.galrevan.ui.personal.son_page;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.FileCacheUtil;
import com.and.base.util.Logger;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.Dlog;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.actionParser.PersonageRedactParse;
import com.galrevan.bean.MinePerson;
import com.galrevan.utils.DialogUtil;
import com.galrevan.utils.ImageTools;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.corp.BasePhotoCropActivity;
import com.galrevan.utils.corp.CropHelper;
import com.galrevan.utils.corp.CropParams;
import com.galrevan.views.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人资料页面
 */
public class EditPersonActivity extends BasePhotoCropActivity implements
		View.OnClickListener {
	/**
	 * Tag for Logger output in the crop callbacks.
	 */
	private final String TAG = EditPersonActivity.class.getCanonicalName();
	/**
	 * Intent extra keys sent to the child editors; a returned value is read back with
	 * EDIT_INPUT_KEY or EDIT_SELECT_KEY, depending on which child activity produced it.
	 */
	public static final String EDIT_INPUT_TITLE = "input_title";
	public static final String EDIT_INPUT_KEY = "input_key";
	public static final String EDIT_INPUT_SIGN = "input_sign";
	public static final String EDIT_SELECT_KEY = "select_key";
	public static final String EDIT_SELECT_SIGN = "select_sign";
	/**
	 * Result code a child editor must return; onActivityResult ignores any other result code.
	 */
	public static final int RESULT_CODE_SUCCESS = 0x99;
	/**
	 * Each request code is both the startActivityForResult code and the value of the sign extra,
	 * so the child receives the same number that onActivityResult later switches on.
	 */
	public static final int INDUSTRY_REQUEST_CODE = 0x123;
	public static final int AREA_REQUEST_CODE = 0x124;
	public static final int NAME_REQUEST_CODE = 0x125;
	public static final int OFFICE_REQUEST_CODE = 0x126;
	public static final int ADDR_REQUEST_CODE = 0x127;
	public static final int PHONE_REQUEST_CODE = 0x128;
	public static final int COM_NAME_REQUEST_CODE = 0x129;
	public static final int MONEY_REQUEST_CODE = 0x130;
	private ImageView ivBack;// 返回按钮
	// 内容布局
	private RelativeLayout rlName, rlGender, rlArea, rlInustry, rlOffice,
			rlComName, rlComPhone, rlComAddr;
	// 头像布局
	private LinearLayout llAvatar;
	// 内容布局-控件
	private CircleImageView circivAvatar;
	private TextView tvNickName, tvGender, tvArea, tvIndustry, tvComOffice,
			tvComName, tvComPhone, tvComAddr;
	private RelativeLayout concernMoney;
	private TextView tvConcMoney;
	/**
	 * Profile being edited; its setters are updated after child edits so the next child sees the
	 * new value as current_value.
	 */
	private MinePerson person;
	private AsyncHttpPost httpPost;
	/**
	 * Rebuilt on each profile request, so the most recent request replaces the previous list.
	 */
	private List<RequestParameter> requestparam;
	private String uid;
	private String token;
	/**
	 * Avatar source menu, built on first use and reused for later clicks.
	 */
	private Dialog hDialog;
	/**
	 * Single toast reused by showToast so a new message replaces the shown one.
	 */
	private Toast mToast;
	private PreferenceUtils preferences;
	/**
	 * Crop settings shared with the base class through getCropParams; its uri is both the camera
	 * output and the file decoded after cropping.
	 */
	private CropParams mCropParams;
	private Button sFrom_Take, sFrom_Album, sFrom_Cancel;
	private View vSend_pic;
	// 头像图片
	private Bitmap head_bitmap;

	/**
	 * Created at field initialisation, so it takes the activity as context before onCreate runs.
	 */
	protected ImageLoader mImageLoader = new ImageLoader(this);

	/**
	 * File type tag passed with the upload and compared in onUploadDone; only uploads tagged with
	 * it are handled.
	 */
	private final String fileType_image = "image";
	/**
	 * Compressed avatar file written before upload and scheduled for deletion in onDestroy.
	 */
	private File uploadTempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_person);
		// Crop params are created before anything else, because the avatar buttons read
		// mCropParams.uri.
		mCropParams = new CropParams();
		mCropParams.crop = "true";
		// Order matters: person and the credentials must be loaded and the views bound before
		// initializeData fills them.
		getParam();
		initializeView();
		initAvatarView();
		initializeData();

	}

	/**
	 * Inflates the avatar menu content once; editAvatar wraps this same view in hDialog, so this
	 * must run before the first avatar click.
	 */
	private void initAvatarView() {
		vSend_pic = LayoutInflater.from(this).inflate(
				R.layout.dialog_choice_avatar, null);
		sFrom_Take = (Button) vSend_pic
				.findViewById(R.id.btn_choice_head_icon_takephoto);
		sFrom_Album = (Button) vSend_pic
				.findViewById(R.id.btn_choice_head_icon_album);
		sFrom_Cancel = (Button) vSend_pic
				.findViewById(R.id.btn_choice_head_icon_cancel);
		sFrom_Take.setOnClickListener(this);
		sFrom_Album.setOnClickListener(this);
		sFrom_Cancel.setOnClickListener(this);

	}

	private void getParam() {
		Intent intent = getIntent();
		person = (MinePerson) intent.getSerializableExtra("user");
		// The activity requires the "user" extra; without it this call throws before any view is
		// set up.
		Log.i("isme", person.toString());
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		// Missing credentials fall back to empty strings and are still sent with every request.
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
	}

	/**
	 * 控件初始化
	 */
	private void initializeView() {
		// Binds every editable row and label; the activity itself is the click listener for all of
		// them and onClick dispatches by view id.
		ivBack = (ImageView) findViewById(R.id.iv_edit_back);

		rlName = (RelativeLayout) findViewById(R.id.rl_edit_name);
		rlGender = (RelativeLayout) findViewById(R.id.rl_edit_gender);
		rlArea = (RelativeLayout) findViewById(R.id.rl_edit_area);
		rlInustry = (RelativeLayout) findViewById(R.id.rl_edit_industry);
		rlOffice = (RelativeLayout) findViewById(R.id.rl_edit_office);
		rlComName = (RelativeLayout) findViewById(R.id.rl_edit_company_name);
		rlComPhone = (RelativeLayout) findViewById(R.id.rl_edit_contact_phone);
		rlComAddr = (RelativeLayout) findViewById(R.id.rl_edit_company_address);
		concernMoney = (RelativeLayout) findViewById(R.id.intres_money);

		llAvatar = (LinearLayout) findViewById(R.id.ll_edit_avatar);

		tvNickName = (TextView) findViewById(R.id.tv_edit_nick_name);
		tvGender = (TextView) findViewById(R.id.tv_edit_gender);
		tvArea = (TextView) findViewById(R.id.tv_edit_area);
		tvIndustry = (TextView) findViewById(R.id.tv_edit_industry);
		tvComOffice = (TextView) findViewById(R.id.tv_edit_office);
		tvComName = (TextView) findViewById(R.id.tv_edit_company_name);
		tvComPhone = (TextView) findViewById(R.id.tv_edit_contact_phone);
		tvComAddr = (TextView) findViewById(R.id.tv_edit_company_addr);
		tvConcMoney = (TextView) findViewById(R.id.tv_edit_money);

		circivAvatar = (CircleImageView) findViewById(R.id.circle_iv_edit_avatar);

		concernMoney.setOnClickListener(this);
		rlName.setOnClickListener(this);
		rlGender.setOnClickListener(this);
		rlArea.setOnClickListener(this);
		rlInustry.setOnClickListener(this);
		rlOffice.setOnClickListener(this);
		rlComName.setOnClickListener(this);
		rlComPhone.setOnClickListener(this);
		rlComAddr.setOnClickListener(this);
		llAvatar.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initializeData() {
		tvNickName.setText(person.getName());
		// Anything other than "male" (any case) or "男" shows "女", including a null sex; for
		// example "Male" shows "男" and null shows "女".
		if ("male".equalsIgnoreCase(person.getSex()) || "男".equals(person.getSex())) {
			tvGender.setText("男");
		} else {
			tvGender.setText("女");
		}
		tvArea.setText(person.getCity());
		tvIndustry.setText(person.getAtbusiness());
		tvComOffice.setText(person.getPosition());
		tvComName.setText(person.getCompanyname());
		tvComPhone.setText(person.getCompanytel());
		tvComAddr.setText(person.getCompanyaddress());
		tvConcMoney.setText(person.getAmount());

		// Loads the small avatar URL into the round view with a corner radius of 10.
		mImageLoader.DisplayImage_Corner(person.getSmallavatar(), circivAvatar,
				false, 10.0F);

	}

	@Override
	public void onClick(View view) {
		// Text fields open EditInputActivity with a title and the current value; area, industry
		// and amount open EditSelecActivity with only the sign extra.
		switch (view.getId()) {
		case R.id.iv_edit_back:// 返回按钮
			finish();
			break;
		case R.id.ll_edit_avatar:// 头像布局
			editAvatar();
			break;
		case R.id.rl_edit_name:// 姓名布局
			Intent nameI = new Intent(this, EditInputActivity.class);
			nameI.putExtra(EDIT_INPUT_SIGN, NAME_REQUEST_CODE);
			nameI.putExtra(EDIT_INPUT_TITLE, "昵称");
			nameI.putExtra("current_value", person.getName());
			startActivityForResult(nameI, NAME_REQUEST_CODE);
			break;
		case R.id.rl_edit_gender:// 性别布局
			selectSex();
			break;
		case R.id.rl_edit_area:// 地区布局
			Intent areaI = new Intent(this, EditSelecActivity.class);
			areaI.putExtra(EDIT_SELECT_SIGN, AREA_REQUEST_CODE);
			startActivityForResult(areaI, AREA_REQUEST_CODE);
			break;
		case R.id.rl_edit_industry:// 行业布局
			Intent industryI = new Intent(this, EditSelecActivity.class);
			industryI.putExtra(EDIT_SELECT_SIGN, INDUSTRY_REQUEST_CODE);
			startActivityForResult(industryI, INDUSTRY_REQUEST_CODE);
			break;
		case R.id.intres_money://投资金额
			Intent moneyI = new Intent(this, EditSelecActivity.class);
			moneyI.putExtra(EDIT_SELECT_SIGN, MONEY_REQUEST_CODE);
			startActivityForResult(moneyI, MONEY_REQUEST_CODE);
			break;
		case R.id.rl_edit_office:// 职务布局
			Intent officeI = new Intent(this, EditInputActivity.class);
			officeI.putExtra(EDIT_INPUT_SIGN, OFFICE_REQUEST_CODE);
			officeI.putExtra(EDIT_INPUT_TITLE, "公司职务");
			officeI.putExtra("current_value", person.getPosition());
			startActivityForResult(officeI, OFFICE_REQUEST_CODE);
			break;
		case R.id.rl_edit_company_name:// 公司名称布局
			Intent comnameI = new Intent(this, EditInputActivity.class);
			comnameI.putExtra(EDIT_INPUT_SIGN, COM_NAME_REQUEST_CODE);
			comnameI.putExtra(EDIT_INPUT_TITLE, "公司名称");
			comnameI.putExtra("current_value", person.getCompanyname());
			startActivityForResult(comnameI, COM_NAME_REQUEST_CODE);
			break;
		case R.id.rl_edit_contact_phone:// 联系电话布局
			Intent phoneI = new Intent(this, EditInputActivity.class);
			phoneI.putExtra(EDIT_INPUT_SIGN, PHONE_REQUEST_CODE);
			phoneI.putExtra(EDIT_INPUT_TITLE, "联系电话");
			phoneI.putExtra("current_value", person.getCompanytel());
			startActivityForResult(phoneI, PHONE_REQUEST_CODE);
			break;
		case R.id.rl_edit_company_address:// 企业地址布局
			Intent addrI = new Intent(this, EditInputActivity.class);
			addrI.putExtra(EDIT_INPUT_SIGN, ADDR_REQUEST_CODE);
			addrI.putExtra(EDIT_INPUT_TITLE, "企业地址");
			addrI.putExtra("current_value", person.getCompanyaddress());
			startActivityForResult(addrI, ADDR_REQUEST_CODE);
			break;
		case R.id.btn_choice_head_icon_takephoto:
			// Each menu button first closes the menu, so it never stays on screen over the camera
			// or gallery.
			if (hDialog != null && hDialog.isShowing())
				hDialog.dismiss();
			// Any earlier crop output at the shared uri is cleared so the new capture or crop does
			// not pick up an old file.
			CropHelper.clearCachedCropFile(mCropParams.uri);
			Intent captureIntent = CropHelper.buildCaptureIntent(mCropParams.uri);
			startActivityForResult(captureIntent, CropHelper.REQUEST_CAMERA);
			break;
		case R.id.btn_choice_head_icon_album:
			if (hDialog != null && hDialog.isShowing())
				hDialog.dismiss();
			CropHelper.clearCachedCropFile(mCropParams.uri);
			// The gallery path starts directly with REQUEST_CROP, while the camera path starts
			// with REQUEST_CAMERA; super.onActivityResult receives both codes.
			Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
			startActivityForResult(intent, CropHelper.REQUEST_CROP);
			break;
		case R.id.btn_choice_head_icon_cancel:
			if (hDialog != null && hDialog.isShowing())
				hDialog.dismiss();
			break;
		}
	}

	/**
	 * Receives the media server's answer; only response code 1 for an image upload leads to saving
	 * the avatar, and other codes are silently dropped.
	 */
	private OnUploadListener onUploadListener = new OnUploadListener() {

		@Override
		public void onUploadDone(int responseCode, String message,
				String fileType) {
			switch (responseCode) {
			case 1: {

				if (fileType != null) {
					if (fileType.equals(fileType_image)) {
						JSONObject json;
						try {
							json = new JSONObject(message);
							JSONObject j_data = json.getJSONObject("data");
							String smallavatar = j_data.getString("small");
							String largeavatar = j_data.getString("large");
							// Example: small "a.jpg" and large "b.jpg" give
							// {smallavatar:"a.jpg",largeavatar:"b.jpg"}, with unquoted keys, which
							// is then sent as the data parameter.
							String data = String.format(
									"{%s:\"%s\",%s:\"%s\"}", "smallavatar",
									smallavatar, "largeavatar", largeavatar);
							httpRequest(data, null);
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed upload reply shows a failure toast on the UI thread and
							// no profile request is made.
							runOnUiThread(new Runnable() { // 回调不在主线程
								public void run() {
									Toast.makeText(EditPersonActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			}
				break;
			default:
				break;
			}
		}

		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void initUpload(int fileSize) {
		}

		@Override
		public void onUploadCancer(Object result) {
		}
	};

	// 选择性别对话框
	private void selectSex() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_select_sex, null);

		// A new dialog is built on each tap, so the tick marks always reflect the current label.
		Dialog dialogSex = new Dialog(this, R.style.confirm_dialog);
		dialogSex.setCancelable(true);
		dialogSex.setCanceledOnTouchOutside(true);
		// Width is 80% of the screen; the height is MATCH_PARENT.
		dialogSex.setContentView(
				view,
				new LinearLayout.LayoutParams(getScreenLocation(
						EditPersonActivity.this), LinearLayout.LayoutParams.MATCH_PARENT));
		dialogSex.show();

		ImageView ivMale = (ImageView) view.findViewById(R.id.iv_edit_sex_male);
		ImageView ivFemale = (ImageView) view
				.findViewById(R.id.iv_edit_sex_female);
		// The tick is chosen from the label text rather than person, so it follows changes already
		// saved in this screen.
		if ("男".equals(tvGender.getText().toString())) {
			ivMale.setVisibility(View.VISIBLE);
			ivFemale.setVisibility(View.GONE);
		} else {
			ivFemale.setVisibility(View.VISIBLE);
			ivMale.setVisibility(View.GONE);
		}
		RelativeLayout rlMale = (RelativeLayout) view
				.findViewById(R.id.rl_edit_sex_male);
		RelativeLayout rlFemale = (RelativeLayout) view
				.findViewById(R.id.rl_edit_sex_female);
		// Each row gets its own listener that holds the dialog so a successful request can close
		// it.
		rlMale.setOnClickListener(new SexListener(dialogSex));
		rlFemale.setOnClickListener(new SexListener(dialogSex));

	}

	/**
	 * Handles a tap on a sex row: picking the sex already shown just closes the dialog; otherwise
	 * the change is posted and the dialog is closed only on success.
	 */
	class SexListener implements View.OnClickListener {
		Dialog dialog;

		public SexListener(Dialog d) {
			this.dialog = d;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_edit_sex_male:// 男
				// For male this builds {sex:"男"}; the same value is passed on so the label can be
				// updated after the server accepts it.
				if (!"男".equals(tvGender.getText().toString())) {
					String data = String.format("{%s:\"%s\"}", "sex", "男");

					httpRequest(data, "男", dialog);

				} else {
					dialog.dismiss();
				}
				break;
			case R.id.rl_edit_sex_female:// 女
				if (!"女".equals(tvGender.getText().toString())) {
					String data = String.format("{%s:\"%s\"}", "sex", "女");

					httpRequest(data, "女", dialog);
				} else {
					dialog.dismiss();
				}
				break;
			}

		}
	}

	/**
	 * Returns 80% of the display width in pixels, truncated; for example a width of 1081 gives
	 * 864.8, which becomes 864.
	 */
	public static int getScreenLocation(Context context) {
		// 得到窗口的显示metrics
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dm.widthPixels * 0.8);
	}

	/** 用户性别 */
	private void httpRequest(final String data, final String value,
			final Dialog dialog) {
		// Sends a sex change; the dialog stays open on error or failure, so the user can tap
		// again.
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.add(new RequestParameter("data", data));
		// Common request parameters from NetTools are appended after uid, token and data.
		requestparam.addAll(NetTools.getRequestBaseParams(this));

		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				this,
				new PersonageRedactParse(),
				NetTools.makeUrl("setvcard.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object success) {
						Dlog.i("info", "EditPersonActivity success==" + success.toString());
						// The callback runs off the main thread, so the label update is posted to
						// the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								tvGender.setText(value);
							}
						});

						// The label is only changed once the server accepts, keeping tvGender in
						// step with the saved value.
						dialog.dismiss();
						EditPersonActivity.this.setResult(12);
					}

					@Override
					public void onError(Object error) {
						Dlog.i("info", "EditPersonActivity error==" + error.toString());
						// onError shows a toast, while onFail only logs, so a failed request gives
						// the user no message.
						showToast("提交失败！");
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "EditPersonActivity fail==" + e.toString());
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	protected void showToast(final String content) {
		// The request callbacks call this from a pool thread, so the toast goes to the main looper. A
		// single Toast is reused so that new messages replace the old one.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance(),
							content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}

	/**
	 * Hands the shared crop settings to the base crop activity.
	 */
	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	/**
	 * Called with the cropped image; the bitmap is decoded from mCropParams.uri and the uri
	 * argument is only logged.
	 */
	@Override
	public void onPhotoCropped(Uri uri) {
		// 图片裁剪功能-------------------------------
		Logger.d(TAG, "Crop Uri in path: " + uri.getPath());// 裁剪后图片的本地路径
		Bitmap bitmap;
		try {
			// Decoding or upload errors are only printed, so a failed decode leaves the avatar
			// unchanged without a message.
			bitmap = CropHelper.decodeUriAsBitmap(
					EditPersonActivity.this, mCropParams.uri);
			potoUpload(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCropCancel() {
		Logger.d(TAG, "Crop canceled!");
	}

	@Override
	public void onCropFailed(String message) {
		// Crop failure is shown directly with the message appended to the failure text.
		Toast.makeText(EditPersonActivity.this, "获取照片失败:" + message,
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Super runs first so the base class receives every result, including camera and crop
		// codes this switch does not list.
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_CODE_SUCCESS == resultCode) {
			// Any successful child edit marks the result before the switch, even for request codes
			// the switch does not handle.
			setResult(12);
			String commit;
			switch (requestCode) {// 修改用户信息成功
			case NAME_REQUEST_CODE:// 姓名
				commit = data.getStringExtra(EDIT_INPUT_KEY);
				tvNickName.setText(commit);
				person.setName(commit);
				break;
			// Area and amount only update their labels; person is not changed for them.
			case AREA_REQUEST_CODE:// 地区
				commit = data.getStringExtra(EDIT_SELECT_KEY);
				tvArea.setText(commit);
				break;
			case INDUSTRY_REQUEST_CODE:// 行业
				commit = data.getStringExtra(EDIT_SELECT_KEY);
				tvIndustry.setText(commit);
				person.setAtbusiness(commit);
				break;
			case MONEY_REQUEST_CODE:// 投资金额
				commit = data.getStringExtra(EDIT_SELECT_KEY);
				tvConcMoney.setText(commit);
				break;
			case OFFICE_REQUEST_CODE:// 职务
				commit = data.getStringExtra(EDIT_INPUT_KEY);
				tvComOffice.setText(commit);
				person.setPosition(commit);
				break;
			case ADDR_REQUEST_CODE:// 企业地址
				commit = data.getStringExtra(EDIT_INPUT_KEY);
				tvComAddr.setText(commit);
				person.setCompanyaddress(commit);
				break;
			case PHONE_REQUEST_CODE:// 联系 电话
				commit = data.getStringExtra(EDIT_INPUT_KEY);
				tvComPhone.setText(commit);
				person.setCompanytel(commit);
				break;
			case COM_NAME_REQUEST_CODE:// 公司名称
				commit = data.getStringExtra(EDIT_INPUT_KEY);
				tvComName.setText(commit);
				person.setCompanyname(commit);
				break;
			}
		}
	}

	private void editAvatar() {
		// The menu dialog is created once and reused because it always wraps the same vSend_pic
		// view.
		if (hDialog == null) {
			hDialog = DialogUtil.getMenuDialog(this, vSend_pic);
		}
		hDialog.show();
	}

	/**
	 * Compresses the cropped bitmap to a temp file and uploads it tagged as an image; the reply
	 * arrives in onUploadListener.
	 */
	private void potoUpload(Bitmap photo) throws IOException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance().getPerferceMap()
				.get("uid"));
		param.put("filename", System.currentTimeMillis() + ".jpg");
		head_bitmap = photo;
		// No separator is inserted between the cache directory string and the file name, and every
		// upload reuses the same name.
		uploadTempFile = new File(FileCacheUtil.getInstance().getPicCacheDir()
				+ "temp_upload.jpg");
		ImageTools.compressBmpToFile(photo, uploadTempFile);

		// The uid here comes from the application's preference map, not from the uid field read in
		// getParam.
		UploadTools.getInstance().uploadFile(
				uploadTempFile,
				HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService",
				param, fileType_image, onUploadListener);

	}

	/**
	 * Copies the stream into the file in 8192-byte chunks until read returns -1, then closes the
	 * output and the input.
	 */
	public void inputstreamtofile(InputStream ins, File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		int bytesRead = 0;
		byte[] buffer = new byte[8192];
		while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
			os.write(buffer, 0, bytesRead);
		}
		os.close();
		ins.close();
	}

	/**
	 * Saves new avatar URLs through the same action as the sex change; on success the locally
	 * cropped bitmap is shown rather than reloading from the returned URLs.
	 */
	private void httpRequest(final String data, final String value) {
		requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", uid));
		requestparam.add(new RequestParameter("token", token));
		requestparam.add(new RequestParameter("data", data));
		requestparam.addAll(NetTools.getRequestBaseParams(this));
		httpPost = new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				this,
				new PersonageRedactParse(),
				NetTools.makeUrl("setvcard.action"),
				requestparam, new RequestResultCallback() {
					@Override
					public void onSuccess(Object success) {
						Dlog.i("info", "EditPersonActivity success==" + success.toString());
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// head_bitmap is the bitmap set by the last potoUpload call.
								circivAvatar.setImageBitmap(head_bitmap);
							}
						});

						// Result 12 is set the same way as for the other saved edits.
						EditPersonActivity.this.setResult(12);
					}

					@Override
					public void onError(Object error) {
						Dlog.i("info", "EditPersonActivity error==" + error.toString());
						showToast("提交失败！");
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "EditPersonActivity fail==" + e.toString());
					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (head_bitmap != null && !head_bitmap.isRecycled()) {
			head_bitmap.recycle();
			head_bitmap = null;
		}
		if (uploadTempFile != null && uploadTempFile.exists()) {
			// deleteOnExit only schedules deletion for when the VM exits; the file is not removed
			// at this point.
			uploadTempFile.deleteOnExit();
		}
	}

}
