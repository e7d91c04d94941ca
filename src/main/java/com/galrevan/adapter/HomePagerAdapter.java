/*
 * Feeds a ViewPager of banner images built from a list of BannerItem. instantiateItem inflates one
 * page per position, loads its image and tags the ImageView with that position, so the shared
 * onClick can find the banner again. destroyItem and isViewFromObject both work on the inflated
 * page root that instantiateItem returns. Tapping a banner opens a web page only when its type is
 * "link".
 */
package com.galrevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.BannerItem;
import com.galrevan.bean.WarBean;
import com.galrevan.ui.WebDetailActivity;

import java.util.List;

/**
 * Title: HomePagerAdapter
 * Description:
 * 	首页轮播图adapter
 *
 */
public class HomePagerAdapter extends PagerAdapter implements View.OnClickListener{
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Read on every bind and every click; a null or empty list gives zero pages.
	 */
	private List<BannerItem> banners;
	
	public HomePagerAdapter(Context context,List<BannerItem> banners){
		
		this.context = context;
		this.banners = banners;
		mInflater = LayoutInflater.from(context);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return banners != null && !banners.isEmpty() ? banners.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		
		View imageLayout = mInflater.inflate(R.layout.common_item_banner, view,
				false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		// The position tag is the only link from a page back to its banner; onClick casts it back
		// to Integer.
		imageView.setTag(position);
		imageView.setOnClickListener(this);
		String imgpath = "";
		if(banners != null && banners.size()>0){
			if(banners.get(position).getImag()!=null){
				// Backslashes are removed from the stored path, so "a\/b.jpg" becomes "a/b.jpg".
				imgpath=banners.get(position).getImag().replace("\\", "");
			}
		}
		ImageLoader.getInstance().displayImage(imgpath,imageView);
		
		view.addView(imageLayout, 0);
		// The returned root is the object the pager later hands to destroyItem and
		// isViewFromObject.
		return imageLayout;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public void onClick(View v) {
		int position =(Integer) v.getTag();
		BannerItem banner = banners.get(position);
		Intent mIntent = new Intent();
		// Any other type makes the tap do nothing; a link banner's value goes in as the URL of a
		// WarBean under the "group" extra.
		if("link".equals(banner.getType())){
			mIntent = new Intent(context,WebDetailActivity.class);
			WarBean warBean = new WarBean();
			warBean.setTitle("详情");
			warBean.setUrl(banner.getValue());
			mIntent.putExtra("group",warBean);
			context.startActivity(mIntent);
		}
	}
}
