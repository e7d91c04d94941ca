/*
 * Binds each CompanyCardBean to the shared item_home_row layout through CommonAdapter. Its
 * constructor takes the list before the context, the reverse of CommonAdapter's.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.CompanyCardBean;

import java.util.ArrayList;

/**
 * One business card per row: avatar, name, and company with position.
 */
public class CompanyCardAdapter extends CommonAdapter<CompanyCardBean> {

	public CompanyCardAdapter(ArrayList<CompanyCardBean> datas, Context context) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_home_row;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, CompanyCardBean item) {
		ImageView image = viewHolder.findViewById(R.id.image);
		TextView title = viewHolder.findViewById(R.id.title);
		TextView subtitle = viewHolder.findViewById(R.id.subtitle);
		ImageLoader.getInstance().displayImage(item.getAvatar(), image);
		title.setText(item.getName());
		// Company comes first and then position, the reverse of ByNearPersonAdapter; a null part
		// prints as "null".
		subtitle.setText(item.getCompanyName() + " " + item.getPosition());
	}
}
