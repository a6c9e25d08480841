/*
 * Shows live-show items with the base home binding unchanged: picture, title and a tap opening the
 * target.
 */
package com.valvarel.adapter;

import android.content.Context;

import com.valvarel.model.home.HomeItem;

import java.util.List;

public class LiveAdapter extends HomeItemAdapter<HomeItem> {

    public LiveAdapter(Context context, List<HomeItem> items) {
        super(context, items);
    }
}
