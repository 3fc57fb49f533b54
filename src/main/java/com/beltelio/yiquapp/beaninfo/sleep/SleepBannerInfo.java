package com.beltelio.yiquapp.beaninfo.sleep;

/**
 * One sleep-music banner: a track with its banner image.
 */
public class SleepBannerInfo {
    private int id;
    private String musicUrl;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
