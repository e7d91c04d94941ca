/*
 * Binds each MineEquityBean to a row of item_equity_list_mine with the company logo and name, the
 * creation time and the amount suffixed with 万. A second amount row appears only for status 1.
 */
package com.galrevan.adapter.equity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.and.base.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.R;
import com.galrevan.adapter.CommonAdapter;
import com.galrevan.adapter.ViewHolder;
import com.galrevan.bean.equity.MineEquityBean;

import java.util.List;

public class MineEquityListAdapter extends CommonAdapter<MineEquityBean> {
    protected String TAG = MineEquityListAdapter.class.getSimpleName();

    public MineEquityListAdapter(Context context, List<MineEquityBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_equity_list_mine;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, final MineEquityBean item) {
        ImageView avatar = viewHolder.findViewById(R.id.avatar);
        TextView nameTextView = viewHolder.findViewById(R.id.nameTextView);
        LinearLayout layout = viewHolder.findViewById(R.id.budgetLayout);
        TextView budgetTextView = viewHolder.findViewById(R.id.budgetTextView);
        LinearLayout moneyLayout = viewHolder.findViewById(R.id.moneyLayout);
        TextView moneyTextView = viewHolder.findViewById(R.id.moneyTextView);
        TextView timeText = viewHolder.findViewById(R.id.timeText);

        // The logo is loaded through Universal Image Loader's shared singleton, so it needs no
        // per-adapter loader.
        ImageLoader.getInstance().displayImage(item.getLogourl(), avatar);
        nameTextView.setText(item.getComname());
        // The created time is passed to getMinTime unscaled, unlike the start time in the other
        // equity list, which is multiplied by 1000.
        timeText.setText(TimeUtil.getMinTime(item.getCreatedtime()));
        budgetTextView.setText(item.getAmount() + "万");
        // Only status 1 shows the ramount row. Every other status hides the whole money layout,
        // and setting visibility in both branches resets recycled rows.
        if (item.getStatus() == 1) {
            moneyLayout.setVisibility(View.VISIBLE);
            moneyTextView.setText(item.getRamount() + "万");
        } else {
            moneyLayout.setVisibility(View.GONE);
        }
    }
}
