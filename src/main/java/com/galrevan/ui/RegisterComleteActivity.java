/*
 * Collects the remaining profile fields for a new account and then posts the registration. Phone
 * number, password, verify code and referrer arrive as intent extras. Each of the four text fields
 * is edited in RegisterCompleteEditActivity, started with request codes 20001 to 20004 and written
 * back in onActivityResult. An optional avatar is picked from the gallery or the camera through
 * CropHelper and decoded into tempBitmap. complete() either uploads that bitmap first and
 * registers from the upload callback with the returned small and large URLs, or registers at once
 * with empty avatar strings.
 */
package com.galrevan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.FileCacheUtil;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.galrevan.R;
import com.galrevan.ui.search.util.DES;
import com.galrevan.ui.search.util.MobileInfoUtil;
import com.galrevan.utils.DialogUtil;
import com.galrevan.utils.ImageTools;
import com.galrevan.utils.corp.BasePhotoCropActivity;
import com.galrevan.utils.corp.CropHelper;
import com.galrevan.utils.corp.CropParams;
import com.galrevan.views.dialog.MenuDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料的界面
 */
public class RegisterComleteActivity extends BasePhotoCropActivity {

	private ImageView ivHead;
	private TextView tv_nickname;// 昵称
	private TextView tv_sex;// 性别
	private TextView tv_companyName;// 公司名称
	private TextView tv_position;// 职位

	/**
	 * Assigned a new queue on every submit call rather than once in onCreate.
	 */
	private RequestQueue queue;
	// 从第一个界面传过来的数据
	private String phoneNumber;
	private String password;
	private String verifyCode;
	private String referees;

	private MenuDialog menuDialog;
	private CropParams mCropParams;
	private static final String TAG = RegisterComleteActivity.class.getSimpleName();
	/**
	 * Set by onPhotoCropped; whether it is null decides if complete uploads an avatar before
	 * registering; recycled in onDestroy.
	 */
	private Bitmap tempBitmap;
	/**
	 * Shown only by upfile, yet dismissed by the register response handlers too, which is why they
	 * check isShowing first.
	 */
	private Dialog proDialog;

