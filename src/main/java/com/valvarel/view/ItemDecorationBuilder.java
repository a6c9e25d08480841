/*
 * Collects divider drawables per RecyclerView view type, plus an optional fallback. It then builds
 * a decoration that, for each row, reserves bottom space as tall as that row's drawable and paints
 * the drawable there across the row's width.
 */
package com.valvarel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Builds an ItemDecoration that draws a drawable under each row of a view type, and the default
 * drawable under rows of other types (nothing where neither is set).
 */
public class ItemDecorationBuilder {

    public static class Builder {

        private final Context context;
        /**
         * Keyed by view type; adding the same type again replaces its drawable.
         */
        private final SparseArray<Drawable> dividers = new SparseArray<>();
        private Drawable defaultDrawable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addDivider(int viewType, int drawableRes) {
            dividers.put(viewType, ContextCompat.getDrawable(context, drawableRes));
            return this;
        }

        public Builder setDefaultDrawable(int drawableRes) {
            defaultDrawable = ContextCompat.getDrawable(context, drawableRes);
            return this;
        }

        public RecyclerView.ItemDecoration build() {
            return new RecyclerView.ItemDecoration() {
                private Drawable dividerOf(View view, RecyclerView parent) {
                    RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
                    // SparseArray.get with a fallback returns defaultDrawable for unmapped types,
                    // and that is null unless setDefaultDrawable was called.
                    return holder == null ? null : dividers.get(holder.getItemViewType(), defaultDrawable);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    Drawable divider = dividerOf(view, parent);
                    // Only the bottom is offset, so rows with a drawable are pushed apart by its
                    // intrinsic height and other rows get no gap.
                    outRect.set(0, 0, 0, divider == null ? 0 : divider.getIntrinsicHeight());
                }

                @Override
                public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                    // Walks only the attached children, so just the rows on screen get drawn.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        Drawable divider = dividerOf(child, parent);
                        if (divider != null) {
                            // Drawn from the row's bottom edge into the space that getItemOffsets
                            // reserved; both use the same intrinsic height, so they line up.
                            int top = child.getBottom();
                            divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
                            divider.draw(canvas);
                        }
                    }
                }
            };
        }
    }
}
