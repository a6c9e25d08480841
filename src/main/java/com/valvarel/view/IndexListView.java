package com.valvarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the filter screen's brands and suppliers, grouped under their initials.
 */
public class IndexListView extends ListView {

    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
