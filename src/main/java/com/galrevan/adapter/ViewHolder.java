/*
 * Caches a row's child views by id in a SparseArray, so each id is searched in the row's view tree
 * once per row.
 */
package com.galrevan.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds one row's views, found once per id.
 */
public class ViewHolder {

	private final View convertView;

	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View convertView) {
		this.convertView = convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		View view = views.get(id);
		// An id that is not found is cached as null, so it is searched again on each call.
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
