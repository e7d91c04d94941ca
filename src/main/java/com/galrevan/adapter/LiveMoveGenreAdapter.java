/*
 * Shows a list of SimpleDate text entries, each with a check image that a tap toggles. The
 * selection lives in each item's selected flag: getView sets the image from it on every bind, and
 * the row's click listener flips the flag and the image together. setMarkerData swaps the backing
 * list, and getData hands it back so callers can read which items are selected.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrevan.R;
import com.galrevan.bean.SimpleDate;

import java.util.List;

public class LiveMoveGenreAdapter extends BaseAdapter {
	private Context mContext =null;
	private int positonselect;
	public List<SimpleDate> mMarkerData = null;

	public LiveMoveGenreAdapter(Context context,List<SimpleDate> markerItems) {
		mContext=context;
		mMarkerData=markerItems;
	}
	/**
	 * Does not call notifyDataSetChanged, so the caller must do that for the new list to show.
	 */
	public void setMarkerData(List<SimpleDate> markerItems) {
		mMarkerData=markerItems;
	}

	public List<SimpleDate> getData(){
		return mMarkerData;
	}

	@Override
	public int getCount() {
		return mMarkerData.size();
	}

	@Override
	public Object getItem(int position) {
		return mMarkerData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null==convertView)
		{
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_live_move_genre,null);
			viewHolder.name=(TextView)convertView.findViewById(R.id.live_move_genre_text);
			viewHolder.image=(ImageView) convertView.findViewById(R.id.live_move_genre_image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SimpleDate sd=mMarkerData.get(position);
		final ViewHolder holder=viewHolder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is removed and put back at the same index around the flag change, so
				// order and size stay the same; tapping index 2 of 5 leaves five items with that
				// entry still at 2.
				if(sd.isSelected()){
					// The image is changed directly through the captured holder, so the row
					// updates without notifyDataSetChanged.
					holder.image.setVisibility(View.GONE);
					mMarkerData.remove(position);
					sd.setSelected(false);
					mMarkerData.add(position, sd);
				}else{
					holder.image.setVisibility(View.VISIBLE);
					mMarkerData.remove(position);
					sd.setSelected(true);
					mMarkerData.add(position, sd);
				}
			}
		});

		// Set on every bind because a recycled row may still show the previous item's image state.
		if(sd.isSelected()){
			viewHolder.image.setVisibility(View.VISIBLE);
		}else{
			viewHolder.image.setVisibility(View.GONE);
		}
		viewHolder.name.setText(sd.getText());
		return convertView;
	}

	private class ViewHolder{
		private TextView name;
		private ImageView image;
		private RelativeLayout rela;
	}


}
