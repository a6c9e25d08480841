/*
 * Backs a ListView of EasyMap rows with two view types so headers and entries recycle separately.
 * An entry is a CheckedTextView mirroring its map's "mark" flag; a tap writes the flipped flag
 * into the map itself, redraws the list and passes the map to FilterBrandFragment.toggleFilter.
 */
package com.valvarel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.valvarel.R;
import com.valvarel.kotlin.search.FilterBrandFragment;
import com.valvarel.util.base.EasyMap;

import java.util.List;

/**
 * The brands or suppliers of the filter screen: "type" 2 rows are group headers, "type" 1 rows
 * entries whose "mark" flips on a tap.
 */
public class FilterBrandAdapter extends BaseAdapter {

    private final FilterBrandFragment fragment;
    private final List<EasyMap> items;
    private final int filterType;

    public FilterBrandAdapter(FilterBrandFragment fragment, List<EasyMap> items, int filterType) {
        this.fragment = fragment;
        this.items = items;
        this.filterType = filterType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EasyMap getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing "type" counts as an entry; only 2 makes a header, mapped to view type 0, and
        // both values stay below getViewTypeCount.
        return getItem(position).getInt("type", 1) == 2 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EasyMap item = getItem(position);
        boolean header = getItemViewType(position) == 0;
        // ListView hands back only views of this position's type, so a reused view already has the
        // matching layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(header ? R.layout.item_filter_header : R.layout.item_filter_entry, parent, false);
        }
        ((TextView) convertView).setText(item.getString("name"));
        if (!header) {
            ((CheckedTextView) convertView).setChecked(item.getBoolean("mark", false));
            // Set on each bind because a reused view still holds the listener of the row it showed
            // before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag changes before the redraw and the callback, so both see the new
                    // value: an unmarked entry turns marked and checked.
                    item.put("mark", !item.getBoolean("mark", false));
                    notifyDataSetChanged();
                    fragment.toggleFilter(item);
                }
            });
        }
        return convertView;
    }
}
