/*
 * Converts objects to and from JSON text through one shared Gson; a null string reads back as null
 * without reaching Gson.
 */
package com.valvarel.util.base;

import com.google.gson.Gson;

/**
 * JSON to and from models, with Gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }
}
