/*
 * Starts the gallery picker or the camera for a result and turns a gallery result back into a file
 * path; the caller's onActivityResult matches each result by the request code it passed.
 */
package com.galrevan.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.and.base.util.FileCacheUtil;

import java.io.File;

/**
 * 拍照及相册选图工具类
 */
public class TakePhotoUtil{
	
	/**
	 * 
	 * @param context
	 * @param RequestCode  请求Code 用来Result
	 */
	public static void intentToAlbum(Activity context ,int RequestCode){
		// 进入相册
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(intent, RequestCode);
	}
	
	/**
	 * 
	 * @param context
	 * @param RequestCode  请求Code 用来Result
	 * @return 相机获取图片路径
	 */
	public static String intentToCamera(Activity context ,int RequestCode){
		// 进入相机
		File file = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil
				.getInstance().generateFileName(".png"));
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to this file, so the caller finds the image through the
		// returned path, not through the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		context.startActivityForResult(intent, RequestCode);
		
		return file.getPath();
	}
	
	public static String getPathFromAlbum(Activity context ,Intent data){
		String imgPath = null;
		if (context != null && data != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			// 查询所选图片在媒体库中的记录
			Cursor cursor = context.managedQuery(data.getData(), proj, null, null, null);
			if (cursor != null) {
				// 获得图片路径所在列的索引
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				imgPath = cursor.getString(column_index);
			}
		}
		return imgPath;
	}
}
