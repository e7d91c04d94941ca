package com.galrevan.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrevan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/** The picker's grid: each device picture ("path") with a mark while it is "checked". */
public class BrowsePictureAdapter extends BaseAdapter {

	private final Context context;
	private List<Map<String, Object>> items;

	public BrowsePictureAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// With no list set yet, the grid is empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout cell = (FrameLayout) convertView;
		if (cell == null) {
			// A third of the screen width, so three cells fill a row: on a 1080 px screen each
			// cell is 360 px square.
			int size = context.getResources().getDisplayMetrics().widthPixels / 3;
			cell = new FrameLayout(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Child 0 is the photo and child 1 the mark; the binding below relies on this order
			// when a cell is reused.
			cell.addView(image, new FrameLayout.LayoutParams(size, size));
			ImageView mark = new ImageView(context);
			mark.setImageResource(R.drawable.views_check);
			cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		Map<String, Object> item = items.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.get("path"), (ImageView) cell.getChildAt(0));
		// Only Boolean.TRUE shows the mark; a missing flag or the string "true" hides it.
		cell.getChildAt(1).setVisibility(Boolean.TRUE.equals(item.get("checked")) ? View.VISIBLE : View.GONE);
		return cell;
	}
}
