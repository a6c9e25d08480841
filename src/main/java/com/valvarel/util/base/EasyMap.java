/*
 * A String-keyed HashMap with chained puts for request params. Its typed getters fall back to a
 * default or null instead of failing on a missing or mistyped value, and its list getter wraps
 * plain maps.
 */
package com.valvarel.util.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map for request params and loosely typed replies, with typed getters.
 */
public class EasyMap extends HashMap<String, Object> {

    public static EasyMap call() {
        return new EasyMap();
    }

    public static EasyMap callListParam(int startRow, int pageSize) {
        return call().chainPut("start_row", startRow).chainPut("page_size", pageSize);
    }

    public EasyMap chainPut(String key, Object value) {
        put(key, value);
        return this;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            // A Number is truncated by intValue, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            // Text goes through parseDouble, so "12.7" gives 12, and text that is not a number
            // gives defaultValue.
            return value == null ? defaultValue : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        // Only a real Boolean counts; the text "true" still gives defaultValue.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * Maps inside the list come back as EasyMap.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        Object value = get(key);
        if (!(value instanceof List)) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        for (Object item : (List<Object>) value) {
            // Other maps are copied shallowly, so maps nested inside them stay plain.
            if (item instanceof Map && !(item instanceof EasyMap)) {
                EasyMap map = new EasyMap();
                map.putAll((Map<String, Object>) item);
                item = map;
            }
            list.add(item);
        }
        return (List<T>) list;
    }
}
