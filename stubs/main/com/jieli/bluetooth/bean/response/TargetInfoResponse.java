// Stand-in for the vendor RCSP SDK's target-info reply (not served): the connected earbud's volume
// scale, volume-sync and ANC support, its classic (EDR) address and whether it is earbuds (TWS) or a box.
package com.jieli.bluetooth.bean.response;

public class TargetInfoResponse {
    private final int volume;
    private final int maxVol;
    private final boolean supportVolumeSync;
    private final boolean supportAnc;
    private final boolean banEq;
    private final String edrAddr;
    private final boolean tws;

    public TargetInfoResponse(int volume, int maxVol, boolean supportVolumeSync, boolean supportAnc, boolean banEq, String edrAddr, boolean tws) {
        this.volume = volume;
        this.maxVol = maxVol;
        this.supportVolumeSync = supportVolumeSync;
        this.supportAnc = supportAnc;
        this.banEq = banEq;
        this.edrAddr = edrAddr;
        this.tws = tws;
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVol() {
        return maxVol;
    }

    public boolean isSupportVolumeSync() {
        return supportVolumeSync;
    }

    public boolean isSupportAnc() {
        return supportAnc;
    }

    public boolean isBanEq() {
        return banEq;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    /** False for a box: a case that drives its earbuds, whose controls go over BleManager. */
    public boolean isTws() {
        return tws;
    }
}
