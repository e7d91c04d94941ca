/*
 * Builds a black screen in code with a centred, full-width VideoView and plays one source. The
 * source is the Video extra's URL when that extra is present, or else the "video_path" string.
 * With neither, the screen stays black and nothing plays.
 */
package com.galrevan.utils.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galrevan.bean.plaza.Video;

/** Plays a post's video ("video", its URL) or a local file ("video_path"), with controls. */
public class VideoPlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Video video = (Video) getIntent().getSerializableExtra("video");
		// A Video extra wins even when video_path is also set.
		String source = video != null ? video.getVideo() : getIntent().getStringExtra("video_path");
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xFF000000);
		VideoView videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
		if (source != null) {
			// Controls are attached only when there is something to play.
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.parse(source));
			videoView.start();
		}
	}
}
