/*
 * A plain BaseAdapter over a list of Group objects, where each row shows the group's small header
 * image, its name and its group type. getView inflates item_grouplist only when no recycled view
 * is passed, caches the three child views in a ViewHolder stored as the view's tag, and reuses
 * that holder on later calls. Header images go through one ImageLoader built from the
 * constructor's context.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.Group;

import java.util.ArrayList;

public class SearchMyGroupListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<Group> groupList;
	private ImageLoader mImageLoader;

	public SearchMyGroupListAdapter(ArrayList<Group> groupList, Context context) {

		this.context = context;
		// The list is kept by reference, so the caller's later edits show up once the list view
		// refreshes.
		this.groupList = groupList;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return groupList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position serves as the id, so an id follows the slot rather than the group when
		// the list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grouplist, null);
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_harmas = (TextView) convertView.findViewById(R.id.tv_harmas);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries the holder set when it was first inflated, so no
			// lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		Group group=groupList.get(position);
		mImageLoader.DisplayImage_Corner(group.getHeadsmallImageUrl(), holder.iv_header, false, 11);
		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getGroupType());
		
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
	}

}
