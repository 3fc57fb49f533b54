package com.beltelio.yiquapp.network.cache;

/**
 * Keys of the reply cache. The sleep list key is followed by the tab's sortId.
 */
public enum CacheKeyEnum {
    SLEEP_TAB_CACHE_KEY("sleep_tab"),
    SLEEP_BANNER_CACHE_KEY("sleep_banner"),
    SLEEP_LIST_CACHE_KEY("sleep_list_"),
    WALLPAPER_LIST_CACHE_KEY("wallpaper_list");

    private final String key;

    CacheKeyEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
