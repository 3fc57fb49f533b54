package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.blankj.utilcode.util.Utils;

import java.util.List;

/** Home tab state of the earbuds connected over RCSP. */
public class HomeViewModel extends BaseViewModel {

    /** One value for the whole app: the home variant to show (1 RCSP earbuds, 2 and 3 Lx devices). */
    public static final MutableLiveData<Integer> connectEarbudsChip = new MutableLiveData<>();
    /** The Lx device chosen to connect, shared with the connect screen. */
    public final MutableLiveData<DeviceModel> lxConnectDevice = LxConnectViewModel.lxConnectDevice;

    public final MutableLiveData<DeviceConnectionInfoData> deviceConnectionInfo = new MutableLiveData<>();
    public final MutableLiveData<ADVInfoResponse> advInfoLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<VoiceMode>> noiseModesLiveData = new MutableLiveData<>();
    public final MutableLiveData<VoiceMode> voiceModeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> ancModeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> sleepStartLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> sleepStopLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> musicPlayLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> musicPauseLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> musicCmdLiveData = new MutableLiveData<>();
    /** The end of reconnectHistory: 1 connected, 2 failed. */
    public final MutableLiveData<HistoryConnectStatus> earConnectStatus = new MutableLiveData<>();

    private final RCSPController rcspController = RCSPController.getInstance();
    private List<VoiceMode> noiseModes;
    private VoiceMode currentVoiceMode;
    private BluetoothDevice reconnecting;
    private BluetoothServiceMonitor serviceMonitor;

