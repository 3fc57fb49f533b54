package com.beltelio.yiquapp.network.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltelio.yiquapp.base.BaseApplication;

/**
 * Keeps the last replies (as JSON) by key, so pages can draw before the network answers.
 */
public class BaseCacheUtils {

    private static SharedPreferences cache() {
        return BaseApplication.getInstance().getSharedPreferences("net_cache", Context.MODE_PRIVATE);
    }

    public static void putToCache(String key, String json) {
        cache().edit().putString(key, json).apply();
    }

    public static String getCacheData(String key) {
        return cache().getString(key, "");
    }
}
