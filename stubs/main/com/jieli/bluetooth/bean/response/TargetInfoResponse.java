// Stand-in for the vendor RCSP SDK's target-info reply (not served): the connected earbud's volume
// scale, volume-sync and ANC support, and its classic (EDR) address.
package com.jieli.bluetooth.bean.response;

public class TargetInfoResponse {
    private final int volume;
    private final int maxVol;
    private final boolean supportVolumeSync;
    private final boolean supportAnc;
    private final boolean banEq;
    private final String edrAddr;

    public TargetInfoResponse(int volume, int maxVol, boolean supportVolumeSync, boolean supportAnc, boolean banEq, String edrAddr) {
        this.volume = volume;
        this.maxVol = maxVol;
        this.supportVolumeSync = supportVolumeSync;
        this.supportAnc = supportAnc;
        this.banEq = banEq;
        this.edrAddr = edrAddr;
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
}
