package com.beltelio.yiquapp.beaninfo.equalizer;

/**
 * One preset of a project's EQ config: the name/icon index and its band gains as hex.
 */
public class EqConfigItemInfo {
    private int index;
    private String gain;

    public int getIndex() {
        return index;
    }

    public String getGain() {
        return gain;
    }
}
