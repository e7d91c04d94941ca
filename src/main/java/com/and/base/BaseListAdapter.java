package com.and.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list that the caller owns: setList keeps the caller's reference, so the caller
 * changes it and calls notifyDataSetChanged().
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;

	protected List<T> list;

	public BaseListAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
