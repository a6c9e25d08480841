/*
 * Inflates one item_group page per HomeGroup and remembers each built page's time-left TextView by
 * position. setCurrentPosition recomputes the countdown from the group's endTime and the clock
 * whenever it is called, and instantiateItem calls it once so a new page starts filled.
 */
package com.valvarel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.R;
import com.valvarel.model.home.HomeGroup;
import com.valvarel.util.CollectionUtils;
import com.valvarel.util.DisplayUtil;

import java.util.List;
import java.util.Locale;

/**
 * The running group buys, a page each with its picture, title and time left; a tap opens its
 * targetUrl.
 */
public class GroupPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<HomeGroup> groups;
    /**
     * Holds only pages the pager has built: filled in instantiateItem, cleared in destroyItem; a
     * position without a page is skipped by setCurrentPosition.
     */
    private final SparseArray<TextView> timeViews = new SparseArray<>();

    public GroupPagerAdapter(Context context, List<HomeGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Shows the current time left of the group at position.
     */
    public void setCurrentPosition(int position) {
        TextView timeView = timeViews.get(position);
        if (timeView != null) {
            // Ended groups clamp to 0. Example: 3,725,000 ms left gives 3725 s, shown as 01:02:05;
            // hours are not capped, so 90,000 s shows 25:00:00.
            long left = Math.max(0, CollectionUtils.toTimeMillis(groups.get(position).endTime) - System.currentTimeMillis()) / 1000;
            // Locale.US keeps ASCII digits whatever the device locale.
            timeView.setText(String.format(Locale.US, "剩余 %02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final HomeGroup group = groups.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, container, false);
        DisplayUtil.loadImage(group.picUrl, (ImageView) view.findViewById(R.id.home_item_pic));
        ((TextView) view.findViewById(R.id.home_item_title)).setText(group.title);
        timeViews.put(position, (TextView) view.findViewById(R.id.group_time_left));
        setCurrentPosition(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeItemAdapter.openTarget(context, group.targetUrl);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry keeps later updates off a view the pager has removed.
        timeViews.remove(position);
        container.removeView((View) object);
    }
}
