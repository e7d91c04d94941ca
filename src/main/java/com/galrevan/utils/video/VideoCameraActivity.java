package com.galrevan.utils.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.and.base.util.FileCacheUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plain stand-in for the app's video recorder (the camera is a device, not rebuilt here): it has
 * the device's camera app record into an .mp4, writes the first frame beside it as a same-name
 * .png cover, and returns the video's path under "video_path". Without a camera app it returns
 * nothing.
 */
public class VideoCameraActivity extends Activity {

	private File videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileCacheUtil cache = FileCacheUtil.getInstance();
		videoFile = new File(cache.getPicCacheDir(), cache.generateFileName(".mp4"));
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile)), 1);
		} catch (ActivityNotFoundException e) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && videoFile.exists()) {
			String path = videoFile.getAbsolutePath();
			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(path);
				Bitmap cover = retriever.getFrameAtTime();
				retriever.release();
				FileOutputStream out = new FileOutputStream(path.replace(".mp4", ".png"));
				cover.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK, new Intent().putExtra("video_path", path));
		}
		finish();
	}
}
