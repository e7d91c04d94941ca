/*
 * Fills one plaza_comment_item row per Comment from the list set through BaseListAdapter, reusing
 * recycled rows.
 */
package com.galrevan.adapter.plaza;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.TimeUtil;
import com.galrevan.R;
import com.galrevan.bean.plaza.Comment;

/**
 * The comments under a post or share detail: the name, "回复 replyname" for a reply, the text and
 * the publish time.
 */
public class CommentListAdapter extends BaseListAdapter<Comment> {

	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the XML root's layout params are not applied and the
			// list gives the row default ones.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plaza_comment_item, null);
		}
		Comment comment = list.get(position);
		String name = comment.getName();
		// For a reply, name A with replyname B shows "A 回复 B"; an empty or null replyname shows
		// the name alone.
		if (!TextUtils.isEmpty(comment.getReplyname())) {
			name += " 回复 " + comment.getReplyname();
		}
		((TextView) convertView.findViewById(R.id.name)).setText(name);
		((TextView) convertView.findViewById(R.id.content)).setText(comment.getContent());
		((TextView) convertView.findViewById(R.id.time)).setText(TimeUtil.getPublishTime(comment.getDatetime()));
		return convertView;
	}

}
