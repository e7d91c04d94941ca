/*
 * Fills the first two menu items with a share action and a copy-link action, and hides the third.
 * Both actions read the ShareModel passed to setShareModel, so that must be called before either
 * item is tapped.
 */
package com.galrevan.views.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galrevan.bean.ShareModel;

/**
 * The share menu: hands the page's title, text and link to the apps the device shares with, or
 * copies the link.
 */
public class ShareMenuDialog extends MenuDialog {

	private ShareModel shareModel;

	public ShareMenuDialog(final Activity activity) {
		super(activity);
		setTextText("分享给好友", "复制链接", null);
		setMenuOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// ACTION_SEND with text/plain goes through a chooser of the apps that take shared
				// text. The text is the model's text, a space, and then its link.
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
				send.putExtra(Intent.EXTRA_TEXT, shareModel.getText() + " " + shareModel.getAppUrl());
				activity.startActivity(Intent.createChooser(send, "分享"));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				ClipboardManager clipboard = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip's label is the title and its content is the link.
				clipboard.setPrimaryClip(ClipData.newPlainText(shareModel.getTitle(), shareModel.getAppUrl()));
				Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void setShareModel(ShareModel shareModel) {
		this.shareModel = shareModel;
	}
}
