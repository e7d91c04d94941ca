package com.and.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.galrevan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows network images through Universal Image Loader, which init sets up once for the app. Loads
 * that name no picture of their own show a plain grey placeholder for an empty or failed address.
 */
public class ImageLoadUtil {

    private static ImageLoadUtil instance;

    /** The app's default options, which the other loads here start from. */
    private static final DisplayImageOptions DEFAULTS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.color.gray).showImageOnFail(R.color.gray).build();

    public static void init(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(DEFAULTS).build();
        ImageLoader.getInstance().init(config);
    }

    public static synchronized ImageLoadUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoadUtil();
        }
        return instance;
    }

    /** Shows the image with corners rounded by radius pixels. */
    public void displayRoundImg(String url, ImageView imageView, int radius) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(DEFAULTS)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** Shows defaultRes while loading and when the url is empty or fails. */
    public void displayImgWithDefault(String url, ImageView imageView, int defaultRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(DEFAULTS)
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
