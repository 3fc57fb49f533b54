package unnamed;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.ViewModel;

import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import java.util.ArrayList;
import java.util.List;

public class BaseViewModel extends ViewModel {

    public BaseViewModel() {
    }

    /** For view models built with the Application (BaseActivity's default factory hands it in). */
    public BaseViewModel(Application application) {
    }

    /** The earbuds connected over RCSP, or null. */
    public BluetoothDevice getConnectedDevice() {
        return RCSPController.getInstance().getUsingDevice();
    }

    /** True when the device is the earbuds (TWS) connected over RCSP, so the earbud path drives it; a box goes over BleManager. */
    public boolean isCanUseTws(BluetoothDevice device) {
        return device != null && device.equals(RCSPController.getInstance().getUsingDevice())
                && RCSPController.getInstance().getDeviceInfo().isTws();
    }

    public TargetInfoResponse getDeviceInfo() {
        return RCSPController.getInstance().getDeviceInfo();
    }

    /**
     * The row state of a saved device: 2 when it is the connected device (the RCSP earbuds, or the
     * active Lx device for types 3 and 6), else 0.
     */
    public int getHistoryDeviceState(String address, int type) {
        BluetoothDevice connected;
        if (type == 3 || type == 6) {
            DeviceModel active = DeviceRepository.getInstance().getActiveDevice().getValue();
            connected = active == null ? null : active.getDevice();
        } else {
            connected = getConnectedDevice();
        }
        return connected != null && connected.getAddress().equalsIgnoreCase(address) ? 2 : 0;
    }

    /** The saved devices as list rows, in the same order, each with its connection state. */
    public List<HistoryDeviceInfo> convertDeviceHistoryRecordByLocal(List<DeviceInfo> devices) {
        List<HistoryDeviceInfo> list = new ArrayList<>();
        if (devices == null) {
            return list;
        }
        for (DeviceInfo device : devices) {
            HistoryDeviceInfo record = new HistoryDeviceInfo(device);
            record.setState(Math.max(getHistoryDeviceState(device.getDeviceAddress(), device.getType()),
                    getHistoryDeviceState(device.getConnectAddress(), device.getType())));
            list.add(record);
        }
        return list;
    }

    public BluetoothDevice getBluetoothDevice(String macAddress) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
    }

    /** Called by the screen that owns the view model when it closes. */
    public void release() {
    }
}
