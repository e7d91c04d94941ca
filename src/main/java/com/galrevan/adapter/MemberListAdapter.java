/*
 * Lists group members as rows with a small avatar and a name; tapping a row opens that member's
 * profile. getView reuses recycled rows through a ViewHolder tag and rebinds the avatar, the name
 * and the click listener for each position, so a reused row never keeps the previous member's
 * target. The list is used as given and is only read.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.personal.PersonInfoActivity;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UserBean> memberlist;
	private ImageLoader mImageLoader;
	public MemberListAdapter(Context context,ArrayList<UserBean> memberlist) {
		this.memberlist = memberlist;
		this.context = context;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// The list must not be null; unlike the search adapters there is no empty fallback here.
		return memberlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return memberlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		ViewHolder holder;
		if(contentView==null){
			holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.view_item_groupmemberlist, null);
			holder.iv_headeriamge = (ImageView) contentView.findViewById(R.id.iv_headeriamge);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			contentView.setTag(holder);
		}else{
			holder =(ViewHolder) contentView.getTag();
		}
		final UserBean user = memberlist.get(position);
		mImageLoader.DisplayImage(user.getSmallAvatar(), holder.iv_headeriamge, false);
		holder.tv_name.setText(user.getName());
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(context,PersonInfoActivity.class);
				// The whole listed UserBean goes into the "user" extra, not a copy that holds only
				// the uid.
				mIntent.putExtra("user", user);
				context.startActivity(mIntent);
			}
		});
		return contentView;
	}
	private class ViewHolder{
		private ImageView iv_headeriamge;
		private TextView tv_name;
	}
}
