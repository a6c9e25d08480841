/*
 * Lays home items out as fixed-width cells of a third of the screen; a 1080 px wide screen gives
 * 360 px cells.
 */
package com.valvarel.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.valvarel.model.home.HomeItem;
import com.valvarel.util.DisplayUtil;

import java.util.List;

public class PromotionAdapter extends HomeItemAdapter<HomeItem> {

    public PromotionAdapter(Context context, List<HomeItem> items) {
        super(context, items);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Width is set once at creation, not per bind, since it depends only on the screen.
        ItemHolder holder = super.onCreateViewHolder(parent, viewType);
        // Promotions scroll sideways in one row, each a third of the screen wide.
        holder.itemView.getLayoutParams().width = DisplayUtil.getScreenWidth(context) / 3;
        return holder;
    }
}
