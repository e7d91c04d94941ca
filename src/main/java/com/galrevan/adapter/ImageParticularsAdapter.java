/*
 * Lists users with name, position and a rounded avatar. getView reuses a recycled row and its
 * ViewHolder, binds the UserBean at that position, and sets a click listener that opens the
 * person's profile, but only while the application reports a logged-in user. The list is the
 * public mMarkerData field, read on every call, so changes to it show once the adapter is
 * notified.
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
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.personal.PersonInfoActivity;

import java.util.List;

/**
 * 明细信息列表
 *
 */
public class ImageParticularsAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Public, and read by getCount, getItem and getView; the first two treat null as an empty
	 * list.
	 */
	public List<UserBean> mMarkerData = null;
	private ImageLoader mImageLoader;
	/**
	 * 构造方法
	 * 
	 * @param mContext
	 * @param data
	 */
	public ImageParticularsAdapter(Context mContext,
			List<UserBean> data) {
		this.mContext = mContext;
		this.mMarkerData = data;
		mImageLoader = new ImageLoader(mContext);
	}
	
	@Override
	public int getCount() {
		return mMarkerData == null?0:mMarkerData.size();
	}

	@Override
	public Object getItem(int position) {
		return mMarkerData == null?null:mMarkerData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_particulars, null);
			viewHolder.iv_head=(ImageView)convertView.findViewById(R.id.itemselect_iv);	
			viewHolder.tv_name=(TextView)convertView.findViewById(R.id.itemselect_ti);
			viewHolder.tv_position=(TextView)convertView.findViewById(R.id.itemselect_ti2);
			// The holder stored as the row's tag is what the else branch reads back when a row is
			// recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final UserBean userBean=mMarkerData.get(position);
		viewHolder.tv_name.setText(userBean.getName());
		viewHolder.tv_position.setText(userBean.getPosition());
		 mImageLoader.DisplayImage_Corner(userBean.getAvatar(), viewHolder.iv_head,false,11);//头像
		// A new listener replaces the previous one on each bind, so a recycled row always opens
		// the user it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.getInstance().isLogined()){
					Intent mIntent = new Intent(mContext,PersonInfoActivity.class);
					// Only the uid is copied into a fresh UserBean before it goes into the "user"
					// extra, so the profile screen gets the id and not the listed fields.
					UserBean user = new UserBean();
					user.setUid(userBean.getUid());
					mIntent.putExtra("user", user);
					mContext.startActivity(mIntent);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView iv_head;
		private TextView tv_name;
		private TextView tv_position;
	}
}
