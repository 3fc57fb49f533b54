// Stand-in for the vendor RCSP SDK's volume event bean (not served).
package com.jieli.bluetooth.bean.device.voice;

public class VolumeInfo {
    private final int volume;
    private final int maxVol;

    public VolumeInfo(int volume, int maxVol) {
        this.volume = volume;
        this.maxVol = maxVol;
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVol() {
        return maxVol;
    }
}
