/*
 * Adapter over a fixed list of WarBean rows drawn in item_home_row. The value given to setType
 * decides which bean fields fill the image, title and subtitle, and that value is also passed on
 * to the detail screen. Each getView reads the type afresh, so a later setType affects only rows
 * bound after it.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.WarBean;
import com.galrevan.ui.WebDetailActivity;

import java.util.ArrayList;

/**
 * Rows of papers (picture, title, second title), or of teachers (avatar, name, company) when the
 * type is jsjj. A tapped row opens its page in WebDetailActivity.
 */
public class ChineseBookAdapter extends BaseAdapter {

	private ArrayList<WarBean> list;
	private Context context;
	private String type;

	public ChineseBookAdapter(ArrayList<WarBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the constructor's list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_row, parent, false);
		}
		final WarBean bean = list.get(position);
		// Any type other than "jsjj", including null, uses the paper fields.
		boolean teacher = "jsjj".equals(type);
		ImageLoader.getInstance().displayImage(teacher ? bean.getAvatar() : bean.getPicture(),
				(ImageView) convertView.findViewById(R.id.image));
		((TextView) convertView.findViewById(R.id.title)).setText(teacher ? bean.getName() : bean.getTitle());
		((TextView) convertView.findViewById(R.id.subtitle)).setText(teacher ? bean.getCompany() : bean.getSecondtitle());
		// A fresh listener is set on each bind, so a reused row opens the bean it now shows, not
		// the one it first held.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebDetailActivity.class);
				// The bean travels as an Intent extra, so this call compiles only because WarBean
				// is Serializable or Parcelable.
				intent.putExtra("group", bean);
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
