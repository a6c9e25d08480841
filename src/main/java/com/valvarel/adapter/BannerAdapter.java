/*
 * Builds each banner page on demand as a bare ImageView, loads its picture through DisplayUtil and
 * hands taps to HomeItemAdapter.openTarget, which ignores an empty URL. The view itself serves as
 * the page key, so isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.valvarel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvarel.model.home.HomeItem;
import com.valvarel.util.DisplayUtil;

import java.util.List;

/**
 * The home banner: a picture a page; a tap opens its targetUrl.
 */
public class BannerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Held by reference, not copied; the pager learns of a changed size only after
     * notifyDataSetChanged.
     */
    private final List<HomeItem> boards;

    public BannerAdapter(Context context, List<HomeItem> boards) {
        this.context = context;
        this.boards = boards;
    }

    @Override
    public int getCount() {
        return boards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final HomeItem board = boards.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(board.title);
        DisplayUtil.loadImage(board.picUrl, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeItemAdapter.openTarget(context, board.targetUrl);
            }
        });
        // The pager expects instantiateItem to attach the page to the container itself.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
