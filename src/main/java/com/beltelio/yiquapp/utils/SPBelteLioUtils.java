/*
 * Process-wide access to the private "beltelio" SharedPreferences file. init() must run before any
 * getInstance() call, which otherwise returns null. Each put uses apply(), so reads in this
 * process see the value at once while the disk write happens later.
 */
package com.beltelio.yiquapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPBelteLioUtils {

    private static SPBelteLioUtils instance;
    private final SharedPreferences preferences;

    private SPBelteLioUtils(Context context) {
        preferences = context.getSharedPreferences("beltelio", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context stops an Activity passed here from being held for the app's
        // lifetime; calling init again replaces the instance.
        instance = new SPBelteLioUtils(context.getApplicationContext());
    }

    public static SPBelteLioUtils getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
