// Stand-in for a live camera scanner: the camera is a device, so instead of a preview this screen asks the
// camera app for one photo (TakePhotoUtil) and decodes the QR code in it with zxing.
package com.galrevan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.galrevan.utils.TakePhotoUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 扫一扫：拍照识别二维码，识别成功进入签到成功页
 */
public class ScanActivity extends Activity {
	private static final int REQUEST_CAMERA = 1;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = TakePhotoUtil.intentToCamera(this, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			if (decode(imagePath) != null) {
				startActivity(new Intent(this, SignSuccesActivity.class));
			} else {
				Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	/** 返回图片中二维码的内容，识别不到返回null */
	static String decode(String path) {
		Bitmap bitmap;
		try (FileInputStream in = new FileInputStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
