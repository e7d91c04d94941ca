/*
 * Lists the user's groups, each with a rounded small group image, its name and its group type.
 * Tapping a row opens that group's settings screen, with the Group in the "group" extra. getView
 * reuses recycled rows through the ViewHolder tag and rebinds every field and the click listener
 * for each position. The list is read on every call and never changed here.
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
import com.galrevan.bean.Group;
import com.galrevan.ui.chat.group.Act_groupSet;

import java.util.ArrayList;

public class MyGroupListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Group> groupList;
	private ImageLoader mImageLoader;
	
	public MyGroupListAdapter(ArrayList<Group> groupList, Context context) {
		super();
		this.context = context;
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
		return arg0;
	}

	@Override
	public View getView(int position, View container, ViewGroup arg2) {
		ViewHolder holder;
		if(container == null){
			holder = new ViewHolder();
			// Uses the same row layout as KeywordSelectPersonAdapter; here tv_harmas holds the
			// group type.
			container = LayoutInflater.from(context).inflate(R.layout.item_grouplist, null);
			holder.iv_header = (ImageView) container.findViewById(R.id.iv_header);
			holder.tv_name = (TextView) container.findViewById(R.id.tv_name);
			holder.tv_harmas = (TextView) container.findViewById(R.id.tv_harmas);
			container.setTag(holder);
		}else{
			holder = (ViewHolder) container.getTag();
		}
		final Group group = groupList.get(position);
		mImageLoader.DisplayImage_Corner(group.getHeadsmallImageUrl(), holder.iv_header,false,11);
		holder.tv_name.setText(group.getName());
		holder.tv_harmas.setText(group.getGroupType());
		// Replaced on each bind, so a recycled row opens the group at its current position.
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(context,Act_groupSet.class);
				mIntent.putExtra("group", group);
				context.startActivity(mIntent);
			}
		});
		return container;
	}

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_harmas;
	}
}
