/*
 * Three dialog builders share one step: putting a view into a styled Dialog. The progress form
 * inflates its own layout and sets the message first. The menu form pins the window to the bottom
 * at full width.
 */
package com.galrevan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galrevan.R;

/**
 * Builds the app's dialogs: a centred progress dialog with a message, a centred dialog around a
 * given view, and a bottom menu around a given view.
 */
public class DialogUtil {

	public static Dialog getCenterProgressDialog(Context context, int strRes, boolean cancelable) {
		return getCenterProgressDialog(context, context.getString(strRes), cancelable);
	}

	public static Dialog getCenterProgressDialog(Context context, String message, boolean cancelable) {
		View view = LayoutInflater.from(context).inflate(R.layout.views_dialog_progress, null);
		((TextView) view.findViewById(R.id.views_progress_text)).setText(message);
		Dialog dialog = getCenterDialog(context, view);
		dialog.setCancelable(cancelable);
		// A touch outside never dismisses the progress dialog; cancelable only governs the back
		// key.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static Dialog getCenterDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		return dialog;
	}

	public static Dialog getMenuDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.views_menu_dialog);
		dialog.setContentView(view);
		// The dialog is returned unshown. Its window is bottom-aligned, as wide as the screen and
		// as tall as its view.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
