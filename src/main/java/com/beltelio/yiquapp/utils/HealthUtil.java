package com.beltelio.yiquapp.utils;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class HealthUtil {

    /** The device's Bluetooth name, or its address when it has none. */
    public static String getDeviceName(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        String name = device.getName();
        return TextUtils.isEmpty(name) ? device.getAddress() : name;
    }
}
