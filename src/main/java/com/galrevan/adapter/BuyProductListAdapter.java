/*
 * Binds each BuyProduct to the item_buyproduct_list row through CommonAdapter's ViewHolder,
 * loading the small picture with Universal Image Loader's shared instance.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.BuyProduct;

import java.util.List;

/**
 * One product per row: picture, name, price and description.
 */
public class BuyProductListAdapter extends CommonAdapter<BuyProduct> {

	public BuyProductListAdapter(Context context, List<BuyProduct> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_buyproduct_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, BuyProduct item) {
		ImageView image = viewHolder.findViewById(R.id.image);
		TextView name = viewHolder.findViewById(R.id.name);
		TextView price = viewHolder.findViewById(R.id.price);
		TextView desc = viewHolder.findViewById(R.id.desc);
		ImageLoader.getInstance().displayImage(item.getSmallavatar(), image);
		name.setText(item.getProductname());
		price.setText("\u00a5" + item.getPrice());
		desc.setText(item.getDesc());
	}
}
