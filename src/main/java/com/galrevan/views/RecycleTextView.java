/*
 * Joins comments into one text with a line per comment, adding the reply target only when it is
 * non-empty. An empty list gives empty text.
 */
package com.galrevan.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrevan.bean.plaza.Comment;

import java.util.List;

/** A post's comments, one line each: "name: content" or "name回复replyname: content". */
public class RecycleTextView extends TextView {

	public RecycleTextView(Context context) {
		super(context);
	}

	public RecycleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the comments; null clears the text. */
	public void setShowText(List<Comment> comments) {
		if (comments == null) {
			setText("");
			return;
		}
		StringBuilder text = new StringBuilder();
		for (Comment comment : comments) {
			// A newline goes before every entry except the first, so there is no trailing line
			// break.
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(comment.getName());
			// isEmpty counts both null and "" as no reply.
			if (!TextUtils.isEmpty(comment.getReplyname())) {
				text.append("回复").append(comment.getReplyname());
			}
			text.append(": ").append(comment.getContent());
		}
		setText(text);
	}
}
