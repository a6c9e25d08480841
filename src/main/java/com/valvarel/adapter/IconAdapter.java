/*
 * Binds home icons like its base, then tints each title.
 */
package com.valvarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.valvarel.model.home.HomeItem;

import java.util.List;

/**
 * The home icons, their titles in the configured font colour.
 */
public class IconAdapter extends HomeItemAdapter<HomeItem> {

    private final String fontColor;

    public IconAdapter(Context context, List<HomeItem> items, String fontColor) {
        super(context, items);
        this.fontColor = fontColor;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read; an empty or
        // null colour keeps the layout's own.
        if (!TextUtils.isEmpty(fontColor)) {
            holder.title.setTextColor(Color.parseColor(fontColor));
        }
    }
}
