/*
 * Drives the device home screen: it shows the connected device's name, picture, battery, volume
 * and noise-control state, and sends the user's changes back to the device. Two device paths run
 * side by side. When viewModel.isCanUseTws is true, state comes from RCSPController events and
 * from HomeViewModel LiveData fed by a ten-second ADV poll. Otherwise a BleManager sends delayed
 * queries whose raw byte replies are parsed into the same views. initView wires the presenters,
 * DAO and view model before it branches on the connected device, and the ProjectInfoPresenter
 * result stores feature flags in preferences and in the static DeviceSupportConfig, which
 * setSupportView turns into view visibility. The binding, viewModel, bleManager and historyDevice
 * fields are shared across both paths, and onDestroyView and onDestroy stop the poll and drop the
 * event callback and volume receiver.
 */
package com.beltelio.yiquapp.screenview.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.base.BaseFragment;
import com.beltelio.yiquapp.beaninfo.MusicBeansInfo;
import com.beltelio.yiquapp.beaninfo.ProjectBeanInfo;
import com.beltelio.yiquapp.beaninfo.ScanDevice;
import com.beltelio.yiquapp.beaninfo.VoiceModeItemInfo;
import com.beltelio.yiquapp.beaninfo.adconfig.AdConfigInfoData;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.component.dialog.FindEarbudsDialog;
import com.beltelio.yiquapp.component.dialog.InputTextDialog;
import com.beltelio.yiquapp.component.dialog.UnbindingDeviceDialog;
import com.beltelio.yiquapp.component.dialog.WqDialog;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDao;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.network.base.BaseCacheUtils;
import com.beltelio.yiquapp.screenview.home.equalizer.BoxEqualizerActivity;
import com.beltelio.yiquapp.screenview.home.equalizer.EqualizerActivity;
import com.beltelio.yiquapp.screenview.home.livelyscreen.LivelyScreenActivity;
import com.beltelio.yiquapp.screenview.home.manage.DeviceManagerActivity;
import com.beltelio.yiquapp.screenview.home.scan.AddDeviceActivity;
import com.beltelio.yiquapp.screenview.home.scan.EarphoneConnectActivity;
import com.beltelio.yiquapp.screenview.home.search.SearchDeviceActivity;
import com.beltelio.yiquapp.screenview.home.setting.KeyBoxSettingActivity;
import com.beltelio.yiquapp.screenview.home.setting.KeySettingActivity;
import com.beltelio.yiquapp.screenview.home.wallpaper.DeviceWallPaperActivity;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.beltelio.yiquapp.utils.EqCacheUtil;
import com.beltelio.yiquapp.utils.GsonUtils;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.StatusBarUtils;
import com.beltelio.yiquapp.utils.StringUtils;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.component.utils.SystemUtil;
import com.jieli.component.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdConfigContract;
import unnamed.AdConfigPresenter;
import unnamed.AnalyticsManager;
import unnamed.BleManager;
import unnamed.BluetoothServiceMonitor;
import unnamed.DeviceSupportConfig;
import unnamed.EqConfigEvent;
import unnamed.FragmentJlHomeBinding;
import unnamed.HomeViewModel;
import unnamed.MusicBeansAdapter;
import unnamed.MusicPlayerManager;
import unnamed.PageStatusViewModel;
import unnamed.ProjectInfoContract;
import unnamed.ProjectInfoPresenter;
import unnamed.ReconnectManager;
import unnamed.SupportStatusEvent;

/**
 * 杰里首页
 */
