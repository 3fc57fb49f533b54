package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.blankj.utilcode.util.Utils;

import java.util.Map;

/** A screen's view of the active Lx device; every instance shares the one DeviceRepository. */
public class DeviceViewModel extends BaseViewModel {
    private final BluetoothServiceMonitor serviceMonitor = new BluetoothServiceMonitor(Utils.getApp());
    /** The home variant to show, the one value the main screen observes (2 Lx earbuds, 3 screen device). */
    public final MutableLiveData<Integer> connectEarbudsChip = HomeViewModel.connectEarbudsChip;

    public DeviceRepository getDeviceRepository() {
        return DeviceRepository.getInstance();
    }

    public LiveData<DeviceModel> getActiveDevice() {
        return getDeviceRepository().getActiveDevice();
    }

    /** The active device; a screen device's link is its own, not the RCSP earbuds' (BaseViewModel's). */
    @Override
    public BluetoothDevice getConnectedDevice() {
        DeviceModel device = getActiveDevice().getValue();
        return device == null ? null : device.getDevice();
    }

    public String getActiveDeviceAddress() {
        DeviceModel device = getActiveDevice().getValue();
        return device == null ? null : device.getAddress();
    }

    public MutableLiveData<DeviceConnectionInfoData> getDeviceConnectionState() {
        return getDeviceRepository().getDeviceConnectionState();
    }

    /**
     * Reports a screen device's BLE link as the repository reports the others: connected (6) makes
     * it the active device, a lost link (0) clears it. The callbacks may run off the main thread.
     */
    public BleManager.BleManagerCallback screenDeviceLink(DeviceModel device) {
        return new BleManager.BleManagerCallback() {
            @Override
            public void onNotificationSetupComplete() {
                getDeviceRepository().getActiveDevice().postValue(device);
                getDeviceConnectionState().postValue(new DeviceConnectionInfoData(device.getDevice(), 6));
            }

            @Override
            public void onBleDisconnected() {
                getDeviceRepository().getActiveDevice().postValue(null);
                getDeviceConnectionState().postValue(new DeviceConnectionInfoData(device.getDevice(), 0));
            }
        };
    }

    public LiveData<DevicePower> getDevicePower() {
        return getDeviceRepository().getDevicePower();
    }

    public LiveData<String> getDeviceName() {
        return getDeviceRepository().getDeviceName();
    }

    public LiveData<EqSettingInfo> getDeviceEqSetting() {
        return getDeviceRepository().getDeviceEqSetting();
    }

    public LiveData<Map<Integer, Integer>> getDeviceKeySettings() {
        return getDeviceRepository().getDeviceKeySettings();
    }

    public LiveData<Byte> getDeviceAncMode() {
        return getDeviceRepository().getDeviceAncMode();
    }

    public MutableLiveData<BatteryInfo> getConnectEarbudsBatteryInfo() {
        return getDeviceRepository().getConnectEarbudsBatteryInfo();
    }

    /** Asks what the screen device's earbuds report about their audio link through the service callback. */
    public void getMacFromBle(BleManager bleManager) {
        serviceMonitor.watch(bleManager);
    }

    public void setBluetoothServiceStatusCallback(BluetoothServiceHelper.BluetoothServiceStatusCallback callback) {
        serviceMonitor.setServiceStatusCallback(callback);
    }

    /** Starts the phone's link to the earbuds with this classic address. */
    @SuppressLint("MissingPermission")
    public void connectByMacAddress(String address) {
        getBluetoothDevice(address).createBond();
    }

    public void sendRequest(BleRequest request) {
        sendRequest(request, null);
    }

    public void sendRequest(BleRequest request, RequestCallback callback) {
        getDeviceRepository().sendRequest(request, callback);
    }
}
