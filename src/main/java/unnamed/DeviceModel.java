package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/** A device driven by requests through DeviceRepository; screen devices are driven by BleManager. */
public class DeviceModel {
    private final BluetoothDevice device;
    private final int customPid;
    private final int customVid;
    private final boolean hasScreen;
    private String name;

    public DeviceModel(BluetoothDevice device, int customPid, int customVid, boolean hasScreen) {
        this.device = device;
        this.customPid = customPid;
        this.customVid = customVid;
        this.hasScreen = hasScreen;
    }

    public DeviceModel(String address, int customPid, int customVid) {
        this(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), customPid, customVid, false);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** The address of the classic (audio) link; these devices use one address for both links. */
    public String getClassicAddress() {
        return device.getAddress();
    }

    /** The name the device reported once connected, else the system's name for it. */
    public String getName() {
        return name != null ? name : device.getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCustomPid() {
        return customPid;
    }

    public int getCustomVid() {
        return customVid;
    }

    public boolean isHasScreen() {
        return hasScreen;
    }
}
