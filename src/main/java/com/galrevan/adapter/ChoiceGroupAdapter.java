/*
 * Lists Group names in item_grouplist rows and reuses recycled rows; it has no click handling of
 * its own.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrevan.R;
import com.galrevan.bean.Group;

import java.util.List;

/**
 * The groups to choose from in SelectGroup, by name. The list's item click does the choosing.
 */
public class ChoiceGroupAdapter extends BaseAdapter {
	private Context context;
	private List<Group> groupList;

	public ChoiceGroupAdapter(Context context, List<Group> groupList) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		// The list is kept by reference and must not be null; changes to it show after
		// notifyDataSetChanged.
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Group itself, so an item-click handler can cast it back.
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grouplist, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(groupList.get(position).getName());
		return convertView;
	}
}
