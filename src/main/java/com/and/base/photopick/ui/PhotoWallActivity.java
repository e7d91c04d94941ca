package com.and.base.photopick.ui;

import android.os.Bundle;

import com.galrevan.ui.BrowsePictureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The send screens' photo picker: the app's BrowsePictureActivity, whose result (code 22, the
 * launching intent with every picture and its "checked" flag) also carries the checked files'
 * paths under "paths", the form these callers read.
 */
public class PhotoWallActivity extends BrowsePictureActivity {

	@Override
	public void finish() {
		Bundle extras = getIntent().getExtras();
		Object pictures = extras == null ? null : extras.get("pictures");
		if (pictures instanceof List) {
			ArrayList<String> paths = new ArrayList<String>();
			for (Object item : (List<?>) pictures) {
				Map<?, ?> picture = (Map<?, ?>) item;
				if (Boolean.parseBoolean(String.valueOf(picture.get("checked")))) {
					paths.add(String.valueOf(picture.get("path")));
				}
			}
			getIntent().putStringArrayListExtra("paths", paths);
		}
		super.finish();
	}
}
