/*
 * Runs once when the process starts, before any activity: stores the application as a static
 * Context and initialises the shared ImageLoader with DisplayUtil's default display options.
 */
package com.valvarel;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valvarel.util.DisplayUtil;

public class FineApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(DisplayUtil.options)
                .build());
    }
}
