package com.garmenia.fundation.synimage.cache;

import android.content.Context;
import android.widget.ImageView;

import com.and.base.util.ImageLoadUtil;

/**
 * Loads network images into views, in the background with a memory and disk cache, through the
 * app's Universal Image Loader (set up by ImageLoadUtil.init). The context is not kept or used,
 * so it may be built before its Activity or Fragment is attached.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    /** isLoadOnlyFromCache: every caller passes false, and the image is fetched when not cached. */
    public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }

    /** As DisplayImage, with corners rounded by radius pixels. */
    public void DisplayImage_Corner(String url, ImageView imageView, boolean isLoadOnlyFromCache, float radius) {
        ImageLoadUtil.getInstance().displayRoundImg(url, imageView, (int) radius);
    }

    public void clearCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
    }
}
