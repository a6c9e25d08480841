/*
 * Base adapter for the home lists: inflates item_home, loads the picture through DisplayUtil and
 * sets the title. Taps go through the static openTarget, which starts JumpActivity with the URL as
 * an extra; the pager adapters call it too. Subclasses change cell size, text colour or data in
 * their own overrides after calling these.
 */
package com.valvarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.R;
import com.valvarel.model.home.HomeItem;
import com.valvarel.ui.common.JumpActivity;
import com.valvarel.util.DisplayUtil;

import java.util.List;

/**
 * A list of home items, each its picture and title; a tap opens its targetUrl in JumpActivity.
 */
public class HomeItemAdapter<T extends HomeItem> extends RecyclerView.Adapter<HomeItemAdapter.ItemHolder> {

    protected final Context context;
    /**
     * May be null, which getItemCount treats as empty; PromotionNewsAdapter changes this list in
     * place.
     */
    protected List<T> items;

    public HomeItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public static void openTarget(Context context, String targetUrl) {
        // A null or empty URL does nothing, so such items ignore taps.
        if (!TextUtils.isEmpty(targetUrl)) {
            context.startActivity(new Intent(context, JumpActivity.class).putExtra(JumpActivity.EXTRA_URL, targetUrl));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final T item = items.get(position);
        DisplayUtil.loadImage(item.picUrl, holder.picture);
        holder.title.setText(item.title);
        // Set on every bind so a reused holder opens its current item, not the one it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTarget(context, item.targetUrl);
            }
        });
    }

    /**
     * Looks up the picture and title once per inflated view.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView picture;
        public final TextView title;

        ItemHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.home_item_pic);
            title = (TextView) itemView.findViewById(R.id.home_item_title);
        }
    }
}
