/*
 * Shows a clear icon as the right compound drawable only while there is text, switching it from a
 * TextWatcher. Releasing a touch over the icon's area empties the text. The left, top and bottom
 * compound drawables are kept each time.
 */
package com.galrevan.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galrevan.R;

/** An EditText with a clear mark at its right while it holds text; tapping the mark clears it. */
public class ClearEditText extends EditText {

	private Drawable clearIcon;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Bounds are needed because setCompoundDrawables uses the drawable's own bounds, not its
		// intrinsic size.
		clearIcon = getResources().getDrawable(R.drawable.views_clear);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		showClear(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showClear(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void showClear(boolean show) {
		Drawable[] drawables = getCompoundDrawables();
		// Index 2 is the right drawable; indices 0, 1 and 3 are the left, top and bottom ones.
		setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon lies in the strip between the total right padding and the plain right padding.
		// A release whose x falls inside that strip counts as a tap on it.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		// The event still reaches EditText, so focus and cursor handling carry on.
		return super.onTouchEvent(event);
	}
}
