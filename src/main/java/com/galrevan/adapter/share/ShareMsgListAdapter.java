/*
 * Builds one plaza_notifymsg_list_item row per ShareMsgBean from the list set through
 * BaseListAdapter. Avatars go through a per-adapter synimage loader with rounded corners. The
 * share picture goes through Universal Image Loader's shared instance instead. Tapping the avatar
 * hands the sender's uid to IntentUtils.gotoPersonInfo.
 */
package com.galrevan.adapter.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.and.base.util.TimeUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.share.ShareMsgBean;
import com.galrevan.utils.IntentUtils;

/**
 * The share notices, shown like the plaza's NotifyMsgListAdapter: who commented (type 0) or
 * praised, when, and the share's first picture or its text.
 */
public class ShareMsgListAdapter extends BaseListAdapter<ShareMsgBean> {
	private ImageLoader mImageLoader;

	public ShareMsgListAdapter(Context context) {
		super(context);
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plaza_notifymsg_list_item, null);
		}
		final ShareMsgBean msgBean = list.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		ImageView contentImageView = (ImageView) convertView.findViewById(R.id.imageView);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		// With no sender, this call sets neither the avatar nor the name.
		if (msgBean.getfUser() != null) {
			mImageLoader.DisplayImage_Corner(msgBean.getfUser().getAvatar(), avatar, false, 11);
			((TextView) convertView.findViewById(R.id.name)).setText(msgBean.getfUser().getName());
		}
		((TextView) convertView.findViewById(R.id.comment)).setText(msgBean.getType() == 0 ? msgBean.getContent() : "赞了");
		((TextView) convertView.findViewById(R.id.time)).setText(TimeUtil.getPublishTime(msgBean.getDateTime()));
		// With no picture url the share's text is shown instead. Both views get their visibility
		// set on every bind, so a recycled row never shows both.
		if (TextUtils.isEmpty(msgBean.getUrl())) {
			contentImageView.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			content.setText(msgBean.getShareContent());
		} else {
			contentImageView.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(msgBean.getUrl(),
					contentImageView);
		}
		// A new listener is set on each bind and reads msgBean's sender only when tapped.
		avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.gotoPersonInfo(mContext, msgBean.getfUser().getUid());
			}
		});
		return convertView;
	}

}
