package com.valvarel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvarel.util.base.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The keys searched on this device, oldest first, kept in the app's preferences.
 */
public class SearchHistory {

    private final SharedPreferences preferences;

    public SearchHistory(Context context) {
        preferences = context.getSharedPreferences("com.valvarel.chongya", Context.MODE_PRIVATE);
    }

    /**
     * Saving a key again moves it to the end.
     */
    public void save(String key) {
        List<String> items = getAllItems();
        items.remove(key);
        items.add(key);
        preferences.edit().putString("search_history", JsonUtils.toJson(items)).commit();
    }

    public void clearAll() {
        preferences.edit().remove("search_history").commit();
    }

    public List<String> getAllItems() {
        String[] items = JsonUtils.fromJson(preferences.getString("search_history", null), String[].class);
        return items == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(items));
    }
}
