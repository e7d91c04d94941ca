/*
 * Shows a dialog pinned to the bottom of the window at full width, built from views_menu_dialog.
 * It holds three item buttons and a cancel button that dismisses it. Callers set the item texts,
 * where null hides an item, and click listeners for the first two items only. Tapping an item does
 * not dismiss the dialog by itself.
 */
package com.galrevan.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galrevan.R;

/** A menu sliding up from the bottom: up to three items and a cancel item. */
public class MenuDialog extends Dialog {

	private final Button first;
	private final Button second;
	private final Button third;

	public MenuDialog(Context context) {
		super(context, R.style.views_menu_dialog);
		setContentView(R.layout.views_menu_dialog);
		// Gravity and layout are set on the window after setContentView, so the dialog spans the
		// screen width and is only as tall as its content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		first = (Button) findViewById(R.id.views_menu_first);
		second = (Button) findViewById(R.id.views_menu_second);
		third = (Button) findViewById(R.id.views_menu_third);
		findViewById(R.id.views_menu_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** The items' texts; an item whose text is null is hidden. */
	public void setTextText(String firstText, String secondText, String thirdText) {
		setItem(first, firstText);
		setItem(second, secondText);
		setItem(third, thirdText);
	}

	private void setItem(Button item, String text) {
		item.setText(text);
		item.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public void setMenuOnClickListener(View.OnClickListener firstListener,
			View.OnClickListener secondListener) {
		// A listener here replaces any earlier one. It must call dismiss itself if the menu should
		// close.
		first.setOnClickListener(firstListener);
		second.setOnClickListener(secondListener);
	}
}
