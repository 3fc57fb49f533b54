/*
 * Immutable scan entry: deviceType, the device, and both a scan message and a DeviceModel. The
 * constructor takes all four and checks none, so deviceType alone tells which of the last two a
 * reader should use.
 */
package com.beltelio.yiquapp.beaninfo.headsetphone;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;

import unnamed.DeviceModel;

/** A device found by a scan: type 1 RCSP earbuds (with their scan message), 2 an Lx device. */
public class ScanBtDeviceInfo {
    private final int deviceType;
    private final BluetoothDevice device;
    private final BleScanMessage bleScanMessage;
    private final DeviceModel abDevice;

    public ScanBtDeviceInfo(int deviceType, BluetoothDevice device, BleScanMessage bleScanMessage, DeviceModel abDevice) {
        this.deviceType = deviceType;
        this.device = device;
        this.bleScanMessage = bleScanMessage;
        this.abDevice = abDevice;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BleScanMessage getBleScanMessage() {
        return bleScanMessage;
    }

    public DeviceModel getAbDevice() {
        return abDevice;
    }
}
