package com.beltelio.yiquapp.beaninfo.sleep;

/**
 * One sleep-music tab; its numeric id selects the tab's track list.
 */
public class SleepTabItemInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
