/*
 * Binds each Order to a row of the item_order_list layout through CommonAdapter's ViewHolder,
 * filling the product name, a prefixed creation date, the part count and the total fee, and
 * choosing a payment icon from the pay type.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.util.TimeUtil;
import com.galrevan.R;
import com.galrevan.bean.Order;

import java.util.List;

public class OrderListAdapter extends CommonAdapter<Order> {

	public OrderListAdapter(Context context, List<Order> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position, Order item) {
		ImageView itemImg = viewHolder.findViewById(R.id.img_pay);
		TextView nameTv = viewHolder.findViewById(R.id.pay_name_tv);
		TextView timeTv = viewHolder.findViewById(R.id.pay_time_tv);
		TextView nmTv = viewHolder.findViewById(R.id.order_nums_tv);
		TextView acountTv = viewHolder.findViewById(R.id.order_account_tv);
		nameTv.setText(item.getProductname());
		// The created time goes to TimeUtil.getTime unscaled, so its unit must be the one that
		// method expects.
		timeTv.setText("日期:" + TimeUtil.getTime(item.getCreatedtime()));
		nmTv.setText("份数:" + item.getParts());
		acountTv.setText("¥" + item.getTotalFee());
		// Only pay type 1 shows weixin_icon; every other value, including 0 or an unknown code,
		// falls to zhifubao_icon.
		if (item.getPayType() == 1) {
			itemImg.setImageResource(R.drawable.weixin_icon);
		} else {
			itemImg.setImageResource(R.drawable.zhifubao_icon);
		}
	}

}
