/*
 * Mutable holder for one EQ row. setGains and setFreqs store the array they are given, not a copy,
 * so later changes to that array show through here.
 */
package com.beltelio.yiquapp.beaninfo.equalizer;

/**
 * One row of the EQ preset list.
 */
public class EqNewInfo {
    private int model;
    private String name;
    private boolean custom;
    private byte[] gains;
    private int nameResId;
    /**
     * Has a setter but no getter, so it can only be read inside this class.
     */
    private int[] freqs;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public byte[] getGains() {
        return gains;
    }

    public void setGains(byte[] gains) {
        this.gains = gains;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }
}