public class JLHomeFragment extends BaseFragment<FragmentJlHomeBinding>
        implements ProjectInfoContract.ProjectInfoView, AdConfigContract.AdConfigView {

    public static final String TAG = "JLHomeFragment";

    /**
     * Top of the 16-step device volume scale used by convertToScale and calculatePercentage; a
     * seekbar percentage of 50 maps to level 8, and level 8 maps back to 50.
     */
    public static final int MAX_VOLUME_LEVEL = 16;

    /**
     * Process-wide RCSP singleton shared with the rest of the app; rcspEventCallback is added to
     * it in initHomeView and removed in onDestroyView together with the poll.
     */
    private final RCSPController rcspController = RCSPController.getInstance();
    private FragmentJlHomeBinding binding;
    /**
     * Stamped by setVolumeByRotate just before adjustVolume is sent; onVolumeChange ignores device
     * volume reports for 500 ms after it, so the device's report of that same change does not move
     * the seekbar back.
     */
    private long lastVolumeChangeTime; // 上次主动调节设备音量的时间
    private FindEarbudsDialog findEarbudsDialog;
    private BluetoothDevice connectDevice;
    private BluetoothDevice remoteDevice;
    /**
     * Last progress reported by the seekbar, 0 to 100; written on every onProgressChanged and read
     * when the touch ends to compute the level sent to the device.
     */
    private float volumeProgress;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Created in initView or getMoreData for devices off the isCanUseTws path; setBattery,
     * setVolume, setAnc, updateBoxUi and the box branches of the click handlers use it directly.
     */
    private BleManager bleManager;
    private AdConfigPresenter dataLoader;
    /**
     * Record of the connected device built from the database in initView or initDeviceInfo;
     * keySetting, updateDeviceInfo and setDataSuccess read it to find the stored row.
     */
    private HistoryDeviceInfo historyDevice;
    private HomeViewModel viewModel;
    /**
     * Mirrors whether sleep music plays, set by item clicks and by the LiveData observers in
     * setListener; the play button sends a different command depending on it.
     */
    private boolean musicPlaying;
    private MusicBeansAdapter musicBeansAdapter;
    private PageStatusViewModel pageStatusViewModel;
    private ProjectInfoPresenter deviceDataRefresher;
    /**
     * Noise-mode items built by updateNoiseCtrlUI; stays null until the first mode list arrives,
     * and updateVoiceUI returns early on null.
     */
    private List<VoiceModeItemInfo> voiceModeItems;
    private WqDialog rebootDialog;
    private UnbindingDeviceDialog unbindDialog;
    private InputTextDialog inputTextDialog;

    /**
     * Request code for the system enable-Bluetooth prompt started in initHomeView.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 1792;

    // 设备连接事件回调
    private final BTRcspEventCallback rcspEventCallback = new BTRcspEventCallback() {
        // Connection reports are dropped while ReconnectManager is reconnecting; otherwise status
        // 1 refreshes volume and EQ through handleDeviceConnected, and any other status is
        // ignored.
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            if (ReconnectManager.getInstance().isReconnecting()) {
                return;
            }
            if (status == 1) {
                handleDeviceConnected();
            }
        }

        @Override
        public void onSwitchConnectedDevice(BluetoothDevice device) {
            // Switching the active device is handled like a fresh connection, so volume and EQ are
            // read again from the newly active device.
            handleDeviceConnected();
        }

        @Override
        public void onHighAndBassChange(BluetoothDevice device, int high, int bass) {
            super.onHighAndBassChange(device, high, bass);
        }

        @Override
        public void onVolumeChange(BluetoothDevice device, VolumeInfo volumeInfo) {
            super.onVolumeChange(device, volumeInfo);
            // Skips reports while the fragment is not attached, before binding is read.
            if (!isAdded() || isDetached()) return;
            // Two guards: a report within 500 ms of our own adjustVolume is treated as its echo,
            // and a report while the user holds the seekbar would fight the drag. Example:
            // adjustVolume at time t, a report at t+300 ms is ignored, one at t+600 ms is applied.
            if (System.currentTimeMillis() - lastVolumeChangeTime > 500 && !binding.includeDevice.seekBar.isPressed()) {
                if (rcspController.isDeviceConnected() && !rcspController.getDeviceInfo().isSupportVolumeSync()) {
                    // 设备当前不支持同步音量，那就把进度更新为设备的音量
                    updateVolumeUiFromDevice();
                }
            }
        }
    };

    /**
     * 更新音量控件
     */
    private void updateVolumeUiFromDevice() {
        // Device volume is shown only when the device does not sync with the phone volume; in sync
        // mode the phone's music stream drives the seekbar instead, through
        // updateVolumeUiFromPhone.
        if (rcspController.isDeviceConnected() && !rcspController.getDeviceInfo().isSupportVolumeSync()) {
            // Scales the device level to 0..100: volume 8 of maxVol 16 gives 50.0, and volume 5 of
            // 15 gives 33.3, which the int cast below truncates to 33.
            float percentage = rcspController.getDeviceInfo().getVolume() * 100.0f / rcspController.getDeviceInfo().getMaxVol();
            // A banned device shows 0 on the seekbar, while the icon still follows the real
            // percentage.
            binding.includeDevice.seekBar.setProgress((int) (isBan() ? 0 : percentage));
            updateVolumeIcon(percentage);
        }
    }

    /**
     * 是否被禁
     */
    private boolean isBan() {
        // Null device info counts as not banned.
        return rcspController.getDeviceInfo() != null && rcspController.getDeviceInfo().isBanEq();
    }

    /**
     * 更新音量控件
     */
    private void updateVolumeUiFromPhone() {
        // Needs a context for AudioManager; returns without change once the fragment has no
        // context.
        if (getContext() == null) return;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Percent of the music stream: 7 of 15 gives 46.67, rounded to 47 for the seekbar. The
        // icon gets the unrounded value, so only a true 0 selects the muted icon.
        float percentage = (float) currentVolume * 100 / maxVolume;
        int roundedPercentage = Math.round(percentage);
        binding.includeDevice.seekBar.setProgress(isBan() ? 0 : roundedPercentage);

        updateVolumeIcon(percentage);
    }

    /**
     * 处理设备连接成功事件
     */
    private void handleDeviceConnected() {
        // Reads EQ without a callback, then picks the volume source by sync support; with no RCSP
        // connection neither volume update runs.
        rcspController.getEqInfo(rcspController.getUsingDevice(), null);
        if (rcspController.isDeviceConnected() && !rcspController.getDeviceInfo().isSupportVolumeSync()) {
            // 设备当前不支持同步音量，那就把进度更新为设备的音量
            updateVolumeUiFromDevice();
        } else if (rcspController.isDeviceConnected()) {
            updateVolumeUiFromPhone();
        }
        requestEqInfo();
    }

    /**
     * 请求设备的EQ信息
     */
    private void requestEqInfo() {
        // Only asks while RCSP reports a connection; both outcomes of the request are left empty
        // here.
        if (rcspController.isDeviceConnected()) {
            rcspController.getEqInfo(rcspController.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice device, Boolean message) {
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                }
            });
        }
    }

    private void updateVolumeIcon(float percentage) {
        // Exactly 0 selects the muted icon; any positive value, even 0.5, selects the normal one.
        int bgResId = percentage == 0 ? R.drawable.ic_volume_off : R.drawable.ic_volume;
        binding.includeDevice.ivVolume.setBackgroundResource(bgResId);
    }

    public static JLHomeFragment newInstance() {
        return new JLHomeFragment();
    }

    @Override
    public FragmentJlHomeBinding createBinding(ViewGroup container) {
        // Kept in a field as well as returned, because every view update in this class goes
        // through binding.
        binding = FragmentJlHomeBinding.inflate(getLayoutInflater(), container, false);
        return binding;
    }

    @Override
    public String getPageName() {
        return "home";
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadFail() {
        // Runs after the project-info load fails. The reload is tried at most once per fragment
        // instance, through hasRefreshedOnFail, and only when a pid-uid project key was stored
        // earlier.
        if (getActivity() == null) return;
        // 仅重新加载一次项目配置
        if (!hasRefreshedOnFail && !TextUtils.isEmpty(SPBelteLioUtils.getInstance().getString("KEY_DEVICE_PROJECT", ""))) {
            deviceDataRefresher.refreshData();
            hasRefreshedOnFail = true;
        }

        // With a connected address the stored device picture is shown if one exists, and a device
        // without a stored picture keeps the current image; with no connected address the default
        // headset drawable is shown.
        if (viewModel.getConnectedDevice() != null && viewModel.getConnectedDevice().getAddress() != null) {
            String devicePic = deviceInfoDao.getDeviceImg(viewModel.getConnectedDevice().getAddress());
            if (!TextUtils.isEmpty(devicePic)) {
                binding.includeDevice.ivEarbuds.setBackground(null);
                binding.includeDevice.ivEarbuds.showHomeImg(devicePic);
            }
        } else {
            binding.includeDevice.ivEarbuds.setBackgroundResource(R.drawable.iv_home_headset_glasses);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Clears the stored exception code and message; they stay empty until setDataSuccess
        // writes the values from a new project load.
        SPBelteLioUtils.getInstance().putInt("SP_KEY_EXCEPTION_CODE", 0);
        SPBelteLioUtils.getInstance().putString("SP_KEY_EXCEPTION_MSG", "");
        StatusBarUtils.setStatusBarDark(getActivity(), false);
        // 获取广告配置
        dataLoader = new AdConfigPresenter(this);
        dataLoader.refreshData();
        deviceInfoDao = DeviceInfoDatabase.getDatabase(getActivity()).deviceInfoDao();
        // 获取设备项目配置
        deviceDataRefresher = new ProjectInfoPresenter(this);
        // HomeViewModel is scoped to this fragment; it supplies the connected device, the ADV
        // requests and the noise-mode LiveData used below. The project presenter built just above
        // exists before any branch below calls refreshData.
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        // 监听系统音量变化
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        // System volume changes and audio route changes both reach mVolumeReceiver, which checks
        // the stream type and sync mode itself.
        filter.addAction("android.media.STREAM_DEVICES_CHANGED_ACTION");
        // Registered on the fragment's context; onDestroy unregisters it when isReceiverRegistered
        // returns true.
        requireContext().registerReceiver(mVolumeReceiver, filter);
        initLocal();

        // 设置图片
        if (getActivity() != null) {
            String devicePic = "";
            // devicePic stays empty when there is no connected device with an address, which
            // selects the default headset drawable below.
            if (viewModel != null && viewModel.getConnectedDevice() != null && viewModel.getConnectedDevice().getAddress() != null) {
                devicePic = deviceInfoDao.getDeviceImg(viewModel.getConnectedDevice().getAddress());
            }
            if (TextUtils.isEmpty(devicePic)) {
                binding.includeDevice.ivEarbuds.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            } else {
                binding.includeDevice.ivEarbuds.setBackground(null);
                binding.includeDevice.ivEarbuds.showHomeImg(devicePic);
            }
        }
        // The device setup below needs a connected device with an address; without one only the
        // poll, music list, feature views and listeners are set up.
        if (viewModel.getConnectedDevice() != null && viewModel.getConnectedDevice().getAddress() != null) {
            // isCanUseTws splits the two device paths: RCSP reads and ADV LiveData in this branch,
            // BleManager byte queries in the else branch.
            if (viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
                // initDeviceInfo fills historyDevice and the project key from the device settings
                // reply; the observers registered next update the noise panel from viewModel
                // LiveData.
                initDeviceInfo();

                // 设置当前连接的蓝牙设备声道
                viewModel.setMicChannel();

                // 刷新设备信息
                viewModel.updateDeviceADVInfo(viewModel.getConnectedDevice());
                // 监听当前降噪模式
                viewModel.voiceModeLiveData.observe(getViewLifecycleOwner(), this::updateCurrentVoiceMode);
                // 监听降噪模式列表
                viewModel.noiseModesLiveData.observe(getViewLifecycleOwner(), this::updateNoiseCtrlUI);
                // 定时更新设备信息
                handler.postDelayed(pollRunnable, 0);

                // The poll posted just above with delay 0 runs only after initView returns on the
                // handler's looper, so this ADV observer is in place for its first result.
                refreshDeviceData();
            } else {
                if (viewModel.getConnectedDevice() != null) {
                    // Off the isCanUseTws path the stored row is read here; HistoryDeviceInfo is
                    // built even when no row exists, while the project key and MAC are stored only
                    // for an existing row.
                    DeviceInfo deviceBeans = deviceInfoDao.getDeviceByAddress(viewModel.getConnectedDevice().getAddress());
                    historyDevice = new HistoryDeviceInfo(deviceBeans);
                    if (deviceBeans != null) {
                        String pid_uid = deviceBeans.getPid() + "-" + deviceBeans.getUid();
                        SPBelteLioUtils.getInstance().putString("KEY_MAC_ADDRESS", deviceBeans.getDeviceAddress());
                        SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", pid_uid);
                    }
                    // getRemoteDevice builds a BluetoothDevice from the connected address;
                    // bleManager is obtained for it with the activity.
                    BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    remoteDevice = mBtAdapter.getRemoteDevice(viewModel.getConnectedDevice().getAddress());
                    bleManager = BleManager.getInstance(getActivity(), remoteDevice);
                    SPBelteLioUtils.getInstance().putString("KEY_MAC_ADDRESS", remoteDevice.getAddress());
                    // Prefers the name saved in the database for the connect address and falls
                    // back to the system Bluetooth name when it is empty.
                    String dev_name = deviceInfoDao.getDeviceNameByConnect(viewModel.getConnectedDevice().getAddress());
                    deviceDataRefresher.refreshData();
                    if (TextUtils.isEmpty(dev_name)) {
                        dev_name = remoteDevice.getName();
                    }
                    binding.tvDeviceName.setText(viewModel.getConnectedDevice() == null ? "" : dev_name);
                    binding.includeDevice.deviceName.setText(viewModel.getConnectedDevice() == null ? "" : dev_name);
                    // Box queries start once BLE notifications are set up; a BLE disconnect is
                    // ignored here.
                    bleManager.setBleManagerCallback(new BleManager.BleManagerCallback() {
                        @Override
                        public void onBleDisconnected() {
                        }

                        @Override
                        public void onNotificationSetupComplete() {
                            updateBoxUi();
                        }
                    });
                    // An empty left battery label means no battery reply has been shown yet, so
                    // the query sequence is started now as well as on notification setup.
                    String battery = binding.includeDevice.tvBatteryLeftValue.getText().toString();

                    if (TextUtils.isEmpty(battery)) {
                        updateBoxUi();
                    }
                }
            }
            // Binds the seekbar to the 16-step box scale. A SeekBar keeps one change listener, and
            // initVolume sets another, so whichever of the two runs last decides how a drag is
            // converted.
            initBoxVolume();
        }
        // Starts the ten-second ADV poll in every device state; pollRunnable skips the request
        // while no device is connected.
        handler.postDelayed(pollRunnable, 0);
        // The adapter must exist before setListener sets its click listener.
        initMusicBeansList();
        // Shows or hides feature views from DeviceSupportConfig as it stands now; setDataSuccess
        // calls it again once project info arrives.
        setSupportView();
        // 设置监听
        setListener();
    }

    /**
     * 控制板界面
     */
    private void updateBoxUi() {
        // Resets the stored flag before the box reports its state again.
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_TRANS_STATUS", false);
        // Queries go out at 200, 1000, 1500 and 2000 ms after this call, one at a time; the reply
        // callbacks set below are registered synchronously, so they are in place before the first
        // query is sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.getBattery();
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.getVolume();
            }
        }, 1000);
        // The noise-control mode is read between them; its reply shows the panel.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.getANC();
            }
        }, 1500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.getDeviceStatus();
            }
        }, 2000);
        viewModel.getMacFromBle(bleManager);
        setBattery();
        setVolume();
        setAnc();

        // Replies to a volume set are accepted and left unhandled; the seekbar follows the
        // separate volume query reply.
        bleManager.setVolumeResponseCallback(new BleManager.SetVolumeCallback() {
            @Override
            public void onSetVolumeChanged(byte[] volumeData) {
            }
        });

        bleManager.setUpdateDeviceNameCallback(new BleManager.UpdateDeviceNameCallback() {
            @Override
            public void onUpdateDeviceNameChanged(byte[] updateDeviceNameData) {
                // Byte 5 of the rename reply is read as its status; on 0 any playing music is
                // paused, the RCSP link is dropped and KEY_RETRY_CONNECT_FIRST is set to true, and
                // any other status does nothing.
                int status = updateDeviceNameData[5] & 0xFF;
                if (status == 0) {
                    if (MusicPlayerManager.getInstance(getActivity()).isPlaying()) {
                        MusicPlayerManager.getInstance(getActivity()).pauseMusic(getActivity());
                    }
                    // 手动断开
                    rcspController.disconnectDevice(rcspController.getUsingDevice());
                    SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", true);
                    // The BLE link is dropped as well only when the connected device is off the
                    // isCanUseTws path.
                    if (viewModel.getConnectedDevice() != null && !viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
                        bleManager.disconnectBle();
                    }
                }

            }
        });

        // Service monitor events: every status report re-reads missing battery and volume, a
        // disconnected status asks the view model to connect by the reported address, and a
        // reported connected address goes to connectBoundDevice.
        viewModel.setBluetoothServiceStatusCallback(new BluetoothServiceMonitor.ServiceStatusCallback() {
            @Override
            public void onBluetoothServiceStatus(boolean isConnected, String address) {
                getMoreData();
                if (!isConnected) {
                    viewModel.connectByMacAddress(address);

                }
            }

            @Override
            public void onConnectedAddress(String address) {
                viewModel.connectBoundDevice(address);
            }

            @Override
            public void onDisconnected() {
                // Runs on the UI thread because the toast and the label read touch views; an empty
                // left battery label restarts the query sequence.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastShort(R.string.earbuds_dissconnect_case);
                        String battery = binding.includeDevice.tvBatteryLeftValue.getText().toString();
                        if (TextUtils.isEmpty(battery)) {
                            updateBoxUi();
                        }
                    }
                });

            }
        });
    }

    private void getMoreData() {
        // bleManager may still be null when the service monitor reports first, so it is created
        // here from the connected device's address.
        if (bleManager == null) {
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = mBtAdapter.getRemoteDevice(viewModel.getConnectedDevice().getAddress());
            bleManager = BleManager.getInstance(getActivity(), device);
        }
        // Only missing values are re-read: an empty battery label or a seekbar at 0 triggers the
        // query, with the reply callback registered right after it.
        String battery = binding.includeDevice.tvBatteryLeftValue.getText().toString();
        if (TextUtils.isEmpty(battery)) {
            bleManager.getBattery();
            setBattery();
        }
        int volume = binding.includeDevice.seekBar.getProgress();
        if (volume == 0) {
            bleManager.getVolume();
            setVolume();
        }
    }

    /**
     * 更新设备信息（ADV包）
     *
     * @param advInfoResponse 设备广播信息
     */
    private void updateDeviceSettings(ADVInfoResponse advInfoResponse) {
        // KEY_DEVICE_PROJECT holds the pid-uid string written in initView or initDeviceInfo; a
        // null response changes nothing.
        String deviceProject = SPBelteLioUtils.getInstance().getString("KEY_DEVICE_PROJECT");
        if (advInfoResponse != null) {
            // One project key gets a single battery readout: earbud rows are hidden and, after 1
            // s, the box row shows the left quantity when powerNum is 1. Every other project shows
            // name, left, right and box values.
            if (deviceProject.equals("6658-8229")) {
                binding.includeDevice.leftBatteryLayout.setVisibility(View.GONE);
                binding.includeDevice.rightBatteryLayout.setVisibility(View.GONE);
                //   Single右侧电量不显示
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // powerNum is read when the delayed task runs, not when it is posted.
                    if (DeviceSupportConfig.powerNum == 1) {
                        binding.includeDevice.boxBatteryLayout.setVisibility(View.VISIBLE);
                        binding.includeDevice.tvBatteryBoxValue.setText(advInfoResponse.getLeftDeviceQuantity() + "%");
                    }
                }, 1000);

            } else {
                binding.tvDeviceName.setText(advInfoResponse.getDeviceName() == null ? "" : advInfoResponse.getDeviceName());
                binding.includeDevice.tvBatteryLeftValue.setText(advInfoResponse.getLeftDeviceQuantity() + "%");
                binding.includeDevice.tvBatteryRightValue.setText(advInfoResponse.getRightDeviceQuantity() + "%");
                binding.includeDevice.deviceName.setText(advInfoResponse.getDeviceName() == null ? "" : advInfoResponse.getDeviceName());
                // The box row is shown only for a positive charging-case quantity; 0 hides it
                // while its label still gets "0%".
                binding.includeDevice.boxBatteryLayout.setVisibility(advInfoResponse.getChargingBinQuantity() > 0 ? View.VISIBLE : View.GONE);
                binding.includeDevice.tvBatteryBoxValue.setText(advInfoResponse.getChargingBinQuantity() + "%");
            }
            // Each ADV update also refreshes the noise panel from the view model's last mode list,
            // when there is one.
            List<VoiceMode> modes = viewModel.getNoiseModeMsg();
            if (modes != null) {
                updateNoiseCtrlUI(modes);
            }
        }
    }

    /**
     * 更新设备ANC
     *
     * @param data 设备返回的ANC数据
     */
    private void updateAncUi(byte[] data) {
        // Byte 5 is read as the reply status and any nonzero value drops the reply; byte 6 carries
        // the mode, masked to 0..255.
        int status = data[5] & 0xFF;
        if (status > 0) return;
        int ancStatus = data[6] & 0xFF;
        // The view work is posted to the activity's UI thread from the calling thread.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.includeDevice.clAnc.setVisibility(View.VISIBLE);
                    List<VoiceModeItemInfo> voiceModeItems = new ArrayList<>();

                    // Builds three entries that all carry the reported mode, so updateVoiceUI
                    // highlights that mode's button.
                    for (int i = 0; i < 3; i++) {
                        VoiceModeItemInfo item = new VoiceModeItemInfo();
                        item.setMode(ancStatus);
                        item.setName(VoiceModeItemInfo.getVoiceModeName(getActivity(), ancStatus));
                        item.setDesc(VoiceModeItemInfo.getVoiceModeDesc(getActivity(), ancStatus));
                        voiceModeItems.add(item);
                    }
                    updateVoiceUI(voiceModeItems, ancStatus);
                }
            });
        }
    }

    /**
     * 更新设备电量
     *
     * @param data 设备返回的电量数据
     */
    private void updateBatteryUi(byte[] data) {
        // Same framing as the ANC reply: status in byte 5, then left, right and case quantities in
        // bytes 6 to 8, each masked to 0..255 so a byte such as 0xE4 reads as 228, not a negative
        // number.
        int status = data[5] & 0xFF;
        if (status > 0) return;
        int leftDeviceQuantity = data[6] & 0xFF;
        int rightDeviceQuantity = data[7] & 0xFF;
        int chargingBinQuantity = data[8] & 0xFF;
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.includeDevice.tvBatteryLeftValue.setText(leftDeviceQuantity + "%");
                    binding.includeDevice.tvBatteryRightValue.setText(rightDeviceQuantity + "%");
                    binding.includeDevice.boxBatteryLayout.setVisibility(chargingBinQuantity > 0 ? View.VISIBLE : View.GONE);
                    binding.includeDevice.tvBatteryBoxValue.setText(chargingBinQuantity + "%");
                }
            });
        }
    }

    /**
     * Byte 6 is a level on the 16-step scale: level 12 becomes 75 and level 16 becomes 100 on the
     * seekbar.
     */
    private void updateVolumeUi(byte[] data) {
        int status = data[5] & 0xFF;
        if (status > 0) return;
        int progress = (int) calculatePercentage(data[6] & 0xFF);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.includeDevice.seekBar.setProgress(progress);
            }
        });
    }

    public void changeDeviceName(final String name, final boolean isImmediately) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

    }

    /**
     * 把手机的总音量百分比转换到刻度范围的百分比
     *
     * @param percentage 0-100
     * @return 设备音量刻度
     */
    public int convertToScale(int percentage) {
        // Truncates toward zero: 50 gives 8.0 so 8, 99 gives 15.84 so 15, and 100 gives 16.
        double calculatedValue = percentage / 100.0 * MAX_VOLUME_LEVEL;
        return (int) calculatedValue;
    }

    /**
     * 把原本刻度范围的百分比转换成为手机的总音量百分比
     *
     * @param currentLevel 设备音量刻度
     * @return 百分比
     */
    public static double calculatePercentage(double currentLevel) {
        // Inverse of convertToScale without rounding: level 8 gives 50.0 and level 5 gives 31.25.
        return (currentLevel / MAX_VOLUME_LEVEL) * 100.0;
    }

    /**
     * 音箱音量进度条
     */
    private void initBoxVolume() {
        binding.includeDevice.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, from touch or setProgress, updates the icon; only the end
                // of a touch sends a volume.
                volumeProgress = progress;
                updateVolumeIcon(volumeProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int volumeLevel = 0;
                // 0 is passed through as 0; any other progress goes through convertToScale, e.g.
                // 75 becomes level 12.
                if (volumeProgress != 0) {
                    volumeLevel = convertToScale((int) volumeProgress);
                }
                setVolumeByRotate(volumeLevel);
            }
        });
    }

    private void initDeviceInfo() {
        if (viewModel.getConnectedDevice() == null) return;
        // The device settings reply drives the rest of the isCanUseTws setup; an error leaves the
        // home view as initView set it.
        RCSPController.getInstance().getDeviceSettingsInfo(viewModel.getConnectedDevice(),
                -1, new
                OnRcspActionCallback<ADVInfoResponse>() {
                    @Override
                    public void onSuccess(BluetoothDevice device, ADVInfoResponse result) {
                        // Logs a successful add with the reported name and address.
                        ArrayMap<String, String> parameter = new ArrayMap<>();
                        parameter.put("device_name", result.getDeviceName());
                        parameter.put("device_address", device.getAddress());
                        AnalyticsManager.getInstance().onEvent(getActivity(), "add_device_success", parameter);
                        // Looks the row up by device address and then by connect address, so
                        // either stored key finds it; with no row nothing below runs, including
                        // initHomeView.
                        DeviceInfo deviceBeans = deviceInfoDao.getDeviceByAddress(device.getAddress());
                        if (deviceBeans == null) {
                            deviceBeans = deviceInfoDao.getDeviceByConnectAddress(device.getAddress());
                        }
                        if (deviceBeans != null) {
                            int pid = deviceBeans.getPid();
                            int uid = deviceBeans.getUid();
                            String pid_uid = pid + "-" + uid;
                            // Stores the pid-uid key, e.g. pid 100 and uid 7 give "100-7", and the
                            // MAC, then reloads project info for that key.
                            SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", pid_uid);
                            SPBelteLioUtils.getInstance().putString("KEY_MAC_ADDRESS", device.getAddress());
                            deviceDataRefresher.refreshData();
                            String eqData = deviceInfoDao.getDeviceEQ(device.getAddress());
                            String picture = deviceInfoDao.getDeviceImg(device.getAddress());

                            // The rebuilt record keeps the stored picture and EQ and takes the
                            // name from the system device.
                            DeviceInfo beans = new DeviceInfo(device.getAddress(), viewModel.getConnectedDevice().getAddress(), device.getName(), 2, pid, uid, picture, eqData);
                            historyDevice = new HistoryDeviceInfo(beans);
                            // 刷新名字
                            if (historyDevice != null && historyDevice.getDevice() != null && !TextUtils.isEmpty(historyDevice.getDevice().getDeviceAddress())) {
                                if (device.getAddress().equals(historyDevice.getDevice().getDeviceAddress())) {
                                    updateDeviceInfo(result.getDeviceName());
                                }
                            }
                            // Key functions are copied into preferences once per process, guarded
                            // by the static keySettingsLoaded flag; later replies leave the stored
                            // values as they are.
                            if (!DeviceSupportConfig.keySettingsLoaded) {
                                DeviceSupportConfig.keySettingsLoaded = true;
                                if (!CommonUtils.isEmpty(result.getKeySettingsList())) {
                                    for (int i = 0; i < result.getKeySettingsList().size(); i++) {
                                        // Only entries with action 1 are stored: key number 1 goes
                                        // to the left slot and any other key number to the right
                                        // slot, so with several such entries the last one wins.
                                        if (result.getKeySettingsList().get(i).getKeyNum() == 1) {
                                            if (result.getKeySettingsList().get(i).getAction() == 1) {
                                                int function = result.getKeySettingsList().get(i).getFunction();
                                                SPBelteLioUtils.getInstance().putInt("SP_KEY_LEFT_ONE_FUNCTION", function);
                                            }
                                        } else {
                                            if (result.getKeySettingsList().get(i).getAction() == 1) {
                                                int function = result.getKeySettingsList().get(i).getFunction();
                                                SPBelteLioUtils.getInstance().putInt("SP_KEY_RIGHT_ONE_FUNCTION", function);
                                            }
                                        }
                                    }
                                }
                            }
                            initHomeView(historyDevice);
                            SystemUtil.isCanDrawOverlays(BaseApplication.getInstance());
                        }
                    }

                    @Override
                    public void onError(BluetoothDevice device, BaseError error) {

                    }
                });
    }

    /**
     * 初始化首页设备信息及蓝牙状态
     *
     * @param historyDevice 历史设备
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initHomeView(HistoryDeviceInfo historyDevice) {
        // Project type 2 selects the glasses wording for the find button; any other or missing
        // type keeps the earphone wording.
        if (SPBelteLioUtils.getInstance().getInt("SP_KEY_PROJECT_TYPE", -1) == 2) {
            binding.includeDevice.tvFind.setText(R.string.text_search_glasses);
        } else {
            binding.includeDevice.tvFind.setText(R.string.text_search_earphone);
        }
        // Without a connected address nothing below runs, including registration of
        // rcspEventCallback.
        if (viewModel.getConnectedDevice() == null) return;
        if (StringUtils.isEmpty(viewModel.getConnectedDevice().getAddress())) return;
        // Registration here is paired with removal in onDestroyView.
        rcspController.addBTRcspEventCallback(rcspEventCallback);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter or a disabled one shows the connect tip; a disabled adapter also opens the
        // system enable prompt with REQUEST_ENABLE_BLUETOOTH.
        if (bluetoothAdapter == null) {
            binding.includeDevice.txtTipConnect.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259", Toast.LENGTH_SHORT).show();
        } else if (!bluetoothAdapter.isEnabled()) {
            binding.includeDevice.txtTipConnect.setVisibility(View.VISIBLE);
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
        } else if (binding != null) {
            binding.includeDevice.txtTipConnect.setVisibility(View.GONE);
        }
        binding.tvDeviceName.setText(historyDevice.getDevice() == null ? "" : historyDevice.getDevice().getDeviceName());
        initVolume();
    }

    /**
     * 初始化耳机音量进度条
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initVolume() {
        // Starts from 50 so the bar has a value before either volume source is read; with no RCSP
        // connection it stays at 50.
        if (binding == null) return;
        binding.includeDevice.seekBar.setProgress(50);
        if (rcspController.isDeviceConnected() && rcspController.getDeviceInfo().isSupportVolumeSync()) {
            Log.w(TAG, "\u8bbe\u5907\u5df2\u8fde\u63a5\u4e14\u652f\u6301\u540c\u6b65\u97f3\u91cf");
            updateVolumeUiFromPhone();
        } else if (rcspController.isDeviceConnected()) {
            Log.w(TAG, "\u8bbe\u5907\u5df2\u8fde\u63a5\u4f46\u662f\u4e0d\u652f\u6301\u540c\u6b65\u97f3\u91cf");
            updateVolumeUiFromDevice();
        }
        binding.includeDevice.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeProgress = progress;
                updateVolumeIcon(volumeProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The percentage becomes a phone level with volume sync, else a device level.
                float ratio = (rcspController.isDeviceConnected() && !rcspController.getDeviceInfo().isSupportVolumeSync()
                        ? rcspController.getDeviceInfo().getMaxVol() : ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100.0f;
                // ratio is the chosen maximum over 100: with a device maximum of 15, progress 50
                // gives 7.5, which Math.round turns into 8.
                int volumeLevel = Math.round(volumeProgress * ratio);
                setVolumeByRotate(volumeLevel);
            }
        });
    }

    /**
     * 更新设备的数据库
     *
     * @param dev_name 新的设备名称
     */
    private void updateDeviceInfo(String dev_name) {
        // Writes the renamed record only with a stored history record and a connected device; one
        // project key returns early, and an empty stored address skips the write.
        if (historyDevice != null && historyDevice.getDevice() != null && viewModel.getConnectedDevice() != null) {
            DeviceInfo deviceBeans = historyDevice.getDevice();
            BluetoothDevice bluetoothDevice = viewModel.getConnectedDevice();
            String project = SPBelteLioUtils.getInstance().getString("KEY_DEVICE_PROJECT");
            String deviceAddress = deviceBeans.getDeviceAddress();
            if (project.equals("12289-8229")) return;
            if (!TextUtils.isEmpty(deviceAddress)) {
                String picture = deviceInfoDao.getDeviceImg(deviceAddress);
                String eqData = deviceInfoDao.getDeviceEQ(deviceAddress);
                // The row keeps its picture and EQ from the database and takes the new name;
                // insertDeviceDB receives the whole record.
                DeviceInfo beans = new DeviceInfo(deviceAddress, bluetoothDevice.getAddress(), dev_name, 2, deviceBeans.getPid(),
                        deviceBeans.getUid(), picture, eqData);
                deviceInfoDao.insertDeviceDB(beans);
            }
        }


    }

    /**
     * 设备管理
     */
    private void deviceManager() {
        if (getActivity() != null) {
            Intent itCommon = new Intent(getActivity(), DeviceManagerActivity.class);
            startActivity(itCommon);
        }
    }

    /**
     * 均衡器
     */
    private void deviceEqualizer() {
    }

    /**
     * 添加设备
     */
    private void addDevice() {
        // Opens the add-device screen and logs the click event.
        Intent itCommon = new Intent(getActivity(), AddDeviceActivity.class);
        startActivity(itCommon);
        AnalyticsManager.getInstance().onEvent(getActivity(), "add_device_click");
    }

    // 每10秒刷新一次设备广播信息
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the request without a connected device but still reschedules, so the poll
            // keeps running until removeCallbacks stops it.
            if (viewModel.getConnectedDevice() != null) {
                viewModel.updateDeviceADVInfo(viewModel.getConnectedDevice());
            }
            // 然后再次调用 postDelayed 来继续轮询
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };
    /**
     * Poll period read each time pollRunnable reschedules: 10 000 ms.
     */
    private final long POLL_INTERVAL_MS = 10 * 1000; // 10秒
    /**
     * Lets loadFail retry the project load only once per fragment instance.
     */
    private boolean hasRefreshedOnFail = false; // 标记是否已经刷新过一次

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; every
     * delayed query, poll and command here is posted to it.
     */
    private Handler handler = new Handler();

    /**
     * 搜索设备
     */
    private void searchDevice() {
        // Nothing opens without a connected device; its address is passed under
        // key_search_device_addr.
        if (viewModel == null || viewModel.getConnectedDevice() == null || getActivity() == null) return;
        Intent intent = new Intent(getActivity(), SearchDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_search_device_addr", viewModel.getConnectedDevice().getAddress());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 均衡器
     */
    private void equalizer() {
        if (viewModel == null || viewModel.getConnectedDevice() == null) return;
        Intent intent = new Intent(getActivity(), EqualizerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_search_device_addr", viewModel.getConnectedDevice().getAddress());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 均衡器
     */
    private void boxEqualizer() {
        // The box equalizer is addressed by the EDR address from the view model's device info, not
        // by the connected device.
        if (viewModel == null || viewModel.getDeviceInfo() == null) return;
        Intent intent = new Intent(getActivity(), BoxEqualizerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_search_device_addr", viewModel.getDeviceInfo().getEdrAddr());
        intent.putExtras(bundle);
        startActivity(intent);


    }


    /**
     * 设置电量
     */
    private void setBattery() {
        // Battery replies are parsed by updateBatteryUi.
        bleManager.setBatteryCallback(new BleManager.BatteryStatusCallback() {
            @Override
            public void onBatteryStatusChanged(byte[] batteryData) {
                updateBatteryUi(batteryData);

            }
        });
    }

    /**
     * 设置音量
     */
    private void setVolume() {
        bleManager.setVolumeCallback(new BleManager.VolumeCallback() {
            @Override
            public void onVolumeChanged(byte[] volumeData) {
                updateVolumeUi(volumeData);

            }
        });
    }

    /**
     * Noise control: the box's reply to getANC updates the panel.
     */
    private void setAnc() {
        bleManager.setAncCallback(new BleManager.AncCallback() {
            @Override
            public void onAncGet(byte[] ancData) {
                updateAncUi(ancData);

            }
        });
    }

    /**
     * 旋转改变设备音量
     *
     * @param volume 设备音量
     */
    private void setVolumeByRotate(final int volume) {
        // Three paths: with volume sync the value is a phone stream level, without it a device
        // level sent over RCSP, and off the isCanUseTws path a box level sent over BLE after 600
        // ms.
        if (!rcspController.isDeviceConnected()) return;
        if (viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
            if (rcspController.getDeviceInfo().isSupportVolumeSync()) {
                // 设置手机音量
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            } else {
                // Sending the level the device already reports is skipped, which also leaves
                // lastVolumeChangeTime unchanged.
                if (volume == rcspController.getDeviceInfo().getVolume()) {
                    return;
                }
                // 更改设备音量
                lastVolumeChangeTime = System.currentTimeMillis();

                // A false result is handled like an error: the seekbar is reset from the device's
                // reported volume while still connected.
                rcspController.adjustVolume(rcspController.getUsingDevice(), volume, new OnRcspActionCallback<Boolean>() {
                    @Override
                    public void onSuccess(BluetoothDevice bluetoothDevice, Boolean result) {
                        if (!result) {
                            onError(rcspController.getUsingDevice(), null);
                        }
                    }

                    @Override
                    public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                        if (rcspController.isDeviceConnected()) {
                            updateVolumeUiFromDevice();
                        }
                    }
                });
            }
        } else {
            // The status and MAC requests go first; the volume set follows 600 ms later on the
            // handler.
            bleManager.getDeviceStatus();
            viewModel.getMacFromBle(bleManager);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleManager.setVolume(volume);
                }
            }, 600);
        }
    }

    /**
     * 设备壁纸
     */
    private void toDeviceWallPaper() {
        Intent itCommon = new Intent(getActivity(), DeviceWallPaperActivity.class);
        startActivity(itCommon);
    }

    /**
     * 转换降噪模式列表
     *
     * @param voiceModes 噪音模式
     */
    private List<VoiceModeItemInfo> convertItemList(List<VoiceMode> voiceModes) {
        // Modes that VoiceMode.isValidMode rejects are dropped; an empty input gives an empty
        // list.
        List<VoiceModeItemInfo> itemList = new ArrayList<>();
        for (VoiceMode mode : voiceModes) {
            if (!VoiceMode.isValidMode(mode.getMode())) {
                continue;
            }
            VoiceModeItemInfo item = new VoiceModeItemInfo();
            item.setMode(mode.getMode());
            item.setName(VoiceModeItemInfo.getVoiceModeName(requireContext(), mode.getMode()));
            item.setResource(VoiceModeItemInfo.getVoiceModeResource(mode.getMode(), false));
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * 更新降噪界面
     *
     * @param voiceModes 噪音模式
     */
    private void updateNoiseCtrlUI(List<VoiceMode> voiceModes) {
        // The panel shows only with a non-empty list and ANC support; a missing or empty list
        // hides it and leaves voiceModeItems unchanged.
        boolean hasNoiseModes = voiceModes != null && !voiceModes.isEmpty();
        boolean supportAnc = viewModel.isSupportAnc();
        binding.includeDevice.clAnc.setVisibility(!hasNoiseModes || !supportAnc ? View.GONE : View.VISIBLE);
        if (hasNoiseModes) {
            voiceModeItems = convertItemList(voiceModes);
            // Without a current mode, -1 matches no item, so no button is highlighted.
            VoiceMode presentMode = viewModel == null ? null : viewModel.getCurrentVoiceMode();
            int curMode = presentMode == null ? -1 : presentMode.getMode();
            updateVoiceUI(voiceModeItems, curMode);
        }
    }

    private void updateCurrentVoiceMode(VoiceMode voiceMode) {
        // Mode updates are applied against the last converted list; before any list arrives
        // updateVoiceUI returns at once.
        if (isDetached() || !isAdded()) return;
        if (voiceMode == null) return;
        int curMode = voiceMode.getMode();
        updateVoiceUI(voiceModeItems, curMode);
    }


    /**
     * 更新降噪界面
     *
     * @param voiceModeItems 噪音模式列表
     * @param curMode        当前噪音模式标识
     */
    private void updateVoiceUI(List<VoiceModeItemInfo> voiceModeItems, int curMode) {
        if (voiceModeItems == null) return;
        for (int index = 0; index < voiceModeItems.size(); index++) {
            VoiceModeItemInfo info = voiceModeItems.get(index);
            boolean isSelected = (info.getMode() == curMode);
            // Only modes 0, 1 and 2 have buttons; the selected one is posted to ancModeLiveData
            // and its button highlighted, and any other mode changes nothing. postValue may be
            // called from any thread.
            switch (info.getMode()) {
                case 1:
                    if (isSelected) {
                        viewModel.ancModeLiveData.postValue(1);
                        updateAncOnUi();
                    }
                    break;
                case 0:
                    if (isSelected) {
                        viewModel.ancModeLiveData.postValue(0);
                        updateAncOffUi();
                    }
                    break;
                case 2:
                    if (isSelected) {
                        viewModel.ancModeLiveData.postValue(2);
                        updateAncTransUI();
                    }
                    break;
            }
        }
    }

    private void updateAncOffUi() {
        // Marks the off button as selected and the other two as not; the text colours are set only
        // while attached to an activity.
        binding.includeDevice.ivAncOff.setBackgroundResource(R.drawable.ic_anc_off_checked);
        binding.includeDevice.ivAncOn.setBackgroundResource(R.drawable.ic_anc_on_unchecked);
        binding.includeDevice.ivAncTrans.setBackgroundResource(R.drawable.ic_anc_trans_unchecked);
        if (getActivity() != null) {
            binding.includeDevice.tvAncOff.setTextColor(getActivity().getResources().getColor(R.color.login_text_bg));
            binding.includeDevice.tvAncOn.setTextColor(getActivity().getResources().getColor(R.color.text_important_color));
            binding.includeDevice.tvAncTrans.setTextColor(getActivity().getResources().getColor(R.color.text_important_color));

        }

    }

    private void updateAncOnUi() {
        binding.includeDevice.ivAncOn.setBackgroundResource(R.drawable.ic_anc_on_checked);
        binding.includeDevice.ivAncOff.setBackgroundResource(R.drawable.ic_anc_off_unchecked);
        binding.includeDevice.ivAncTrans.setBackgroundResource(R.drawable.ic_anc_trans_unchecked);

        if (getActivity() != null) {
            binding.includeDevice.tvAncOn.setTextColor(getActivity().getResources().getColor(R.color.login_text_bg));
            binding.includeDevice.tvAncOff.setTextColor(getActivity().getResources().getColor(R.color.text_important_color));
            binding.includeDevice.tvAncTrans.setTextColor(getActivity().getResources().getColor(R.color.text_important_color));

        }

    }

    private void updateAncTransUI() {
        binding.includeDevice.ivAncTrans.setBackgroundResource(R.drawable.ic_anc_trans_checked);
        binding.includeDevice.ivAncOff.setBackgroundResource(R.drawable.ic_anc_off_unchecked);
        binding.includeDevice.ivAncOn.setBackgroundResource(R.drawable.ic_anc_on_unchecked);

        if (getActivity() != null) {
            binding.includeDevice.tvAncTrans.setTextColor(getContext().getColor(R.color.login_text_bg));
            binding.includeDevice.tvAncOff.setTextColor(getContext().getColor(R.color.text_important_color));
            binding.includeDevice.tvAncOn.setTextColor(getContext().getColor(R.color.text_important_color));
        }

    }

    private void initMusicBeansList() {
        // Two-column grid; the item animator is off so item updates redraw without animation.
        musicBeansAdapter = new MusicBeansAdapter(getContext());
        binding.rvMusicBeans.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.rvMusicBeans.setAdapter(musicBeansAdapter);
        binding.rvMusicBeans.setItemAnimator(null);


    }

    /**
     * 设置监听数据
     */
    private void setListener() {
        // Wires clicks and LiveData observers for the current view; observers use the view
        // lifecycle owner, so they stop with the view.
        binding.ivAddDevice.setOnClickListener(v -> addDevice());
        binding.ivDeviceManager.setOnClickListener(v -> deviceManager());
        binding.includeDevice.clFind.setOnClickListener(v -> searchDevice());
        // The equalizer screen depends on the device path: the RCSP equalizer for isCanUseTws
        // devices, the box equalizer otherwise.
        binding.includeDevice.clEq.setOnClickListener(v -> {
            if (viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
                equalizer();
            } else {
                boxEqualizer();
            }

        });
        binding.includeDevice.clSetting.setOnClickListener(v -> keySetting());
        // 更新设备名称
        binding.includeDevice.updateDeviceName.setOnClickListener(v -> showInputTextDialog(binding.includeDevice.deviceName.getText().toString()));
        binding.includeDevice.clearHistory.setOnClickListener(v -> showUnbindDialog());
        // Each noise button sets the mode through the view model on the isCanUseTws path, or sends
        // a fixed frame over BLE 600 ms after the status and MAC requests; the button is
        // highlighted at once, before the device answers.
        binding.includeDevice.clAncOff.setOnClickListener(v -> {
            if (viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
                viewModel.setCurrentVoiceMode(0);

            } else {
                bleManager.getDeviceStatus();
                viewModel.getMacFromBle(bleManager);
                // The three frames differ only in their last byte, which takes the same value the
                // other branch passes to setCurrentVoiceMode.
                byte[] ancOffModel = new byte[]{(byte) 0x88, (byte) 0x88, 0x07, 0x01, 0x01, 0x00};
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bleManager.setAncModel(ancOffModel);
                    }
                }, 600);

            }
            updateAncOffUi();
        });

        binding.includeDevice.clAncOn.setOnClickListener(v -> {
            if (viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
                viewModel.setCurrentVoiceMode(1);
            } else {
                bleManager.getDeviceStatus();
                viewModel.getMacFromBle(bleManager);
                byte[] ancOnModel = new byte[]{(byte) 0x88, (byte) 0x88, 0x07, 0x01, 0x01, 0x01};
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bleManager.setAncModel(ancOnModel);
                    }
                }, 600);

            }
            updateAncOnUi();
        });
        binding.includeDevice.clAncTrans.setOnClickListener(v -> {
            if (viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
                viewModel.setCurrentVoiceMode(2);
            } else {
                bleManager.getDeviceStatus();
                viewModel.getMacFromBle(bleManager);
                byte[] ancTransModel = new byte[]{(byte) 0x88, (byte) 0x88, 0x07, 0x01, 0x01, 0x02};
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bleManager.setAncModel(ancTransModel);
                    }
                }, 600);

            }
            updateAncTransUI();
        });
        binding.includeDevice.wallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDeviceWallPaper();
            }
        });
        binding.includeDevice.livelyScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only while RCSP has an active device, whose address is passed as
                // mainDeviceAddress.
                if (RCSPController.getInstance().getUsingDevice() != null) {

                    Intent itCommon = new Intent(getContext(), LivelyScreenActivity.class);
                    itCommon.putExtra("mainDeviceAddress", RCSPController.getInstance().getUsingDevice().getAddress());
                    startActivity(itCommon);
                }
            }
        });
        musicBeansAdapter.setItemClickListener(new MusicBeansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MusicBeansInfo beans) {
                // Tapping an item marks music as playing and sends its command right away; a
                // selection alone only updates the title and cover.
                musicPlaying = true;
                viewModel.sleepMusicCmd(beans.getMusicCmd());
                binding.tvMusicName.setText(beans.getMusicName());
                binding.ivMusicCover.setBackgroundResource(beans.getMusicImg());
                binding.ivMusicPlay.setImageResource(R.drawable.ic_sleep_beans_play);
            }

            @Override
            public void onItemSelect(MusicBeansInfo musicBeansInfo) {
                binding.tvMusicName.setText(musicBeansInfo.getMusicName());
                binding.ivMusicCover.setBackgroundResource(musicBeansInfo.getMusicImg());

            }
        });
        binding.ivCloseMusicPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutMusicPanel.setVisibility(View.GONE);
            }
        });
        // Toggles the music panel; onFragmentPause also hides it.
        binding.btnMusicPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binding.layoutMusicPanel.getVisibility() == View.VISIBLE) {
                    binding.layoutMusicPanel.setVisibility(View.GONE);
                } else {
                    binding.layoutMusicPanel.setVisibility(View.VISIBLE);
                }

            }
        });
        // Two commands are sent when the listeners are set up, the second 500 ms after the first.
        viewModel.sleepMusicCmd("fff6f601");
        handler.postDelayed(() -> {
            viewModel.sleepMusicCmd("fff6f501");
        }, 500);


        binding.includeDevice.swSleepmusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores changes not made by a press, so setChecked from the sleep observers
                // below does not send a command back to the device.
                if (!binding.includeDevice.swSleepmusic.isPressed()) {
                    return;
                }
                if (isChecked) {
                    viewModel.sleepMusicCmd("fff6f701");
                } else {
                    viewModel.sleepMusicCmd("fff6f801");
                }
            }
        });
        viewModel.sleepStartLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A true value turns sleep music on in the static config, the switch and the
                // playing bar, then sends a follow-up command; false is ignored.
                if (aBoolean) {
                    DeviceSupportConfig.sleepMusicOn = true;
                    musicPlaying = true;
                    binding.includeDevice.swSleepmusic.setChecked(true);
                    binding.layoutMusicPlaying.setVisibility(View.VISIBLE);
                    binding.ivMusicPlay.setImageResource(R.drawable.ic_sleep_beans_play);
                    viewModel.sleepMusicCmd("fff6f301");
                }
            }
        });
        viewModel.sleepStopLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true is acted on; it clears the static flag and resets the switch, the
                // playing bar and the play icon.
                if (aBoolean) {
                    DeviceSupportConfig.sleepMusicOn = false;
                    musicPlaying = false;
                    binding.includeDevice.swSleepmusic.setChecked(false);
                    binding.layoutMusicPlaying.setVisibility(View.GONE);
                    binding.ivMusicPlay.setImageResource(R.drawable.ic_sleep_beans_pause);
                }
            }
        });
        binding.ivMusicPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command sent depends on musicPlaying; the icon itself changes only when the
                // view model reports play or pause back.
                if (musicPlaying) {
                    viewModel.sleepMusicCmd("fff6f901");
                } else {
                    viewModel.sleepMusicCmd("fff6f900");
                }
            }
        });
        viewModel.musicPlayLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    musicPlaying = true;
                    binding.ivMusicPlay.setImageResource(R.drawable.ic_sleep_beans_play);
                    viewModel.sleepMusicCmd("fff6f301");

                }
            }
        });

        viewModel.musicPauseLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    musicPlaying = false;

                    binding.ivMusicPlay.setImageResource(R.drawable.ic_sleep_beans_pause);
                }
            }
        });

        viewModel.musicCmdLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Tells the adapter which music command is current.
                musicBeansAdapter.setCurMusicCmd(s);

            }
        });

    }

    private void tryToConnectDevice(ScanDevice bleDevice) {
        Bundle bundle = new Bundle();
        // Only a scan with manufacturer value 1 opens the connect screen, carrying the device and
        // its scan message; other values do nothing.
        if (bleDevice.getManufacturers() == 1) {
            Intent intent = new Intent(getActivity(), EarphoneConnectActivity.class);
            bundle.putParcelable("connect_dev", bleDevice.getDevice());
            bundle.putSerializable("connect_ble_msg", bleDevice.getBleScanMessage());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void showFindDialog(ScanDevice scanDevice, int pid, int vid) {
        long clickTime = System.currentTimeMillis();
        BluetoothDevice device = scanDevice.getDevice();
        String devName = device.getName();
        String devAddr = device.getAddress();
        // Scans without a name or address are ignored, as is any call while the fragment is not
        // attached.
        if (isDetached() || !isAdded() || devName == null || devAddr == null) {
            return;
        }
        Long lastClickTime = lastFindTimes.get(devAddr);
        // A dialog dismissed for the same address within 10 s blocks a new one: clicked at t, a
        // call at t+9 s is dropped and one at t+11 s shows again. The stored time is this call's
        // click time, saved on dismiss.
        if ((lastClickTime != null && (clickTime - lastClickTime <= 10 * 1000))) {
            return;
        }
        // Only one find dialog is shown at a time.
        if (findEarbudsDialog != null && findEarbudsDialog.isShow()) return;
        findEarbudsDialog = new FindEarbudsDialog(devName, pid, vid, new FindEarbudsDialog.OnDialogEventListener() {
            @Override
            public void onConnectClick() {
                tryToConnectDevice(scanDevice);
            }

            @Override
            public void onDismiss() {
                lastFindTimes.put(devAddr, clickTime);
            }
        });

        if (!findEarbudsDialog.isShow()) {
            findEarbudsDialog.show(getChildFragmentManager(), FindEarbudsDialog.class.getSimpleName());
        }
    }

    /**
     * Address to the click time recorded when its find dialog was dismissed, used for the 10 s
     * cooldown in showFindDialog.
     */
    private final Map<String, Long> lastFindTimes = new HashMap<>();

    /**
     * 按键设置
     */
    private void keySetting() {
        // isCanUseTws devices get the history record; box devices get an address, preferring
        // remoteDevice and then the connected device, and with neither the bundle is empty.
        if (viewModel.isCanUseTws(viewModel.getConnectedDevice())) {

            Intent intent = new Intent(getActivity(), KeySettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_earphone_history_record", historyDevice);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), KeyBoxSettingActivity.class);
            Bundle bundle = new Bundle();
            if (remoteDevice != null) {
                bundle.putSerializable("key_search_device_addr", remoteDevice.getAddress());
            } else if (viewModel.getConnectedDevice() != null){
                bundle.putSerializable("key_search_device_addr", viewModel.getConnectedDevice().getAddress());
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * 监听设备信息变化
     */
    private void refreshDeviceData() {
        // Observes with the view lifecycle, so ADV updates stop reaching updateDeviceSettings once
        // the view is destroyed.
        viewModel.advInfoLiveData.observe(getViewLifecycleOwner(), response -> updateDeviceSettings(response));
    }

    @Override
    public void setDataSuccess(ProjectBeanInfo info, boolean cacheFlag, boolean modifyFlag) {
        // Null project info changes nothing, including the page status.
        if (info == null) return;
        // Feature flags go to preferences for other screens and to the static DeviceSupportConfig
        // for the views here; setSupportView then re-applies visibility.
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_TRANSLATION", info.isSupportTranslation());
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_AI", info.isSupportAi());
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_DOUBLE_HEADSET", info.isSupportDoubleHeadset());
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_SIMULTANEOUS_INTERPRETATION", info.isSupportSimultaneousInterpretation());
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_HEADSET_MOBILE", info.isSupportHeadsetMobile());
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_FREEDOM_TALK", info.isSupportFreeTalk());
        SPBelteLioUtils.getInstance().putInt("SP_KEY_PROJECT_TYPE", info.getProjectType());
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_VOICE_NOTES", info.isSupportVoiceNote());
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_USE_DEVICE_EQ", info.isUseDeviceEq());
        SPBelteLioUtils.getInstance().putInt("SP_KEY_EQUALIZER_MODEL_NUM", info.getEqualizerModelNum());
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SHOW_CUSTOM_EQ", info.isShowCustomEq());
        SPBelteLioUtils.getInstance().putInt("SP_KEY_EXCEPTION_CODE", info.getExceptionCode());
        SPBelteLioUtils.getInstance().putString("SP_KEY_EXCEPTION_MSG", info.getExceptionMsg());
        DeviceSupportConfig.supportKeySetting = info.isSupportKeySetting();
        DeviceSupportConfig.supportEditName = info.isSupportEditName();
        DeviceSupportConfig.headphonesNum = info.getHeadphonesNum();
        DeviceSupportConfig.powerNum = info.getPowerNum();
        DeviceSupportConfig.supportSleepMode = info.isSupportSleepMode();
        DeviceSupportConfig.supportSmart = info.isSupportSmart();
        setSupportView();
        // Two events announce new support flags and EQ config to subscribers; the EQ event is
        // published even when no EQ config arrived.
        SupportStatusEvent event = new SupportStatusEvent();
        event.type = 1;
        NotificationCenter.defaultCenter().publish(event);
        if (info.getEqConfig() != null) {

            EqCacheUtil.setEqConfigBean(info.getEqConfig());
        }
        EqConfigEvent eqEvent = new EqConfigEvent();
        eqEvent.type = 1;
        NotificationCenter.defaultCenter().publish(eqEvent);
        // Reports success to the activity-scoped page status model.
        updateStatus("success");
        // Updates the stored image URL and EQ for the history device when at least one is
        // non-empty, passing an empty string for the missing one; with both empty the row is left
        // as it is.
        if (historyDevice != null && historyDevice.getDevice() != null) {
            if (!TextUtils.isEmpty(info.getImageUrl()) && !TextUtils.isEmpty(info.getEqualizer())) {
                deviceInfoDao.updateDeviceUrlIfNotNull(info.getImageUrl(), info.getEqualizer(), historyDevice.getDevice().getDeviceAddress());

            } else if (!TextUtils.isEmpty(info.getImageUrl()) && TextUtils.isEmpty(info.getEqualizer())) {
                deviceInfoDao.updateDeviceUrlIfNotNull(info.getImageUrl(), "", historyDevice.getDevice().getDeviceAddress());

            } else if (TextUtils.isEmpty(info.getImageUrl()) && !TextUtils.isEmpty(info.getEqualizer())) {
                deviceInfoDao.updateDeviceUrlIfNotNull("", info.getEqualizer(), historyDevice.getDevice().getDeviceAddress());

            }
        }
        // The image is shown from info even when its URL is empty.
        if (binding != null) {
            binding.includeDevice.ivEarbuds.setBackground(null);
            binding.includeDevice.ivEarbuds.showHomeImg(info.getImageUrl());
        }
    }

    @Override
    public void setDataSuccess(List<AdConfigInfoData> data, boolean cacheFlag, boolean modifyFlag) {
        // Only a non-empty list is cached, as JSON under SP_KEY_INTERSTITIAL_CONFIG; an empty or
        // null result keeps the previous cache.
        if (!CommonUtils.isEmpty(data)) {
            final String json = GsonUtils.toJson(data);
            Log.i("aaaaaaaa", "saveResultData:" + "json:" + json);
            BaseCacheUtils.putToCache("SP_KEY_INTERSTITIAL_CONFIG", json);

        }
    }

    private void updateStatus(String status) {
        // pageStatusViewModel is set in onCreate.
        pageStatusViewModel.setStatus(status);
    }

    public void rebootDevice() {
    }

    /**
     * 接收系统广播的音量变化
     */
    private final BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while RCSP reports no connection, for any stream other than
            // music, and for an intent without an action; only in sync mode does the seekbar
            // follow the phone.
            if (!rcspController.isDeviceConnected()) {
                return;
            }
            int type = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (type != AudioManager.STREAM_MUSIC) {
                // 调节的不是媒体音量,跳过处理
                return;
            }
            String intentAction = intent.getAction();
            if (intentAction == null) {
                return;
            }
            if (rcspController.getDeviceInfo().isSupportVolumeSync()) {
                updateVolumeUiFromPhone();

            }
        }
    };

    /**
     * 返回用以判断mVolumeReceiver是否已经注册广播
     *
     * @return 是否已经注册广播
     */
    private boolean isReceiverRegistered() {
        // Calls registerReceiver with a null receiver and the volume filter; the result is true
        // unless that call throws IllegalArgumentException.
        try {
            requireContext().registerReceiver(null, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void showUnbindDialog() {
        if (isAdded() && !isDetached()) {
            // Built once and reused until dismissUnbindDialog clears the field.
            if (null == unbindDialog) {
                unbindDialog = new UnbindingDeviceDialog.Builder()
                        .setWidth(0.8f)
                        .setCancelable(true)
                        .setTitle(getResources().getString(R.string.clear_binding_device))
                        .setLeftText(getResources().getString(R.string.cancel))
                        .setLeftColor(getResources().getColor(R.color.black))
                        .setRightText(getResources().getString(R.string.confirm))
                        .setRightColor(getResources().getColor(R.color.base_common_white))
                        .setOnClickListener(unbindListener)
                        .create();
            }
            unbindDialog.updateDialog();

            // Shown on the activity's fragment manager, only when not already showing and still
            // attached.
            if (!unbindDialog.isShow() && !isDetached() && getActivity() != null) {
                unbindDialog.show(getActivity().getSupportFragmentManager(), "clear_dialog");
            }
        }
    }


    private final UnbindingDeviceDialog.OnClickListener unbindListener = new UnbindingDeviceDialog.OnClickListener() {

        @Override
        public void onOk() {
            // Order: factory reset over BLE while the link is still up, then settings reset and
            // RCSP disconnect, the BLE link for box devices, cleared preferences and finally every
            // stored device row.
            if (null != bleManager) {
                bleManager.sendResetFactory();
            }
            viewModel.resetSettings(getActivity());
            rcspController.disconnectDevice(rcspController.getUsingDevice());
            // The retry flag is set to false here, where the rename path sets it to true.
            SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
            if (!viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
                if (null != bleManager && viewModel.getConnectedDevice() != null) {
                    bleManager.disconnectBle();
                }

            }
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_GET_BOX_DEFAULT_MAC", false);
            SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", "");
            deviceInfoDao.deleteAllDevice();
            updateTransTab();
            dismissUnbindDialog();
        }

        @Override
        public void onDismiss(UnbindingDeviceDialog dialog) {
            dismissUnbindDialog();
        }
    };

    /**
     * Dialog references are dropped after dismissal, so the next show builds a fresh dialog.
     */
    private void dismissUnbindDialog() {
        if (unbindDialog != null) {
            if (unbindDialog.isShow()) {
                unbindDialog.dismiss();
            }
            unbindDialog = null;
        }
    }

    /**
     * Clears the five support flags and publishes a support event so subscribers read them again.
     */
    private void updateTransTab() {
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_AI", false);
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_DOUBLE_HEADSET", false);
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_TRANSLATION", false);
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_HEADSET_MOBILE", false);
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_FREEDOM_TALK", false);
        SupportStatusEvent event = new SupportStatusEvent();
        event.type = 1;
        NotificationCenter.defaultCenter().publish(event);
    }

    /**
     * Reads the static DeviceSupportConfig; powerNum 1 shows the single box battery row instead of
     * left and right, and any other value shows left and right without changing the box row.
     */
    private void setSupportView() {
        if (!DeviceSupportConfig.supportKeySetting) {
            binding.includeDevice.clSetting.setVisibility(View.GONE);
        } else {
            binding.includeDevice.clSetting.setVisibility(View.VISIBLE);
        }
        if (!DeviceSupportConfig.supportEditName) {
            binding.includeDevice.updateDeviceName.setVisibility(View.GONE);
        } else {
            binding.includeDevice.updateDeviceName.setVisibility(View.VISIBLE);
        }
        if (DeviceSupportConfig.powerNum == 1) {
            //            BOX不显示
            binding.includeDevice.leftBatteryLayout.setVisibility(View.GONE);
            binding.includeDevice.rightBatteryLayout.setVisibility(View.GONE);
            binding.includeDevice.boxBatteryLayout.setVisibility(View.VISIBLE);

        } else {
            binding.includeDevice.leftBatteryLayout.setVisibility(View.VISIBLE);
            binding.includeDevice.rightBatteryLayout.setVisibility(View.VISIBLE);
        }

        if (DeviceSupportConfig.supportSleepMode) {
            // 支持深睡
            binding.includeDevice.sleepmusicLayout.setVisibility(View.VISIBLE);
        } else {
            // 不支持深睡
            binding.includeDevice.sleepmusicLayout.setVisibility(View.GONE);
        }
        if (DeviceSupportConfig.supportSmart) {
            //支持 智能视觉
            binding.includeDevice.livelyScreen.setVisibility(View.VISIBLE);
        } else {
            //不支持 智能视觉
            binding.includeDevice.livelyScreen.setVisibility(View.GONE);
        }
    }

    //updateNameDialog
    private InputTextDialog.OnInputTextListener inputTextListener = new InputTextDialog.OnInputTextListener() {
        @Override
        public void onInputText(InputTextDialog dialog, String text) {

        }

        @Override
        public void onInputFinish(InputTextDialog dialog, String curText, String lastText) {
            Log.e(TAG, "set name : " + curText);
            // Rejects empty names, unchanged names and names over 20 bytes in the platform
            // charset; in UTF-8, 7 Chinese characters take 21 bytes and are refused, while 20
            // ASCII letters pass.
            if (TextUtils.isEmpty(curText)) {
                ToastUtil.showToastShort(R.string.tip_empty_device_name);
                return;
            }
            if (curText.equals(lastText)) {
                ToastUtil.showToastShort(R.string.tip_same_device_name);
                return;
            }
            if (curText.getBytes().length > 20) {
                ToastUtil.showToastShort(getString(R.string.device_name_over_limit, 20));
                return;
            }
            // Both name labels change before the user picks when the rename takes effect in the
            // reboot dialog.
            binding.tvDeviceName.setText(curText);
            binding.includeDevice.deviceName.setText(curText);
            showRebootDialog(curText);
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_GET_BOX_DEFAULT_MAC", false);
            dismissInputTextDialog();
        }

        @Override
        public void onDismiss(InputTextDialog dialog) {
            dismissInputTextDialog();

        }
    };

    private void dismissInputTextDialog() {
        if (null != inputTextDialog) {
            if (inputTextDialog.isShow()) {
                inputTextDialog.dismiss();
            }
            inputTextDialog = null;
        }
    }

    private void showInputTextDialog(String name) {
        if (!isAdded() || isDetached()) return;
        // The initial text is set only when the dialog is built; updateEditText and updateDialog
        // refresh a reused one.
        if (null == inputTextDialog) {
            inputTextDialog = new InputTextDialog.Builder()
                    .setWidth(0.8f)
                    .setCancelable(true)
                    .setTitle(getString(R.string.m_device_name))
                    .setInputText(name)
                    .setLeftText(getString(R.string.cancel))
                    .setLeftColor(getResources().getColor(R.color.black))
                    .setRightText(getString(R.string.confirm))
                    .setRightColor(getResources().getColor(R.color.base_common_white))
                    .setOnInputTextListener(inputTextListener)
                    .create();
        }
        inputTextDialog.updateEditText();
        inputTextDialog.updateDialog();
        if (!inputTextDialog.isShow() && !isDetached() && getActivity() != null) {
            inputTextDialog.show(getActivity().getSupportFragmentManager(), "input_text_dialog");
        }
    }

    private void showRebootDialog(String devName) {
        if (isAdded() && !isDetached()) {
            // The dialog is built once; the name to apply travels in its arguments, replaced on
            // every show.
            if (rebootDialog == null) {
                String name = getString(R.string.device_name_change_tips);
                String tips = getString(R.string.modify_dev_name_tips);
                SpannableString spn = new SpannableString(name + tips);
                // Spans cover the title part and the tips part back to back: a 4-character title
                // and 10-character tips get ranges 0 to 4 and 4 to 14.
                spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_important_color)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_important_color)), name.length(), name.length() + tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ConstraintLayout notifyView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_notify_two_option, null, false);
                TextView tvTitle = notifyView.findViewById(R.id.tv_dialog_notify_top_title);
                TextView textView = notifyView.findViewById(R.id.tv_dialog_notify_message);
                TextView cancelTv = notifyView.findViewById(R.id.tv_dialog_notify_bottom_left);
                TextView confirmTv = notifyView.findViewById(R.id.tv_dialog_notify_bottom_right);
                tvTitle.setText(R.string.tips);
                tvTitle.setTextColor(getResources().getColor(R.color.text_important_color));
                textView.setText(spn);
                cancelTv.setText(R.string.not_immediately_effective);
                confirmTv.setText(R.string.immediately_effective);
                // Confirm saves the name to the database, then renames at once: through the view
                // model for isCanUseTws devices, else over BLE through updateDeviceName.
                confirmTv.setOnClickListener(v -> {
                    updateDeviceInfo(rebootDialog.getArguments().getString("device_name"));
                    Bundle args = rebootDialog.getArguments();
                    if (args != null) {
                        String newName = args.getString("device_name");
                        if (viewModel.getConnectedDevice() != null) {
                            if (viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
                                viewModel.changeDeviceName(newName, true);
                            } else {
                                updateDeviceName(newName);

                            }
                        } else {
                            updateDeviceName(newName);
                        }
                    }
                    dismissRebootDialog();
                });
                // Cancel saves the name too, but asks the view model for a deferred rename by
                // passing false.
                cancelTv.setOnClickListener(v -> {
                    updateDeviceInfo(rebootDialog.getArguments().getString("device_name"));
                    Bundle args = rebootDialog.getArguments();
                    if (args != null) {
                        String newName = args.getString("device_name");
                        viewModel.changeDeviceName(newName, false);
                    }
                    dismissRebootDialog();
                });
                rebootDialog = WqDialog.builder()
                        .width(0.9f)
                        .cancel(true)
                        .title(getString(R.string.tips))
                        .backgroundColor(getResources().getColor(R.color.transparent))
                        .containerView(notifyView)
                        .build();
            }
            Bundle bundle = new Bundle();
            bundle.putString("device_name", devName);
            rebootDialog.setArguments(bundle);
            if (!rebootDialog.isShow() && !isDetached() && getActivity() != null) {
                rebootDialog.show(getActivity().getSupportFragmentManager(), "reboot_notify");
            }
        }
    }

    /**
     * Dismisses only while still attached, and drops the reference in every case once it is set.
     */
    private void dismissRebootDialog() {
        if (rebootDialog != null) {
            if (rebootDialog.isShow() && !isDetached()) {
                rebootDialog.dismiss();
            }
            rebootDialog = null;
        }
    }

    /**
     * The database row is matched by the EDR address from the view model's device info; the BLE
     * rename is sent whenever bleManager exists.
     */
    private void updateDeviceName(String devName) {
        if (viewModel.getDeviceInfo() != null && viewModel.getDeviceInfo().getEdrAddr() != null) {
            deviceInfoDao.updateDeviceNameIfNotNull(devName, viewModel.getDeviceInfo().getEdrAddr());
        }
        if (null != bleManager) {
            viewModel.getMacFromBle(bleManager);
            bleManager.updateDeviceName(devName);

        }


    }

    /**
     * 设置按键功能
     *
     * @param bleManager   BLE管理器
     * @param keyType      按键类型
     * @param keyFunctions 按键功能
     */
    private void updateKeyFunction(BleManager bleManager, byte keyType, int keyFunctions) {
        if (bleManager == null) {
            Log.e("zzzzzzzzzzzzzzzzzzz", "BleManager is null in updateKeyFunction");
            return;
        }
        // Frame of seven bytes: five fixed header bytes, then the key type and the function cut to
        // its low 8 bits, so 257 is sent as 1.
        byte[] keyData = {keyType, (byte) keyFunctions};
        byte[] keyModel = new byte[7];
        keyModel[0] = (byte) 0x88;
        keyModel[1] = (byte) 0x88;
        keyModel[2] = 0x08;
        keyModel[3] = 0x01;
        keyModel[4] = 2;
        System.arraycopy(keyData, 0, keyModel, 5, 2);
        bleManager.setKeySettingModel(keyModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Either of these two request codes refreshes the ADV info when the view model exists.
        if (requestCode == 6537 || requestCode == 6538) {
            if (viewModel != null) {
                viewModel.updateDeviceADVInfo(viewModel.getConnectedDevice());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so its status is shared with other users of that activity's
        // PageStatusViewModel; it exists before initView builds the presenters that lead to
        // updateStatus.
        pageStatusViewModel = new ViewModelProvider(requireActivity()).get(PageStatusViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the volume receiver and stops the poll when the fragment itself is
        // destroyed.
        if (isReceiverRegistered()) {
            getActivity().unregisterReceiver(mVolumeReceiver);
        }
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onDestroyView() {
        // Polling and the RCSP events stop with the view, so neither updates a binding that has
        // been torn down.
        handler.removeCallbacks(pollRunnable);
        rcspController.removeBTRcspEventCallback(rcspEventCallback);
        super.onDestroyView();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Hides the music panel when the page is paused.
        if (binding.layoutMusicPanel.getVisibility() == View.VISIBLE) {
            binding.layoutMusicPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Re-applies the status bar style set in initView when the page comes back.
        StatusBarUtils.setStatusBarDark(getActivity(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
