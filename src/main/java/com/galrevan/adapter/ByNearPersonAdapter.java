/*
 * Binds each UserBean to the shared item_home_row layout through CommonAdapter, loading the small
 * avatar with Universal Image Loader's shared instance.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.UserBean;

import java.util.List;

/**
 * One nearby person per row: avatar, name, and position with company.
 */
public class ByNearPersonAdapter extends CommonAdapter<UserBean> {

	public ByNearPersonAdapter(Context context, List<UserBean> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_home_row;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, UserBean item) {
		ImageView image = viewHolder.findViewById(R.id.image);
		TextView title = viewHolder.findViewById(R.id.title);
		TextView subtitle = viewHolder.findViewById(R.id.subtitle);
		ImageLoader.getInstance().displayImage(item.getSmallAvatar(), image);
		title.setText(item.getName());
		// Position and company are joined by one space; a null part prints as "null".
		subtitle.setText(item.getPosition() + " " + item.getCompanyName());
	}
}
