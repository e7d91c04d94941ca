/*
 * Binds each EquityBean to a card in the equity list. The card has a status banner whose text and
 * colour follow the status, two images loaded through Universal Image Loader's singleton, and the
 * company name and description. It also has four optional detail sections that hide when empty,
 * the raised and target amounts with a progress bar, and a button that opens EquityInfoActivity
 * for the item. Inflation of item_equity_list, the view lookups and the context field come from
 * CommonAdapter.
 */
package com.galrevan.adapter.equity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.base.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.R;
import com.galrevan.adapter.CommonAdapter;
import com.galrevan.adapter.ViewHolder;
import com.galrevan.bean.equity.EquityBean;
import com.galrevan.ui.equity.EquityInfoActivity;

import java.util.List;

public class EquityListAdapter extends CommonAdapter<EquityBean> {
    protected String TAG = EquityListAdapter.class.getSimpleName();

    public EquityListAdapter(Context context, List<EquityBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_equity_list;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, final EquityBean item) {
        TextView statusText = viewHolder.findViewById(R.id.statusText);
        ImageView image = viewHolder.findViewById(R.id.image);
        ImageView companyLogo = viewHolder.findViewById(R.id.companyLogo);
        TextView companyName = viewHolder.findViewById(R.id.companyName);
        TextView companyDes = viewHolder.findViewById(R.id.companyDes);
        RelativeLayout founderLayout = viewHolder.findViewById(R.id.founderLayout);
        TextView founderText = viewHolder.findViewById(R.id.founderText);
        RelativeLayout productDataLayout = viewHolder.findViewById(R.id.productDataLayout);
        TextView productDataText = viewHolder.findViewById(R.id.productDataText);
        RelativeLayout listingPlanLayout = viewHolder.findViewById(R.id.ListingPlanLayout);
        TextView productPlanText = viewHolder.findViewById(R.id.productPlanText);
        RelativeLayout teamLayout = viewHolder.findViewById(R.id.teamLayout);
        TextView teamText = viewHolder.findViewById(R.id.teamText);
        ProgressBar progress = viewHolder.findViewById(R.id.progress);
        TextView currentText = viewHolder.findViewById(R.id.currentText);
        TextView totalText = viewHolder.findViewById(R.id.totalText);
        Button moreBtn = viewHolder.findViewById(R.id.moreBtn);

        if (item.getStatus() == 0) {
            // Status 0 means not yet started. The start time in seconds is multiplied by 1000L, so
            // the product is computed as a long: 1,500,000,000 s becomes 1,500,000,000,000 ms,
            // well past the int limit of 2,147,483,647.
            statusText.setText("筹集开始时间:" + TimeUtil.getMinTime(item.getStarttime() * 1000L));
            statusText.setBackgroundColor(context.getResources().getColor(R.color.status_notstart));
        } else if (item.getStatus() == 1) {
            statusText.setText("筹集中");
            statusText.setBackgroundColor(context.getResources().getColor(R.color.status_started));
        } else {
            // Any status other than 0 or 1, negative values included, is shown as ended.
            statusText.setText("已结束");
            statusText.setBackgroundColor(context.getResources().getColor(R.color.status_outdate));
        }
        ImageLoader.getInstance().displayImage(item.getAvatar(), image);
        ImageLoader.getInstance().displayImage(item.getLogourl(), companyLogo);
        companyName.setText(item.getComname());
        companyDes.setText(item.getComdesc());

        founderText.setText(item.getFounder());
        // TextUtils.isEmpty covers both null and "", and GONE collapses the section. The same
        // set-text-then-toggle pattern repeats for the product data, listing plan and team
        // sections, and both branches must set visibility because rows are recycled.
        if (TextUtils.isEmpty(item.getFounder())) {
            founderLayout.setVisibility(View.GONE);
        } else {
            founderLayout.setVisibility(View.VISIBLE);
        }


        productDataText.setText(item.getProdata());
        if (TextUtils.isEmpty(item.getProdata())) {
            productDataLayout.setVisibility(View.GONE);
        } else {
            productDataLayout.setVisibility(View.VISIBLE);
        }

        productPlanText.setText(item.getLplan());
        if (TextUtils.isEmpty(item.getLplan())) {
            listingPlanLayout.setVisibility(View.GONE);
        } else {
            listingPlanLayout.setVisibility(View.VISIBLE);
        }

        teamText.setText(item.getFteam());
        if (TextUtils.isEmpty(item.getFteam())) {
            teamLayout.setVisibility(View.GONE);
        } else {
            teamLayout.setVisibility(View.VISIBLE);
        }

        // Amounts are displayed in units of 万 with a ¥ prefix, exactly as stored.
        currentText.setText("¥" + item.getCamount() + "万");
        totalText.setText("¥" + item.getTamount() + "万");


        // The old drawable's bounds are saved and applied to the replacement, so the new drawable
        // draws in the same area without waiting for another layout pass.
        Rect bounds = progress.getProgressDrawable().getBounds();
        progress.setProgressDrawable(context.getResources().getDrawable(R.drawable.green_progress));
        progress.getProgressDrawable().setBounds(bounds);
        // If the amounts carry fractions, the int casts drop them: a target of 50.8 and a raised
        // amount of 12.6 become max 50 and progress 12.
        progress.setMax((int) item.getTamount());
        progress.setProgress((int) item.getCamount());

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, EquityInfoActivity.class);
                // The detail screen receives the item's id under the extra key "id".
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });
    }
}
