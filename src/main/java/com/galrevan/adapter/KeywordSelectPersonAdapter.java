/*
 * Shows keyword search results as rows with a user's avatar, name and position, and opens that
 * user's profile on a tap. getView inflates the group-list row layout for each new row and keeps
 * its widgets in a ViewHolder tag. Each bind loads the small avatar, fills the text and replaces
 * the row's click listener. Unlike ImageParticularsAdapter, a tap here does not check for login.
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

import java.util.List;

/**
 * 关键词搜索人员列表
 *
 */
public class KeywordSelectPersonAdapter extends BaseAdapter {
	private ImageLoader mImageLoader;
	private Context context;
	private List<UserBean> userList;
	public KeywordSelectPersonAdapter(List<UserBean> userList, Context context) {
		this.context = context;
		this.userList = userList;
		mImageLoader = new ImageLoader(context);
	}
	@Override
	public int getCount() {
		
		// A null list gives zero rows, so the list asks for no items at all.
		return  (userList == null)?0:userList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return userList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View container, ViewGroup arg2) {
		ViewHolder holder;
		if (container == null) {
			holder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(R.layout.item_grouplist, null);
			holder.iv_header = (ImageView) container.findViewById(R.id.iv_header);
			holder.jiangzhang= (ImageView) container.findViewById(R.id.jiangzhang);
			holder.tv_name = (TextView) container.findViewById(R.id.tv_name);
			// The position text goes into the view with id tv_harmas, the same id
			// MyGroupListAdapter fills with the group type.
			holder.tv_Position = (TextView) container.findViewById(R.id.tv_harmas);
			container.setTag(holder);
		} else {
			holder = (ViewHolder) container.getTag();
		}
		final UserBean ub = userList.get(position);
		mImageLoader.DisplayImage_Corner(ub.getSmallAvatar(), holder.iv_header,false,11);
		if("1".equals(ub.getVip())){
		}else if("0".equals(ub.getVip())){
		}
		holder.tv_name.setText(ub.getName());
		holder.tv_Position.setText(ub.getPosition());
		// Replaced on every bind, so a recycled row opens the user now at its position.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,PersonInfoActivity.class);
				// Only the uid travels in the "user" extra.
				UserBean user = new UserBean();
				user.setUid(ub.getUid());
				mIntent.putExtra("user", user);
				context.startActivity(mIntent);
			}
		});
		return container;
	}

	
	class ViewHolder {
		private ImageView iv_header;
		private ImageView jiangzhang;
		private TextView tv_name;
		private TextView tv_Position;
	}

	

}