	/**
	 * Written by onUploadListener: reset to null at each upload result and filled only when the
	 * upload reply has result "1".
	 */
	private String large;
	private String small;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_complete);
		// Must exist before any crop or capture intent is built, because its uri is the shared
		// target that both the gallery and camera paths write and onPhotoCropped decodes.
		mCropParams = new CropParams();
		findView();
		getIntentData();
	}

	private void findView() {
		proDialog = DialogUtil.getCenterProgressDialog(this,R.string.post_activity, true);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_companyName = (TextView) findViewById(R.id.tv_company_name);
		tv_position = (TextView) findViewById(R.id.tv_position);

	}

	/**
	 * Extras that were not put come back as null; referees is only sent when non-null, while the
	 * others go into the request as they are.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		password = intent.getStringExtra("password");
		verifyCode = intent.getStringExtra("verifyCode");
		referees = intent.getStringExtra("referees");
	}

	public void goBack(View view) {
		finish();
	}

	/**
	 * 绑定昵称
	 * 
	 * @param view
	 */
	public void nickNameClick(View view) {
		// The flag tells the editor which field it edits (1 is nickname), and the current text is
		// passed so the editor starts pre-filled.
		Intent intent = new Intent(this, RegisterCompleteEditActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra("content", tv_nickname.getText().toString().trim());
		startActivityForResult(intent, 20001);
	}

	/**
	 * 性别
	 * 
	 * @param view
	 */
	public void sexClick(View view) {
		// Flag 2 makes the editor hide its text box and show the sex buttons instead.
		Intent intent = new Intent(this, RegisterCompleteEditActivity.class);
		intent.putExtra("flag", 2);
		intent.putExtra("content", tv_sex.getText().toString().trim());
		startActivityForResult(intent, 20002);
	}

	/**
	 * 公司名称
	 * 
	 * @param view
	 */
	public void companyNameClick(View view) {
		Intent intent = new Intent(this, RegisterCompleteEditActivity.class);
		intent.putExtra("flag", 3);
		intent.putExtra("content", tv_companyName.getText().toString().trim());
		startActivityForResult(intent, 20003);
	}

	/**
	 * 公司职位
	 * 
	 * @param view
	 */
	public void positionClick(View view) {
		Intent intent = new Intent(this, RegisterCompleteEditActivity.class);
		intent.putExtra("flag", 4);
		intent.putExtra("content", tv_position.getText().toString().trim());
		startActivityForResult(intent, 20004);
	}

	/**
	 * 获取照片
	 * @param view
	 */
	public void getPhoto(View view) {
		// The dialog is built on first use and reused after that.
		if (menuDialog == null)
			initMenuDialog();
		menuDialog.show();
	}

	private void initMenuDialog() {
		menuDialog = new MenuDialog(this);
		// The first listener passed below handles the first label (gallery) and the second handles
		// the camera, so their order must match these labels.
		menuDialog.setTextText("从相册选择", "拍照", null);
		menuDialog.setMenuOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
				// Clears any file left at the crop uri by an earlier pick before the gallery crop
				// is launched.
				CropHelper.clearCachedCropFile(mCropParams.uri);
				startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), CropHelper.REQUEST_CROP);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
				// Capture writes to the same uri the gallery path uses.
				startActivityForResult(CropHelper.buildCaptureIntent(mCropParams.uri), CropHelper.REQUEST_CAMERA);
			}
		});

	}

	public void complete(View view) {
		// All four fields must be non-empty after trimming; the avatar is optional.
		if (!"".equals(tv_nickname.getText().toString().trim()) && !"".equals(tv_sex.getText().toString().trim())
				&& !"".equals(tv_companyName.getText().toString().trim()) && !"".equals(tv_position.getText().toString().trim())) {
			// With an avatar, registration waits until the upload callback supplies the image
			// URLs.
			if (tempBitmap != null) {
				upfile();

			} else {
				// Without an avatar, both avatar parameters are sent as empty strings.
				submit("","");
			}
		}else{
			Toast.makeText(this, "请完整填写资料", Toast.LENGTH_SHORT).show();
		}

	}

	private void upfile() {
		proDialog.show();
		// The bitmap is compressed into one fixed file name in the picture cache directory, so
		// each upload overwrites the last.
		File uploadTempFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), "temp_upload.jpg");
		uploadTempFile.deleteOnExit();
		ImageTools.compressBmpToFile(tempBitmap, uploadTempFile);
		// 上传多媒体的地址
		String Imgurl = HttpUrls.BaseMediaUrl + "/MediaServer/service/AvatarService";
		// No extra form fields are sent, and the result arrives in onUploadListener.
		UploadTools.getInstance().uploadFile(uploadTempFile, Imgurl, new HashMap<String, String>(), "image", onUploadListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is the editor's save code; its back button returns -1, which leaves the
		// field unchanged. Any other request code does nothing here beyond the super call.
		switch (requestCode) {
		case 20001:
			if (resultCode == 1) {
				String content = data.getStringExtra("content");
				tv_nickname.setText(content);
			}
			break;
		case 20002:
			if (resultCode == 1) {
				String content = data.getStringExtra("content");
				tv_sex.setText(content);

			}
			break;
		case 20003:
			if (resultCode == 1) {
				String content = data.getStringExtra("content");
				tv_companyName.setText(content);
			}
			break;
		case 20004:
			if (resultCode == 1) {
				String content = data.getStringExtra("content");
				tv_position.setText(content);

			}
			break;

		default:
			break;
		}
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		Logger.d(TAG, "Crop Uri in path: " + uri.getPath());
		// Decodes from mCropParams.uri, not from the uri argument. A failed decode sets tempBitmap
		// to null and keeps the old preview, so complete then registers without an avatar.
		tempBitmap = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
		if (tempBitmap != null) {
			ivHead.setImageBitmap(tempBitmap);
		}
	}

	@Override
	public void onCropCancel() {
		Logger.d(TAG, "Crop canceled!");
	}

	@Override
	public void onCropFailed(String message) {
		Toast.makeText(this, "获取照片失败:" + message, Toast.LENGTH_LONG).show();
	}

	private void submit(final String smallAvater,final String bigAvater) {
		queue = Volley.newRequestQueue(this);
		MobileInfoUtil mobileInfoUtil = new MobileInfoUtil(this);
		final String deviceId = mobileInfoUtil.getDeviceId();
		final String ts = mobileInfoUtil.getTime();
		// The signature is computed from the timestamp and device id, and all three are sent
		// together as sign, time and device.
		final String sign = mobileInfoUtil.getSign(ts, deviceId);
		
		StringRequest request = new StringRequest(Request.Method.POST, HttpUrls.URL_Register, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}

				try {
					Log.i("tag", "注册"+response);
					JSONObject jsonObject = new JSONObject(response);
					String requestResult = jsonObject.getString("result");
					// Only result "1" counts as success; any other value, or a body that is not
					// JSON, shows the failure toast and keeps the screen open.
					if ("1".equals(requestResult)) {
						Toast.makeText(RegisterComleteActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						// Result code 17171 tells the calling screen that registration succeeded.
						setResult(17171);
						finish();
					} else {
						Toast.makeText(RegisterComleteActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Toast.makeText(RegisterComleteActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				Toast.makeText(RegisterComleteActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("verifyCode", verifyCode);
				String passwordBase64 = null;
				try {
					// The password is DES-encrypted with a fixed key and sent as passwd.
					passwordBase64 = com.galrevan.ui.search.util.DES.encryptDES(password, "CHANGEME");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The referees key is left out entirely when no referrer was passed.
				if (referees != null)
					map.put("referees", referees);
				map.put("passwd", passwordBase64);
				map.put("phone", phoneNumber);
				map.put("name", tv_nickname.getText().toString().trim());
				map.put("sex", tv_sex.getText().toString().trim());
				map.put("comName", tv_companyName.getText().toString().trim());
				map.put("position", tv_position.getText().toString().trim());
				// The avatar values are empty strings on the no-avatar path.
				map.put("smallAvatar", smallAvater.trim());
				map.put("largeAvatar", bigAvater.trim());
				map.put("device", deviceId);
				map.put("time", ts);
				map.put("sign", sign);
				return map;
			}

		};
		queue.add(request);
	}

	private OnUploadListener onUploadListener = new OnUploadListener() {
		@Override
		public void onUploadProcess(int uploadSize) {
		}

		@Override
		public void onUploadDone(final int responseCode, String message, String fileType) {
			// Reset first, so URLs from an earlier upload are never reused after a later failure.
			small = null;
			large = null;
			try {
				JSONObject jsonObject = new JSONObject(message);
				String requestResult = jsonObject.getString("result");
				// Both URLs are filled only when result is "1"; a JSON error leaves them null.
				if ("1".equals(requestResult)) {
					JSONObject object = jsonObject.getJSONObject("data");
					small = object.getString("small");
					large = object.getString("large");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Posts to the main looper, so that submit, which reads the text views, and the toast
			// both run on the UI thread, whatever thread delivered this callback.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Both conditions are needed. For example, a successful transfer whose reply
					// has result "0" leaves large null, so it ends in the failure toast.
					if (responseCode == UploadTools.UPLOAD_SUCCESS && large != null) {
						submit(small, large);
					} else {
						ToastUtil.toasts(getApplicationContext(), "照片上传失败");
						proDialog.dismiss();
					}
				}
			});

		}

		@Override
		public void initUpload(int fileSize) {
		}

		@Override
		public void onUploadCancer(Object rtnMsg) {
			// A cancelled upload only closes the progress dialog; no registration is sent.
			proDialog.dismiss();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the cropped preview bitmap's memory when the screen goes away.
		if (tempBitmap != null) {
			if (!tempBitmap.isRecycled()) {
				tempBitmap.recycle();
				tempBitmap = null;
			}
		}

	}

}
