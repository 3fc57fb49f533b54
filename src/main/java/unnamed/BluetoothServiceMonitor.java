package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Watches the phone's audio (A2DP) link to the earbuds that a box reports. The box answers
 * getDeviceStatus with 88 88 0E 02 07 status MAC[6] (the earbuds' classic address, status 0 = ok)
 * and sends 88 88 0F 02 .. when it loses the earbuds. The owner calls watch(bleManager) when it
 * asks the box for its status and hears the result through ServiceStatusCallback.
 */
public class BluetoothServiceMonitor {

    public interface ServiceStatusCallback {
        void onBluetoothServiceStatus(boolean isConnected, String address);

        void onConnectedAddress(String address);

        void onDisconnected();
    }

    private ServiceStatusCallback callback;
    private BluetoothProfile a2dp;

    public BluetoothServiceMonitor(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(context.getApplicationContext(), new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    a2dp = proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    a2dp = null;
                }
            }, BluetoothProfile.A2DP);
        }
    }

    public void setServiceStatusCallback(ServiceStatusCallback callback) {
        this.callback = callback;
    }

    public void watch(BleManager bleManager) {
        bleManager.setDeviceStatusCallback(this::onDeviceStatus);
        bleManager.setDeviceConnectStatusCallback(data -> {
            if (callback != null) {
                callback.onDisconnected();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void onDeviceStatus(byte[] data) {
        if (callback == null || data.length < 12 || data[5] != 0) {
            return;
        }
        String address = String.format("%02X:%02X:%02X:%02X:%02X:%02X", data[6], data[7], data[8], data[9], data[10], data[11]);
        boolean connected = false;
        if (a2dp != null) {
            for (BluetoothDevice device : a2dp.getConnectedDevices()) {
                connected |= address.equals(device.getAddress());
            }
        }
        if (connected) {
            callback.onConnectedAddress(address);
        }
        callback.onBluetoothServiceStatus(connected, address);
    }
}
