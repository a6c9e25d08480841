/*
 * Pixel helpers, plus a shortcut that loads an image URL into an ImageView through the shared
 * ImageLoader with common placeholder options.
 */
package com.valvarel.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvarel.R;

public class DisplayUtil {

    /**
     * One placeholder covers loading, an empty URL and a failed load.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_placeholder)
            .showImageForEmptyUri(R.drawable.img_placeholder)
            .showImageOnFail(R.drawable.img_placeholder)
            .build();

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 1.5 is 10.5,
        // plus 0.5 is 11.0, so 11px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
