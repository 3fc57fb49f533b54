// Stand-in for the vendor connection library's Bluetooth helper (not served); hands on to
// Android's adapter.
package com.jieli.bluetooth_connect.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BluetoothUtil {
    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean enableBluetooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }
}
