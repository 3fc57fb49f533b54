package com.beltelio.yiquapp.beaninfo.equalizer;

import java.util.List;

/**
 * A project's EQ preset list. Model 1 matches the device's gains, model 2 matches by index.
 */
public class EqConfigInfo {
    private int model;
    private List<EqConfigItemInfo> items;

    public int getModel() {
        return model;
    }

    public List<EqConfigItemInfo> getItems() {
        return items;
    }
}
