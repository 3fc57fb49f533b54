package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Link state of a screen device from BleManager2: 0 disconnected, 1 ready (notifications on),
 * 2 connected with an error status.
 */
public class ConnectEvent {
    public BluetoothDevice device;
    public String deviceAddress;
    public String deviceName;
    public int connectState;
}
