package com.beltelio.yiquapp.beaninfo;

import android.bluetooth.BluetoothDevice;

/** A connection event: the device and its status (0 disconnected, 1 connected, 2 failed, 3 connecting). */
public class DeviceConnectionInfoData {
    private final BluetoothDevice device;
    private final int status;

    public DeviceConnectionInfoData(BluetoothDevice device, int status) {
        this.device = device;
        this.status = status;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getStatus() {
        return status;
    }
}
