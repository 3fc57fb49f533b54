package com.beltelio.yiquapp.beaninfo.adconfig;

/**
 * One ad slot of the ad config, kept as JSON under SP_KEY_INTERSTITIAL_CONFIG.
 */
public class AdConfigInfoData {
    private int type;
    private String adId;
    private int interval;
}
