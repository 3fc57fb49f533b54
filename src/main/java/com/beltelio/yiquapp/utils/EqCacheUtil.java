/*
 * Holds fixed ten-entry gain tables for the EQ presets and keeps one EqConfigInfo as a JSON string
 * under a single cache key. setEqConfigBean overwrites it and getEqConfigBean parses it back.
 */
package com.beltelio.yiquapp.utils;

import android.text.TextUtils;

import com.beltelio.yiquapp.beaninfo.equalizer.EqConfigInfo;
import com.beltelio.yiquapp.network.base.BaseCacheUtils;
import com.google.gson.Gson;

/**
 * The built-in EQ presets (ten band gains in dB) and the project's EQ config, kept for the EQ
 * screens.
 */
public class EqCacheUtil {

    /**
     * Each array has one entry per band; a write into one of these shared arrays changes that
     * preset for every reader.
     */
    public static final byte[] EQ_GAINS_DEFAULT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] EQ_GAINS_CLASSIC = {0, 8, 8, 4, 0, 0, 0, 0, 2, 2};
    public static final byte[] EQ_GAINS_POP = {-2, 0, 2, 4, -2, -2, 0, 0, 4, 4};
    public static final byte[] EQ_GAINS_ROCK = {-4, 4, 4, 2, 0, -4, 0, 2, 2, 4};
    public static final byte[] EQ_GAINS_JAZZ = {0, 0, 0, 4, 4, 4, 0, 2, 4, 4};
    public static final byte[] EQ_GAINS_COUNTRY = {-2, 0, 0, 2, 2, 0, 0, 0, 4, 4};
    public static final byte[] EQ_GAINS_NANDIAO = {6, 4, 2, 0, 0, 2, 2, 4, 2, 0};
    public static final byte[] EQ_GAINS_GUDIAN = {4, 4, 2, 2, 0, 0, -2, -2, 2, 4};
    public static final byte[] EQ_GAINS_DIANZIYUE = {6, 4, 0, -2, -2, 0, 2, 4, 4, 6};
    public static final byte[] EQ_GAINS_CUSTOM = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static final String KEY_EQ_CONFIG = "SP_KEY_EQ_CONFIG";

    public static void setEqConfigBean(EqConfigInfo config) {
        // Stores the whole config as JSON; a later call replaces it.
        BaseCacheUtils.putToCache(KEY_EQ_CONFIG, GsonUtils.toJson(config));
    }

    /** The last project EQ config, or null when none was received. */
    public static EqConfigInfo getEqConfigBean() {
        String json = BaseCacheUtils.getCacheData(KEY_EQ_CONFIG);
        // A null or empty string gives null. Otherwise each call parses a fresh object, so editing
        // the result leaves the stored copy unchanged until it is set again.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, EqConfigInfo.class);
    }
}
