package com.valvarel.adapter;

import android.content.Context;

import com.valvarel.model.home.HomeItem;

import java.util.List;

public class PromotionAdapter extends HomeItemAdapter<HomeItem> {

    public PromotionAdapter(Context context, List<HomeItem> items) {
        super(context, items);
    }
}
