/*
 * An ImageView with no added behaviour, giving the constructors for code and for layout inflation.
 */
package com.galrevan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A user's avatar picture. */
public class AvatarImageView extends ImageView {

	public AvatarImageView(Context context) {
		super(context);
	}

	public AvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
