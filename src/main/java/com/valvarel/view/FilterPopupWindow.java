package com.valvarel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valvarel.R;

/**
 * A short prompt to sign in, shown at the bottom when no user is stored.
 */
public class FilterPopupWindow extends PopupWindow {

    public FilterPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_login, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }
}
