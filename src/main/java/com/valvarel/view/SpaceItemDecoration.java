/*
 * Gives each cell half the gap on every side, so neighbours together sit one full gap apart.
 */
package com.valvarel.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvarel.util.DisplayUtil;

/**
 * Keeps a space of the given dp between grid cells.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public SpaceItemDecoration(Context context, float dp) {
        // 8dp at density 2 is 16px, so 8px per side; an odd pixel count loses one to integer
        // division.
        halfSpace = DisplayUtil.dip2px(context, dp) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
