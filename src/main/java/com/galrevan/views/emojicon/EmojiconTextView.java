package com.galrevan.views.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows post and comment text; emoji are plain Unicode text. */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
