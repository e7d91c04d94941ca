/*
 * Base for simple row adapters. A subclass supplies only a layout id and bindView, and getView
 * handles recycling. The list is kept by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's list: each row is inflated once from getLayoutId(), carries a
 * ViewHolder in its tag, and is filled by bindView.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;

	protected List<T> datas;

	public CommonAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	public abstract int getLayoutId();

	public abstract void bindView(ViewHolder viewHolder, int position, T item);

	@Override
	public int getCount() {
		// A null list shows as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the layout's own
			// LayoutParams without adding the row twice.
			convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// Assumes every recycled view came from this getView, so its tag is always a
			// ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position, getItem(position));
		return convertView;
	}
}
