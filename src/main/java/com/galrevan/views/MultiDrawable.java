package com.galrevan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** One picture cell of a post's nine-cell grid. */
public class MultiDrawable extends ImageView {

	public MultiDrawable(Context context) {
		super(context);
	}

	public MultiDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView getImageView() {
		return this;
	}
}
