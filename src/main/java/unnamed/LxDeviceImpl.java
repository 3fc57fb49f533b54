package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * An Lx earbud device. A device seen in a beacon of feature version 1 carries its battery levels;
 * one built from an address carries none (feature version 0) and gets them once connected.
 */
public class LxDeviceImpl extends DeviceModel {
    private final int featureVersion;
    private int leftBatteryLevel;
    private int rightBatteryLevel;
    private int caseBatteryLevel;

    public LxDeviceImpl(BluetoothDevice device, int pid, int vid, boolean beaconBattery, boolean hasScreen) {
        super(device, pid, vid, hasScreen);
        featureVersion = beaconBattery ? 1 : 0;
    }

    public LxDeviceImpl(String address, int pid, int vid) {
        super(address, pid, vid);
        featureVersion = 0;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }

    public int getLeftBatteryLevel() {
        return leftBatteryLevel;
    }

    public int getRightBatteryLevel() {
        return rightBatteryLevel;
    }

    public int getCaseBatteryLevel() {
        return caseBatteryLevel;
    }
}
