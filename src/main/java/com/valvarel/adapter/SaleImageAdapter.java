package com.valvarel.adapter;

import android.content.Context;
import android.view.View;

import com.valvarel.model.home.SaleActivityImage;
import com.valvarel.util.DisplayUtil;

import java.util.List;

/**
 * Sale-activity images, each as wide as its span of the grid's 6 columns and as high as its ratio gives.
 */
public class SaleImageAdapter extends HomeItemAdapter<SaleActivityImage> {

    public SaleImageAdapter(Context context, List<SaleActivityImage> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SaleActivityImage image = items.get(position);
        // The row is the screen width less 20dp, as HomeFragment counts the section's height.
        int width = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 20.0F)) * image.span / 6;
        holder.title.setVisibility(View.GONE);
        holder.picture.getLayoutParams().height = image.ratio > 0 ? (int) (width / image.ratio) : width;
    }
}
