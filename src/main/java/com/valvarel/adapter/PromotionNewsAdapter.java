/*
 * Owns its own growing list: setData replaces the contents and addData appends one page, both
 * followed by a full redraw.
 */
package com.valvarel.adapter;

import android.content.Context;

import com.valvarel.model.home.HomeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotion news list, filled page by page.
 */
public class PromotionNewsAdapter extends HomeItemAdapter<HomeItem> {

    public PromotionNewsAdapter(Context context) {
        super(context, new ArrayList<HomeItem>());
    }

    public void setData(List<HomeItem> data) {
        items.clear();
        addData(data);
    }

    public void addData(List<HomeItem> data) {
        // A null page adds nothing but still redraws.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
}
