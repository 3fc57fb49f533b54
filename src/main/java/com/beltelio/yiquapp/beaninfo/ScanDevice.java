/*
 * Immutable scan result. All three fields are final and set once in the constructor, and the
 * constructor checks none of them, so a null device or message passes straight through.
 */
package com.beltelio.yiquapp.beaninfo;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;

/** One scan result: the device, what its advertisement told, and its maker kind (1 = RCSP earbuds). */
public class ScanDevice {
    private final BluetoothDevice device;
    private final BleScanMessage bleScanMessage;
    /**
     * Plain int, compared by value; it is not checked against any known set here.
     */
    private final int manufacturers;

    public ScanDevice(BluetoothDevice device, BleScanMessage bleScanMessage, int manufacturers) {
        this.device = device;
        this.bleScanMessage = bleScanMessage;
        this.manufacturers = manufacturers;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BleScanMessage getBleScanMessage() {
        return bleScanMessage;
    }

    public int getManufacturers() {
        return manufacturers;
    }
}
