package com.valvarel.adapter;

import android.content.Context;

import com.valvarel.FineApplication;
import com.valvarel.model.home.HomeItem;
import com.valvarel.util.DisplayUtil;

import java.util.List;

/**
 * The careful-chosen grid, three square pictures with their titles a row.
 */
public class CarefulChosenAdapter extends HomeItemAdapter<HomeItem> {

    public CarefulChosenAdapter(Context context, List<HomeItem> items) {
        super(context, items);
    }

    /**
     * One cell's height: a third of the screen width for the picture, 24dp for the title.
     */
    public static int getItemHeight() {
        return DisplayUtil.getScreenWidth(FineApplication.appContext) / 3
                + DisplayUtil.dip2px(FineApplication.appContext, 24.0F);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.getLayoutParams().height = getItemHeight();
    }
}
