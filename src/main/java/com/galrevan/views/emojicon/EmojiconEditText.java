package com.galrevan.views.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Text entry for posts and comments; emoji are plain Unicode text. */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
