/*
 * Subclasses supply onLoadMore and may override onScrollMoved, which runs first on each scroll;
 * the page counter lives in the listener.
 */
package com.valvarel.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the last item scrolls into view, and onScrollMoved on every scroll.
 */
public abstract class EndlessRecyclerListener extends RecyclerView.OnScrollListener {

    /**
     * The first onLoadMore gets page 1; the counter is never reset.
     */
    private int currentPage = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrollMoved(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Each scroll event while the last position stays visible calls onLoadMore again with the
        // next number. GridLayoutManager passes this check as a LinearLayoutManager subclass.
        if (manager instanceof LinearLayoutManager && manager.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            onLoadMore(++currentPage);
        }
    }

    protected abstract void onLoadMore(int currentPage);

    protected void onScrollMoved(RecyclerView recyclerView, int dx, int dy) {
    }
}
