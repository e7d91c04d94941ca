/*
 * Builds a group's member grid in which the last cells are actions rather than members. The
 * constructor decides whether the current user owns the group by comparing the stored "uid"
 * preference with the owner's uid. It then appends one blank UserBean for an add cell, or two for
 * the owner, who also gets a delete cell. getView tells these cells apart only by their distance
 * from the end of the list. The owner's delete cell toggles isShowDelete and redraws, which shows
 * a badge on each member cell; tapping a badge sends a group member removal IQ and sets
 * isDeleding, which blocks further removals until setDeleted(false) is called.
 */
package com.galrevan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.Group;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.chat.group.ActFriendList;
import com.galrevan.ui.personal.PersonInfoActivity;
import com.galrevan.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.galrevan.xmpp.net.protocol.xmpp.packact.IQ;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberGridAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<UserBean> memberList;
	private Group group;
	/**
	 * True when the logged-in uid equals the owner's uid; it decides how many placeholders are
	 * added and how the last two positions are drawn.
	 */
	private boolean isHarmas;
	/**
	 * Toggled by the owner's delete cell and reset by either add cell; read on every member bind
	 * to show or hide that cell's badge.
	 */
	private boolean isShowDelete;
	private ImageLoader mImageLoader;
	/**
	 * Set once a removal request is sent; only setDeleted clears it.
	 */
	private boolean isDeleding;
	
	public MemberGridAdapter(Group group, Activity context) {
		super();
		this.group = group;
		isHarmas = MyApplication.getInstance().getPerferceMap().get("uid").equals(group.getHarmast().getUid());
		// 群主多一个"删除"格子，所有人都有"添加"格子
		ArrayList<UserBean> mlist = group.getMemberList();
		// With three members and the owner viewing, the list holds five entries: members at 0 to
		// 2, add at 3 and delete at 4. A non-owner gets four entries, with add at 3.
		if(isHarmas){
			mlist.add(new UserBean());
			mlist.add(new UserBean());
		}else{
			mlist.add(new UserBean());
		}
		this.memberList = mlist;
		
		this.context = context;
		mImageLoader = new ImageLoader(context);
		isShowDelete = false;
	}
	/**
	 * Called from outside to set or clear the flag that blocks further removal taps.
	 */
	public void setDeleted(boolean isdeleted){
		this.isDeleding = isdeleted;
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public UserBean getItem(int arg0) {
		return memberList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup goup) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.view_item_memberlist, null);
			holder.iv_delete = (ImageView) contentView
					.findViewById(R.id.iv_delete);
			holder.iv_head = (ImageView) contentView
					.findViewById(R.id.iv_headimage);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Action cells are matched from the end of the list, so they stay in place whatever the
		// member count. They never show the delete badge of a member cell they recycle.
		holder.iv_delete.setVisibility(View.GONE);
		// The last position is the delete toggle for the owner and the add cell for everyone else.
		if(position==memberList.size()-1){
			if(isHarmas){
				holder.iv_head.setBackgroundResource(R.drawable.delete_groupset);
				holder.tv_name.setText("删除");
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Either branch redraws the whole grid, so every member cell rereads
						// isShowDelete.
						if(isShowDelete){
							isShowDelete = false;
							notifyDataSetChanged();
						}else{
							isShowDelete = true;
							notifyDataSetChanged();
						}
					}
				});
			}else{
				holder.iv_head.setBackgroundResource(R.drawable.icon_addpic_unfocused);
				holder.tv_name.setText("添加");
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Leaving delete mode first means the grid redraws without badges before
						// the friend list opens.
						isShowDelete = false;
						notifyDataSetChanged();
						Intent mIntent = new Intent(context,ActFriendList.class);
						mIntent.putExtra("fromActivity", "Act_discussSet");
						mIntent.putExtra("group", group);
						// Request code 10 marks this launch for the activity's onActivityResult;
						// the group travels in the "group" extra.
						context.startActivityForResult(mIntent, 10);
					}
				});
			}
		}else if(isHarmas&&position == memberList.size()-2){
			holder.iv_head.setBackgroundResource(R.drawable.icon_addpic_unfocused);
			holder.tv_name.setText("添加");
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					isShowDelete = false;
					notifyDataSetChanged();
					Intent mIntent = new Intent(context,ActFriendList.class);
					mIntent.putExtra("fromActivity", "Act_discussSet");
					mIntent.putExtra("group", group);
					context.startActivityForResult(mIntent, 10);
				}
			});
		}else{
			// Every other position is a real member.
			final UserBean user = memberList.get(position);
			mImageLoader.DisplayImage(user.getSmallAvatar(), holder.iv_head, false);
			holder.tv_name.setText(user.getName());
			// Badge visibility is set on every member bind because grid cells are recycled.
			if(isShowDelete){
				holder.iv_delete.setVisibility(View.VISIBLE);
			}else{
				holder.iv_delete.setVisibility(View.GONE);
			}
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(context,PersonInfoActivity.class);
					mIntent.putExtra("user", user);
					context.startActivity(mIntent);
				}
			});
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Only one request at a time: the first tap sends a removal for this member's
					// uid and the group id, and later taps only show a toast while isDeleding
					// stays set.
					if(!isDeleding){
						IQ iq = new IQ(MyApplication.getInstance().getUserBean().getJid(), "group.ai");
						HashMap<String, String> map = new HashMap<String, String>();
						// The member is looked up by the bound position when the tap happens.
						map.put("uid", memberList.get(position).getUid());
						map.put("gid", group.getGroupId());
						iq.setMap(map);
						XmppMSGManager.getInstence().sendGroupDeleteMember(iq);
						isDeleding = true;
					}else{
						Toast.makeText(context, "正在删除", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		return contentView;
	}

	class ViewHolder {
		private ImageView iv_delete;
		private ImageView iv_head;
		private TextView tv_name;
	}

}
