package com.beltelio.yiquapp.beaninfo.eardevice;

import com.beltelio.yiquapp.database.device.DeviceInfo;

import java.io.Serializable;

/** A saved device as a row of the history list; state 0 disconnected, 1 connecting, 2 connected. */
public class HistoryDeviceInfo implements Serializable {

    private final DeviceInfo device;
    private int state;

    public HistoryDeviceInfo(DeviceInfo device) {
        this.device = device;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
