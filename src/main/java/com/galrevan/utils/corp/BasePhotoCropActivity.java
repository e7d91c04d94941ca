package com.galrevan.utils.corp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that takes or picks an avatar: a camera result (128) is sent on to be cropped, and a
 * crop result (127) is handed to onPhotoCropped with the CropParams uri holding the picture.
 */
public abstract class BasePhotoCropActivity extends Activity {

	public abstract CropParams getCropParams();

	public abstract void onPhotoCropped(Uri uri);

	public abstract void onCropCancel();

	public abstract void onCropFailed(String message);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != CropHelper.REQUEST_CROP && requestCode != CropHelper.REQUEST_CAMERA) {
			return;
		}
		if (resultCode == RESULT_CANCELED) {
			onCropCancel();
			return;
		}
		if (resultCode != RESULT_OK) {
			onCropFailed("resultCode " + resultCode);
			return;
		}
		CropParams params = getCropParams();
		File output = new File(params.uri.getPath());
		if (requestCode == CropHelper.REQUEST_CAMERA) {
			try {
				startActivityForResult(CropHelper.buildCropFromUriIntent(params), CropHelper.REQUEST_CROP);
			} catch (ActivityNotFoundException e) {
				onPhotoCropped(params.uri);
			}
			return;
		}
		// A picker that does not crop returns the picture it picked instead of writing the output.
		if (!output.exists() && data != null && data.getData() != null) {
			try {
				copy(getContentResolver().openInputStream(data.getData()), new FileOutputStream(output));
			} catch (Exception e) {
				onCropFailed(e.getMessage());
				return;
			}
		}
		if (output.exists()) {
			onPhotoCropped(params.uri);
		} else {
			onCropFailed("no picture");
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
