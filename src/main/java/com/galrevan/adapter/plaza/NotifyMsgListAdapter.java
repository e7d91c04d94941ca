/*
 * Fills each row of a plaza notification list from a NotifyMsgBean: the sender's avatar and name,
 * the comment text or a fixed label, a publish time, and either the related plaza text or its
 * image. getView inflates a row once and keeps its child views in a ViewHolder stored as the
 * view's tag, so recycled rows skip the lookups. Because rows are reused, each branch sets or
 * hides the views it owns. Tapping the avatar opens PersonInfoActivity for the sender unless the
 * sender's uid matches the current user's.
 */
package com.galrevan.adapter.plaza;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.TimeUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.bean.plaza.NotifyMsgBean;
import com.galrevan.ui.personal.PersonInfoActivity;
import com.galrevan.views.AvatarImageView;
import com.galrevan.views.emojicon.EmojiconTextView;

public class NotifyMsgListAdapter extends BaseListAdapter<NotifyMsgBean> {
	/**
	 * Project loader used only for the sender avatar; the plaza image goes through the universal
	 * image loader singleton instead.
	 */
	private ImageLoader mImageLoader;

	public NotifyMsgListAdapter(Context mContext) {
		super(mContext);
		mImageLoader = new ImageLoader(mContext);
	}

	class ViewHolder {
		private AvatarImageView avatar;
		private EmojiconTextView comment;
		private TextView time;
		private TextView name;
		private TextView content;
		private ImageView contentImageView;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.plaza_notifymsg_list_item, null);
			holder.avatar = (AvatarImageView) convertView
					.findViewById(R.id.avatar);
			holder.contentImageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.comment = (EmojiconTextView) convertView
					.findViewById(R.id.comment);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			// On a reused row the holder comes back from the tag, so no findViewById calls are
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		final NotifyMsgBean msgBean = list.get(position);
		if (msgBean.getfUser() != null) {
			mImageLoader.DisplayImage_Corner(msgBean.getfUser().getAvatar(),
					holder.avatar, false, 11);

			holder.name.setText(msgBean.getfUser().getName());
		} else {
			// A recycled row must not keep the previous notification's sender.
			mImageLoader.DisplayImage_Corner(null, holder.avatar, false, 11);
			holder.name.setText("");
		}
		// Type 0 shows the comment's own text, trimmed; any other type shows a fixed label in
		// place of text.
		if (msgBean.getType() == 0) {
			holder.comment.setText(msgBean.getContent().trim());
		} else {
			holder.comment.setText("赞了");
		}
		holder.time.setText(TimeUtil.getPublishTime(msgBean.getDateTime()));

		// 评论关联的广场图片路径
		if (TextUtils.isEmpty(msgBean.getUrl())) {
			// An empty or null URL means a text-only post, so the image view is hidden and the
			// plaza text is shown; otherwise the reverse.
			holder.contentImageView.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(msgBean.getPlazaContent().trim());
		} else {
			holder.contentImageView.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(msgBean.getUrl(), holder.contentImageView);
		}

		// A new listener is attached on every bind, so a click uses this position's msgBean rather
		// than one left from the row's earlier use.
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String selfid = MyApplication.getInstance()
						.getPerferceMap().get("uid");
				// Opens the profile only when there is a sender and its uid differs from the
				// current user's stored "uid".
				if (msgBean.getfUser() != null && !selfid.equals(msgBean.getfUser().getUid())) {
					Intent intentP = new Intent(mContext,
							PersonInfoActivity.class);
					// Only the uid is copied onto a fresh UserBean passed as the "user" extra; no
					// other sender fields are carried.
					UserBean user = new UserBean();
					user.setUid(msgBean.getfUser().getUid());
					intentP.putExtra("user", user);
					mContext.startActivity(intentP);
				}
			}
		});
		return convertView;
	}

}
