/*
 * Read-only holder of a project's feature flags, counts, image URL and EQ settings. There are no
 * setters, so nothing in this class changes a field. Each field keeps its Java default (false, 0
 * or null) unless it is filled in from outside, so a missing flag reads as unsupported and a
 * missing count reads as 0.
 */
package com.beltelio.yiquapp.beaninfo;

import com.beltelio.yiquapp.beaninfo.equalizer.EqConfigInfo;

/**
 * Per-project feature switches and assets, served for the pid-uid project key.
 */
public class ProjectBeanInfo {
    private boolean supportTranslation;
    private boolean supportAi;
    private boolean supportDoubleHeadset;
    private boolean supportSimultaneousInterpretation;
    private boolean supportHeadsetMobile;
    private boolean supportFreeTalk;
    private boolean supportVoiceNote;
    private boolean useDeviceEq;
    private boolean showCustomEq;
    private boolean supportKeySetting;
    private boolean supportEditName;
    private boolean supportSleepMode;
    private boolean supportSmart;
    /**
     * Plain int with no range check here; it is 0 when it was never supplied.
     */
    private int projectType;
    private int equalizerModelNum;
    /**
     * exceptionCode and exceptionMsg are read independently; neither getter looks at the other
     * field.
     */
    private int exceptionCode;
    private int headphonesNum;
    private int powerNum;
    private String exceptionMsg;
    private String imageUrl;
    /**
     * A string kept separately from eqConfig below; the two are not linked in this class.
     */
    private String equalizer;
    /**
     * Null when absent, so any read of its model or items has to check for null first.
     */
    private EqConfigInfo eqConfig;

    public boolean isSupportTranslation() {
        return supportTranslation;
    }

    public boolean isSupportAi() {
        return supportAi;
    }

    public boolean isSupportDoubleHeadset() {
        return supportDoubleHeadset;
    }

    public boolean isSupportSimultaneousInterpretation() {
        return supportSimultaneousInterpretation;
    }

    public boolean isSupportHeadsetMobile() {
        return supportHeadsetMobile;
    }

    public boolean isSupportFreeTalk() {
        return supportFreeTalk;
    }

    public boolean isSupportVoiceNote() {
        return supportVoiceNote;
    }

    public boolean isUseDeviceEq() {
        return useDeviceEq;
    }

    public boolean isShowCustomEq() {
        return showCustomEq;
    }

    public boolean isSupportKeySetting() {
        return supportKeySetting;
    }

    public boolean isSupportEditName() {
        return supportEditName;
    }

    public boolean isSupportSleepMode() {
        return supportSleepMode;
    }

    public boolean isSupportSmart() {
        return supportSmart;
    }

    public int getProjectType() {
        return projectType;
    }

    public int getEqualizerModelNum() {
        return equalizerModelNum;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    public int getHeadphonesNum() {
        return headphonesNum;
    }

    public int getPowerNum() {
        return powerNum;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEqualizer() {
        return equalizer;
    }

    public EqConfigInfo getEqConfig() {
        return eqConfig;
    }
}
