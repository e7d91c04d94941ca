package com.galrevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Decodes pictures at a reduced size, turns them upright, and writes them compressed. */
public class ImageTools {

	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;
	private static final int MAX_FILE_BYTES = 200 * 1024;

	/** The picture at path, sampled down to about 480x800; null if it can't be decoded. */
	public static Bitmap getSmallBitmap(String path) {
		return decodeSampled(path, SMALL_WIDTH, SMALL_HEIGHT);
	}

	/** The picture at path, sampled down to about the screen's size. */
	public static Bitmap getCompressImage(Context context, String path) {
		return decodeSampled(path, context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
	}

	private static Bitmap decodeSampled(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The bitmap turned as the EXIF orientation of the file at path says; the bitmap itself when
	 * the file has none. The context and view are not needed.
	 */
	public static Bitmap autoFixOrientation(Bitmap bitmap, Context context, View view, String path) {
		int degrees = 0;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (IOException e) {
			return bitmap;
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Writes the bitmap to file as a JPEG, lowering the quality until it is at most 200 KB. */
	public static void compressBmpToFile(Bitmap bitmap, File file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_FILE_BYTES && quality > 30) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(out.toByteArray());
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A drawable resource decoded at a reduced colour depth, for large backgrounds. */
	public static BitmapDrawable getBackgroundDrawable(Context context, int res) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(res), null, options);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
