/*
 * Draws the picture as usual, then draws a centred play icon over it while setVideoPic(true) is in
 * effect.
 */
package com.galrevan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galrevan.R;

/** A post's picture that, for a video, carries a play mark in its centre. */
public class MultiPicturesChildImageView extends ImageView {

	private boolean videoPic;
	private Drawable playIcon;

	public MultiPicturesChildImageView(Context context) {
		super(context);
	}

	public MultiPicturesChildImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPic(boolean videoPic) {
		this.videoPic = videoPic;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (videoPic) {
			if (playIcon == null) {
				// The icon is loaded on the first draw that needs it, then reused.
				playIcon = getResources().getDrawable(R.drawable.views_video_play);
			}
			// The icon side is half the shorter view side, capped at the icon's own width: a
			// 300x200 view with a 120-pixel icon gets 100.
			int size = Math.min(Math.min(getWidth(), getHeight()) / 2, playIcon.getIntrinsicWidth());
			int left = (getWidth() - size) / 2;
			int top = (getHeight() - size) / 2;
			playIcon.setBounds(left, top, left + size, top + size);
			playIcon.draw(canvas);
		}
	}
}