    private final BTRcspEventCallback eventCallback = new BTRcspEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            deviceConnectionInfo.postValue(new DeviceConnectionInfoData(device, status));
            if (status != 3 && device != null && device.equals(reconnecting)) {
                reconnecting = null;
                earConnectStatus.postValue(new HistoryConnectStatus(status));
            }
        }

        @Override
        public void onVoiceModeChanged(BluetoothDevice device, VoiceMode voiceMode) {
            currentVoiceMode = voiceMode;
            voiceModeLiveData.postValue(voiceMode);
        }

        @Override
        public void onCustomData(BluetoothDevice device, byte[] data) {
            String report = HexUtil.bytesToHex(data, false);
            ThreadUtils.postOnMainThread(() -> showSleepReport(report));
        }
    };

    public HomeViewModel() {
        rcspController.addBTRcspEventCallback(eventCallback);
    }

    @Override
    protected void onCleared() {
        rcspController.removeBTRcspEventCallback(eventCallback);
    }

    /** Reads the name, battery, key settings and noise-control modes of the device. */
    public void updateDeviceADVInfo(BluetoothDevice device) {
        rcspController.getDeviceSettingsInfo(device, -1, new Result<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice device, ADVInfoResponse message) {
                advInfoLiveData.postValue(message);
            }
        });
        rcspController.getAllVoiceModes(device, new Result<List<VoiceMode>>() {
            @Override
            public void onSuccess(BluetoothDevice device, List<VoiceMode> message) {
                noiseModes = message;
                noiseModesLiveData.postValue(message);
            }
        });
        rcspController.getCurrentVoiceMode(device, new Result<VoiceMode>() {
            @Override
            public void onSuccess(BluetoothDevice device, VoiceMode message) {
                currentVoiceMode = message;
                voiceModeLiveData.postValue(message);
            }
        });
    }

    /** The box answers its status request with the MAC of the earbuds it serves; the monitor reads it. */
    public void getMacFromBle(BleManager bleManager) {
        serviceMonitor().watch(bleManager);
    }

    public void setBluetoothServiceStatusCallback(BluetoothServiceMonitor.ServiceStatusCallback callback) {
        serviceMonitor().setServiceStatusCallback(callback);
    }

    /** Connects the earbuds with this classic address over RCSP. */
    public void connectByMacAddress(String address) {
        BluetoothDevice device = BluetoothUtil.getRemoteDevice(address);
        if (device != null && !isCanUseTws(device)) {
            rcspController.connectDevice(device);
        }
    }

    /** The earbuds with this address are on the phone's audio link; their RCSP link follows. */
    public void connectBoundDevice(String address) {
        connectByMacAddress(address);
    }

    private BluetoothServiceMonitor serviceMonitor() {
        if (serviceMonitor == null) {
            serviceMonitor = new BluetoothServiceMonitor(Utils.getApp());
        }
        return serviceMonitor;
    }

    /** The earbuds pick their microphone themselves; the current one is kept. */
    public void setMicChannel() {
    }

    public List<VoiceMode> getNoiseModeMsg() {
        return noiseModes;
    }

    public boolean isSupportAnc() {
        TargetInfoResponse info = getDeviceInfo();
        return info != null && info.isSupportAnc();
    }

    public VoiceMode getCurrentVoiceMode() {
        return currentVoiceMode;
    }

    /** The device reports the new mode back through voiceModeLiveData. */
    public void setCurrentVoiceMode(int mode) {
        rcspController.setCurrentVoiceMode(getConnectedDevice(), new VoiceMode(mode), new Result<>());
    }

    /** Stores the name on the device; immediately restarts it so the name applies now. */
    public void changeDeviceName(String name, boolean immediately) {
        BluetoothDevice device = getConnectedDevice();
        rcspController.configDeviceName(device, name, new Result<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                if (immediately) {
                    rcspController.rebootDevice(device, new Result<>());
                }
            }
        });
    }

    /** Sends a sleep-music command, given as hex text such as "fff6f601". */
    public void sleepMusicCmd(String hex) {
        rcspController.sendCustomCmd(getConnectedDevice(), HexUtil.stringToByte16(hex), new Result<>());
    }

    /**
     * The earbuds report their sleep mode in the form of the command that sets that state: fff6f701
     * on, fff6f801 off, fff6f900 playing, fff6f901 paused, fff6f4xx the sound (its own command).
     */
    private void showSleepReport(String report) {
        if (report.equals("fff6f701")) {
            sleepStartLiveData.setValue(true);
        } else if (report.equals("fff6f801")) {
            sleepStopLiveData.setValue(true);
        } else if (report.equals("fff6f900")) {
            musicPlayLiveData.setValue(true);
        } else if (report.equals("fff6f901")) {
            musicPauseLiveData.setValue(true);
        } else if (report.startsWith("fff6f4")) {
            musicCmdLiveData.setValue(report);
        }
    }

    /** Forgets the unbound device's settings, so the next device loads its own. */
    public void resetSettings(Context context) {
        noiseModes = null;
        currentVoiceMode = null;
        DeviceSupportConfig.supportKeySetting = false;
        DeviceSupportConfig.supportEditName = false;
        DeviceSupportConfig.supportSleepMode = false;
        DeviceSupportConfig.supportSmart = false;
        DeviceSupportConfig.headphonesNum = 0;
        DeviceSupportConfig.powerNum = 0;
        DeviceSupportConfig.keySettingsLoaded = false;
        DeviceSupportConfig.sleepMusicOn = false;
    }

    /** Reconnects saved earbuds at the address they were connected by; the end arrives in earConnectStatus. */
    public void reconnectHistory(HistoryDeviceInfo record) {
        DeviceInfo info = record.getDevice();
        reconnecting = getBluetoothDevice(
                TextUtils.isEmpty(info.getConnectAddress()) ? info.getDeviceAddress() : info.getConnectAddress());
        rcspController.connectDevice(reconnecting);
    }

    /** A request whose failure changes nothing on screen. */
    private static class Result<T> implements OnRcspActionCallback<T> {
        @Override
        public void onSuccess(BluetoothDevice device, T message) {
        }

        @Override
        public void onError(BluetoothDevice device, BaseError error) {
        }
    }
}
