/*
 * Process-wide setup. It stores the instance returned by getInstance, initialises the utility
 * libraries, and then applies the saved dark-theme flag, which defaults to light.
 */
package com.beltelio.yiquapp.base;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.blankj.utilcode.util.Utils;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // Has to run before the next line, which reads THEME_DARK through
        // SPBelteLioUtils.getInstance().
        SPBelteLioUtils.init(this);
        AppCompatDelegate.setDefaultNightMode(SPBelteLioUtils.getInstance().getBoolean("THEME_DARK", false)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
