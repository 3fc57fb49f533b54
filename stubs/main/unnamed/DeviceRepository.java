// Stand-in for the Lx device SDK's link (the vendor's device-manager SDK, which no registry serves):
// it reaches the simulated Lx devices (SimulatedLxDevice) after a 1 s link delay.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.beltelio.yiquapp.utils.GsonUtils;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The one link to the active Lx device, shared by every DeviceViewModel: bonds a device, sends it
 * requests, and keeps what it reports in LiveData. Runs on the main thread. Connection states:
 * 0 idle or failed, 3 connecting, 6 connected.
 */
public class DeviceRepository {
    private static DeviceRepository instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<DeviceModel> activeDevice = new MutableLiveData<>();
    private final MutableLiveData<DeviceConnectionInfoData> connectionState = new MutableLiveData<>();
    private final MutableLiveData<DevicePower> devicePower = new MutableLiveData<>();
    private final MutableLiveData<String> deviceName = new MutableLiveData<>();
    private final MutableLiveData<EqSettingInfo> eqSetting = new MutableLiveData<>();
    private final MutableLiveData<Map<Integer, Integer>> keySettings = new MutableLiveData<>();
    private final MutableLiveData<Byte> ancMode = new MutableLiveData<>();
    private final MutableLiveData<BatteryInfo> batteryInfo = new MutableLiveData<>();
    /** The device being bonded or bonded, and the simulated device its link reaches. */
    private DeviceModel bonded;
    private SimulatedLxDevice linked;
    private boolean connecting;

    public static synchronized DeviceRepository getInstance() {
        if (instance == null) {
            instance = new DeviceRepository();
        }
        return instance;
    }

    /**
     * Connects the device; the link takes a second to come up. While one is coming up, and for
     * the device already connected, a bond does nothing.
     */
    public void bondDevice(DeviceModel device) {
        if (connecting || (bonded != null && bonded.getAddress().equals(device.getAddress()))) {
            return;
        }
        connecting = true;
        bonded = device;
        linked = null;
        connectionState.setValue(new DeviceConnectionInfoData(device.getDevice(), 3));
        handler.postDelayed(() -> connect(device), 1000);
    }

    private void connect(DeviceModel device) {
        connecting = false;
        SimulatedLxDevice target = SimulatedLxDevice.find(device.getAddress());
        byte[] info = null;
        if (target != null && target.connect(new Link(target))) {
            linked = target;
            info = target.request(SimulatedLxDevice.CMD_DEVICE_INFO, new byte[]{SimulatedLxDevice.INFO_NAME, 0,
                    SimulatedLxDevice.INFO_POWER, 0, SimulatedLxDevice.INFO_EQ_SETTING, 0,
                    SimulatedLxDevice.INFO_KEY_SETTINGS, 0, SimulatedLxDevice.INFO_ANC_MODE, 0});
        }
        if (info == null) {
            bonded = null;
            linked = null;
            connectionState.setValue(new DeviceConnectionInfoData(device.getDevice(), 0));
            return;
        }
        onInfo(info);
        activeDevice.setValue(device);
        connectionState.setValue(new DeviceConnectionInfoData(device.getDevice(), 6));
    }

    /** Sends to the device linked now; no answer within the request's timeout is a timeout. */
    public void sendRequest(BleRequest request, RequestCallback callback) {
        SimulatedLxDevice target = linked;
        Runnable timeout = () -> {
            if (callback != null) {
                callback.onTimeout();
            }
        };
        handler.postDelayed(timeout, request.getTimeout());
        handler.post(() -> {
            byte[] reply = target == null ? null : target.request(request.getCommand(), request.getPayload());
            if (reply == null) {
                return;
            }
            handler.removeCallbacks(timeout);
            boolean query = request.getCommand() == SimulatedLxDevice.CMD_DEVICE_INFO;
            if (query) {
                onInfo(reply);
            }
            if (callback != null) {
                callback.onComplete(query || reply[0] == 0);
            }
        });
    }

    /** Keeps a custom EQ curve in the preferences. */
    public void insertEqSetting(EqCustomSetting setting) {
        SPBelteLioUtils.getInstance().putString("SP_KEY_LX_CUSTOM_EQ", GsonUtils.toJson(setting));
    }

    /** Reads info frames, [tag, length, value...] each, into the LiveData. */
    private void onInfo(byte[] frames) {
        for (int i = 0; i + 1 < frames.length; i += 2 + (frames[i + 1] & 0xFF)) {
            byte[] value = Arrays.copyOfRange(frames, i + 2, i + 2 + (frames[i + 1] & 0xFF));
            switch (frames[i]) {
                case SimulatedLxDevice.INFO_POWER:
                    devicePower.setValue(new DevicePower(side(value[0]), side(value[1]), side(value[2])));
                    break;
                case SimulatedLxDevice.INFO_NAME:
                    String name = new String(value, StandardCharsets.UTF_8);
                    bonded.setName(name);
                    deviceName.setValue(name);
                    break;
                case SimulatedLxDevice.INFO_KEY_SETTINGS:
                    Map<Integer, Integer> keys = new HashMap<>();
                    for (int k = 0; k + 1 < value.length; k += 2) {
                        keys.put((int) value[k], (int) value[k + 1]);
                    }
                    keySettings.setValue(keys);
                    break;
                case SimulatedLxDevice.INFO_EQ_SETTING:
                    eqSetting.setValue(new EqSettingInfo(value[0], Arrays.copyOfRange(value, 1, 11)));
                    break;
                case SimulatedLxDevice.INFO_ANC_MODE:
                    ancMode.setValue(value[0]);
                    break;
            }
        }
    }

    private static SidePower side(byte level) {
        return (level & 0xFF) == SimulatedLxDevice.NO_POWER ? null : new SidePower(level & 0xFF);
    }

    /** What one simulated device sends over its link; a device no longer linked is not heard. */
    private class Link implements SimulatedLxDevice.Link {
        private final SimulatedLxDevice device;

        Link(SimulatedLxDevice device) {
            this.device = device;
        }

        @Override
        public void onInfo(byte[] frame) {
            if (device == linked) {
                DeviceRepository.this.onInfo(frame);
            }
        }

        @Override
        public void onLinkLost() {
            if (device == linked) {
                DeviceModel lost = bonded;
                bonded = null;
                linked = null;
                devicePower.setValue(null);
                activeDevice.setValue(null);
                connectionState.setValue(new DeviceConnectionInfoData(lost.getDevice(), 0));
            }
        }
    }

    public MutableLiveData<DeviceModel> getActiveDevice() {
        return activeDevice;
    }

    public MutableLiveData<DeviceConnectionInfoData> getDeviceConnectionState() {
        return connectionState;
    }

    public MutableLiveData<DevicePower> getDevicePower() {
        return devicePower;
    }

    public MutableLiveData<String> getDeviceName() {
        return deviceName;
    }

    public MutableLiveData<EqSettingInfo> getDeviceEqSetting() {
        return eqSetting;
    }

    public MutableLiveData<Map<Integer, Integer>> getDeviceKeySettings() {
        return keySettings;
    }

    public MutableLiveData<Byte> getDeviceAncMode() {
        return ancMode;
    }

    public MutableLiveData<BatteryInfo> getConnectEarbudsBatteryInfo() {
        return batteryInfo;
    }
}
