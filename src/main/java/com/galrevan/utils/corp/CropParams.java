package com.galrevan.utils.corp;

import android.net.Uri;

import com.and.base.util.FileCacheUtil;

import java.io.File;

/** Where the cropped picture is written, and whether the picker is asked to crop. */
public class CropParams {

	public Uri uri = Uri.fromFile(new File(FileCacheUtil.getInstance().getPicCacheDir(), "crop_cache_file.jpg"));

	public String crop = "true";
}
