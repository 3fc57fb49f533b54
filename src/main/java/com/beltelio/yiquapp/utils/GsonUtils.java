/*
 * Serializes objects to JSON through one shared Gson instance, which may be reused across threads.
 */
package com.beltelio.yiquapp.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
