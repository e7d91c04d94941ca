/*
 * Shows the user's submitted requests, one row per MyAskListingBean, with status, company, submit
 * time and yearly turnover. Rows are filled through this class's getLayoutId and bindView
 * overrides of CommonAdapter.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.and.base.util.TimeUtil;
import com.galrevan.R;
import com.galrevan.bean.MyAskListingBean;

import java.util.List;

public class MyAskListingAdapter extends CommonAdapter<MyAskListingBean>  {

	protected String TAG = MyAskListingAdapter.class.getSimpleName();

	public MyAskListingAdapter(Context context, List<MyAskListingBean> data) {
		super(context, data);

	}

	@Override
	public int getLayoutId() {
		return R.layout.item_myasklisting_list;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
                         MyAskListingBean item) {
		final TextView statusText = (TextView) viewHolder.findViewById(R.id.statusTextView);
		final TextView timeText = (TextView) viewHolder.findViewById(R.id.timeTextView);
		final TextView companyName = (TextView) viewHolder.findViewById(R.id.nameTextView);
		final TextView moneyText = (TextView) viewHolder.findViewById(R.id.moneyTextView);

		// Status 0 shows as unconfirmed and 1 as confirmed; any other value, negatives included,
		// shows as cancelled.
		if(item.getStatus()==0){
			statusText.setText("未确认");
		}else if(item.getStatus()==1){
			statusText.setText("已确认");
		}else{
			statusText.setText("已取消");
		}
		companyName.setText("公司:" + item.getComname());
		timeText.setText("提交日期:" + TimeUtil.getMinTime(item.getTime()));
		// Turnover is shown in units of ten thousand, so a value of 50 reads 50万.
		moneyText.setText("年营业额:" + item.getTurnover()+"万");
	}
}
