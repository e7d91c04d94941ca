/*
 * Builds a conversation list in which each SimpleMessage becomes a row with a header image, a
 * name, a preview of its last message, a date and an unread badge. Row views are inflated once and
 * cached in a ViewHolder kept as the view's tag. The message type decides where the header and
 * name come from. getMessageText turns the last ChatMessage into preview text, with image and
 * voice messages shown as fixed bracketed labels.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.util.ImageLoadUtil;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.ChatMessage;
import com.galrevan.bean.Group;
import com.galrevan.bean.SimpleMessage;
import com.galrevan.bean.SimpleMessageType;
import com.galrevan.bean.UserBean;
import com.galrevan.utils.DateTimeUtils;
import com.galrevan.xmpp.net.protocol.xmpp.packact.MessageType;

import java.util.List;

/**
 * 简单的消息组装适配器
 */
public class SimpleMessageAdapter extends BaseAdapter {
	private List<SimpleMessage> simpleMessageList;
	private Context context;
	private ImageLoader mImageLoader;

	public SimpleMessageAdapter(Context context,
			List<SimpleMessage> simpleMessageList) {
		this.simpleMessageList = simpleMessageList;
		this.context = context;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return simpleMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return simpleMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when entries are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_simplemessagelist, null);
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			holder.tv_messagenumble = (TextView) convertView
					.findViewById(R.id.tv_messagenumble);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SimpleMessage sMessage = simpleMessageList.get(position);

		// Chat, group and discuss entries set the header, date, preview and name; a NOTICEMESSAGE
		// has no party, so it clears what a recycled row showed before.
		if (sMessage.getType() == SimpleMessageType.CHATMESSAGE) {
			// Chat rows need a non-null user from getUserTo and a non-null last message, because
			// both are dereferenced without a check.
			UserBean userBean = sMessage.getUserTo();
			ImageLoadUtil.getInstance().displayRoundImg(userBean.getSmallAvatar(), holder.iv_header, 11);
			holder.tv_date.setText(DateTimeUtils.getChatDateString(sMessage
					.getLastMessage().getDateTimelong()));
			holder.tv_message.setText(this.getMessageText(sMessage
					.getLastMessage()));
			holder.tv_userName.setText(userBean.getName());
		} else if (sMessage.getType() == SimpleMessageType.GROUPMESSAGE) {
			Group group = sMessage.getGroup();
			// Group and discuss rows fill the row in the same way, passing image12 as the default
			// drawable, and each needs a non-null group and last message.
			ImageLoadUtil.getInstance().displayImgWithDefault(group.getHeadsmallImageUrl(), holder.iv_header,
					R.drawable.image12);
			holder.tv_date.setText(DateTimeUtils.getChatDateString(sMessage
					.getLastMessage().getDateTimelong()));
			holder.tv_message.setText(this.getMessageText(sMessage
					.getLastMessage()));
			holder.tv_userName.setText(group.getName());
		} else if (sMessage.getType() == SimpleMessageType.DISCUSSMESSAGE) {
			Group group = sMessage.getGroup();
			ImageLoadUtil.getInstance().displayImgWithDefault(group.getHeadsmallImageUrl(), holder.iv_header,
					R.drawable.image12);
			holder.tv_date.setText(DateTimeUtils.getChatDateString(sMessage
					.getLastMessage().getDateTimelong()));
			holder.tv_message.setText(this.getMessageText(sMessage
					.getLastMessage()));
			holder.tv_userName.setText(group.getName());
		} else if (sMessage.getType() == SimpleMessageType.NOTICEMESSAGE) {
			ImageLoadUtil.getInstance().displayRoundImg(null, holder.iv_header, 11);
			// Only the notice branch guards against a missing last message, and it shows an empty
			// date in that case. A type outside the four listed leaves the recycled header, date,
			// preview and name unchanged.
			holder.tv_date.setText(sMessage.getLastMessage() == null ? "" : DateTimeUtils.getChatDateString(sMessage
					.getLastMessage().getDateTimelong()));
			holder.tv_message.setText(this.getMessageText(sMessage.getLastMessage()));
			holder.tv_userName.setText("");
		}

		// A zero count uses INVISIBLE rather than GONE, so the badge keeps its space and the row
		// layout does not shift. Any other value, negative ones included, makes the badge visible.
		if (sMessage.getNotReadNumble() == 0) {
			holder.tv_messagenumble.setVisibility(View.INVISIBLE);
			holder.tv_messagenumble.setText(sMessage.getNotReadNumble() + "");
		} else {
			holder.tv_messagenumble.setVisibility(View.VISIBLE);
			holder.tv_messagenumble.setText(sMessage.getNotReadNumble() + "");
		}
		return convertView;
	}

	/**
	 * Gives the preview text: null becomes "", IMAGE_MSG becomes "[图片]", Voice_MSG becomes "[语音]",
	 * and any other type returns the raw message body, which may itself be null.
	 */
	private String getMessageText(ChatMessage cmsg) {
		if (cmsg != null) {
			if (cmsg.getMsgtype() == MessageType.IMAGE_MSG) {
				return "[图片]";
			} else if (cmsg.getMsgtype() == MessageType.Voice_MSG) {
				return "[语音]";
			} else {
				return cmsg.getMessage();
			}
		} else {
			return "";
		}
	}

	/**
	 * Holds the five child views found once at inflation, so a recycled row skips the findViewById
	 * calls.
	 */
	class ViewHolder {

		private ImageView iv_header;
		private TextView tv_message;
		private TextView tv_messagenumble;
		private TextView tv_userName;
		private TextView tv_date;
	}

}
