package com.galrevan.utils.corp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Intents for taking a photo (request 128) and for picking and cropping one (request 127) into
 * CropParams.uri, a square of 300x300.
 */
public class CropHelper {

	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;
	private static final int OUTPUT_SIZE = 300;

	public static Intent buildCaptureIntent(Uri uri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
	}

	public static Intent buildCropFromGalleryIntent(CropParams params) {
		return withCropExtras(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), params);
	}

	/** Crops the photo already at params.uri, as after the camera. */
	static Intent buildCropFromUriIntent(CropParams params) {
		return withCropExtras(new Intent("com.android.camera.action.CROP")
				.setDataAndType(params.uri, "image/*"), params);
	}

	private static Intent withCropExtras(Intent intent, CropParams params) {
		return intent.putExtra("crop", params.crop).putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("outputX", OUTPUT_SIZE).putExtra("outputY", OUTPUT_SIZE)
				.putExtra("scale", true).putExtra("return-data", false)
				.putExtra(MediaStore.EXTRA_OUTPUT, params.uri)
				.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	public static void clearCachedCropFile(Uri uri) {
		if (uri != null && uri.getPath() != null) {
			new File(uri.getPath()).delete();
		}
	}

	/** The picture at uri, or null if there is none. */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
