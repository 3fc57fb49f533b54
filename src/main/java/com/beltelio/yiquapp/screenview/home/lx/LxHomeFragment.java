/*
 * Drives the home screen for the active audio device and picks one of two paths by whether the
 * active device reports a screen. On the screen path it reads the stored record for the device's
 * address, gets a BleManager for it and, through the callbacks set in updateBoxUi, asks for
 * battery, volume and status over BLE. On the other path it observes DeviceViewModel LiveData for
 * the active device, EQ gains, name, key settings and ANC mode. A handler task repeats every five
 * seconds to subscribe to the power LiveData again. Project data from the presenter arrives in
 * setDataSuccess, which writes feature flags to SPBelteLioUtils and the static DeviceSupportConfig
 * fields and then reapplies view visibility. A volume broadcast receiver and the seek bar keep the
 * phone's music stream volume and the slider in step.
 */
package com.beltelio.yiquapp.screenview.home.lx;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseFragment;
import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.beltelio.yiquapp.beaninfo.ProjectBeanInfo;
import com.beltelio.yiquapp.beaninfo.VoiceModeItemInfo;
import com.beltelio.yiquapp.beaninfo.adconfig.AdConfigInfoData;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.component.dialog.InputTextDialog;
import com.beltelio.yiquapp.component.dialog.UnbindingDeviceDialog;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDao;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.network.base.BaseCacheUtils;
import com.beltelio.yiquapp.screenview.home.JLHomeFragment;
import com.beltelio.yiquapp.screenview.home.equalizer.BoxEqualizerActivity;
import com.beltelio.yiquapp.screenview.home.lx.equalizer.LxEqualizerActivity;
import com.beltelio.yiquapp.screenview.home.lx.search.LxSearchDeviceActivity;
import com.beltelio.yiquapp.screenview.home.lx.setting.LxKeySettingActivity;
import com.beltelio.yiquapp.screenview.home.manage.DeviceManagerActivity;
import com.beltelio.yiquapp.screenview.home.scan.AddDeviceActivity;
import com.beltelio.yiquapp.screenview.home.setting.KeyBoxSettingActivity;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.beltelio.yiquapp.utils.EqCacheUtil;
import com.beltelio.yiquapp.utils.GsonUtils;
import com.beltelio.yiquapp.utils.LogUtils;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.StatusBarUtils;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.component.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsManager;
import unnamed.BatteryInfo;
import unnamed.BleManager;
import unnamed.BleRequest;
import unnamed.BluetoothServiceHelper;
import unnamed.DeviceContract;
import unnamed.DeviceSupportConfig;
import unnamed.DeviceModel;
import unnamed.DevicePower;
import unnamed.DevicePresenter;
import unnamed.DeviceViewModel;
import unnamed.DisconnectRequest;
import unnamed.EqConfigEvent;
import unnamed.EqSettingInfo;
import unnamed.FragmentLxHomeBinding;
import unnamed.HexUtil;
import unnamed.HomeContract;
import unnamed.HomePresenter;
import unnamed.LxDeviceImpl;
import unnamed.MusicPlayerManager;
import unnamed.QueryEqRequest;
import unnamed.RequestCallback;
import unnamed.ResetDeviceRequest;
import unnamed.SetAncModeRequest;
import unnamed.SetDeviceNameRequest;
import unnamed.SidePower;
import unnamed.SupportStatusEvent;

/**
 * Implements two view contracts. The two setDataSuccess overloads and loadFail are the callbacks
 * that come with them, and DevicePresenter and HomePresenter are both created with this fragment
 * as their view.
 */
public class LxHomeFragment extends BaseFragment<FragmentLxHomeBinding> implements DeviceContract.DeviceView, HomeContract.HomeView {
    public static final String TAG = "LxHomeFragment";
    public HomePresenter homePresenter;
    public DeviceInfoDao deviceInfoDao;
    /**
     * Set only on the screen path in initView. keySetting's screen branch and boxEqualizer return
     * early while it is null, and getMoreData needs it to build a BleManager.
     */
    public BluetoothDevice bluetoothDevice;
    public DeviceViewModel deviceViewModel;
    public DevicePresenter devicePresenter;
    public InputTextDialog inputTextDialog;
    public UnbindingDeviceDialog unbindingDialog;
    /**
     * Null on the non-screen path unless getMoreData builds one. updateDeviceName and the unbind
     * confirm check it before use, but updateBoxUi, setBattery and setVolume dereference it
     * directly.
     */
    public BleManager bleManager;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. It carries refreshRunnable and the staggered BLE queries of
     * updateBoxUi.
     */
    public Handler handler;
    /**
     * Filled in initView. A key-setting value read in keySettingsChanged is used directly as an
     * index into it, so the order of entries is the device's function code order.
     */
    public String[] keyFunctionNames;
    /**
     * The last slider position, 0 to 100. onProgressChanged writes it and onStopTrackingTouch
     * turns it into a stream index.
     */
    public int volumeProgress;
    /**
     * Built on the screen path from the stored DeviceInfo. The lookup can return null, and the
     * result is passed to the constructor as it is.
     */
    public HistoryDeviceInfo historyDeviceInfo;

    /**
     * The callback is null, so a timeout gives only the toast from sendRequestAndWaitSuccess, and
     * this method does not touch the ANC views. The bytes 0, 1 and 2 match the off, on and
     * transparency cases the ANC mode observer switches on.
     */
    private void setAncLevel(byte mode) {
        sendRequestAndWaitSuccess(new SetAncModeRequest(mode), null);
    }

    public LxHomeFragment() {
        // This handler exists from construction, before initView posts anything to it.
        handler = new Handler();
    }

    private void dismissRebootDialog() {
    }

    public void rebootDevice() {
    }

    public void changeDeviceName(final String name, final boolean isImmediately) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

    }

    public static LxHomeFragment newInstance() {
        return new LxHomeFragment();
    }

    /**
     * Observer for the active device on the non-screen path. A null device is ignored, so the last
     * device's views stay in place after it goes.
     */
    private void onActiveDeviceChanged(DeviceModel device) {
        if (device != null) {
            // SP_KEY_PROJECT_TYPE is read here before it is reset to -1 further down. The label
            // therefore reflects the type stored by an earlier setDataSuccess, and type 2 selects
            // the glasses wording.
            if (SPBelteLioUtils.getInstance().getInt("SP_KEY_PROJECT_TYPE", -1) == 2) {
                viewBinding.homeContent.tvFind.setText(R.string.text_search_glasses);
            } else {
                viewBinding.homeContent.tvFind.setText(R.string.text_search_earphone);
            }


            // Stores the pid and vid joined by a dash. For example, pid 12 and vid 34 give
            // "12-34".
            String PidVid = device.getCustomPid() + "-" + device.getCustomVid();
            SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", PidVid);
            String appUrl = "";
            // The image is looked up by the device's own address. An empty result, or no attached
            // activity, falls back to the bundled drawable.
            if (getActivity() != null) {
                appUrl = deviceInfoDao.getDeviceImg(device.getAddress());
                if (TextUtils.isEmpty(appUrl)) {
                    viewBinding.homeContent.ivEarbuds.setBackgroundResource(R.drawable.iv_home_headset_glasses);
                } else {
                    viewBinding.homeContent.ivEarbuds.setBackground(null);
                    viewBinding.homeContent.ivEarbuds.showHomeImg(appUrl);
                }
            } else {
                viewBinding.homeContent.ivEarbuds.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            }
            // The home presenter is refreshed here, before the device row is written and the
            // support flags are reset below.
            homePresenter.refreshData();
            SPBelteLioUtils.getInstance().putString("KEY_MAC_ADDRESS", device.getClassicAddress());
            String classicDeviceImg = "";
            // The classic-address image is fetched only when the fragment is attached and the
            // classic address is non-empty. Otherwise an empty string goes into the new row.
            if (getActivity() != null && !TextUtils.isEmpty(device.getClassicAddress())) {
                classicDeviceImg = deviceInfoDao.getDeviceImg(device.getClassicAddress());
            }
            // The row below stores the image and the EQ values under the classic address.
            String deviceEq = deviceInfoDao.getDeviceEQ(device.getClassicAddress());

            // The classic address is passed for both of the first two constructor arguments,
            // together with the literal 6 and the pid, vid, image and EQ values gathered above.
            DeviceInfo deviceInfo = new DeviceInfo(device.getClassicAddress(), device.getClassicAddress(),
                    device.getName(), 6, device.getCustomPid(), device.getCustomVid(), classicDeviceImg, deviceEq);
            deviceInfoDao.insertDeviceDB(deviceInfo);
            // Clears every support flag and the project type. setDataSuccess is the method in this
            // class that sets them again from project data.
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_TRANSLATION", false);
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_AI", false);
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_DOUBLE_HEADSET", false);
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_SIMULTANEOUS_INTERPRETATION", false);
            SPBelteLioUtils.getInstance().putInt("SP_KEY_PROJECT_TYPE", -1);
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_HEADSET_MOBILE", false);
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_FREEDOM_TALK", false);
            // refreshData is called before showActiveDeviceInfo, and showActiveDeviceInfo fills
            // the title and batteries from the device object itself.
            devicePresenter.refreshData();
            showActiveDeviceInfo(device);
        }
    }

    /**
     * Dispatches on the runtime type. Any DeviceModel that is not an LxDeviceImpl leaves the views
     * unchanged.
     */
    private void showActiveDeviceInfo(@NonNull final DeviceModel device) {
        if (device instanceof LxDeviceImpl) {
            showActiveDeviceInfo((LxDeviceImpl) device);
        }
    }

    /**
     * Sets the title for every feature version, but only version 1 fills the battery views. The
     * case level is written to its text view, while the case layout's visibility is left as it
     * was.
     */
    private void showActiveDeviceInfo(@NonNull final LxDeviceImpl earBuds) {
        viewBinding.tvTitleName.setText(earBuds.getName());
        switch (earBuds.getFeatureVersion()) {
            case 1:
                int leftBattery = earBuds.getLeftBatteryLevel();
                viewBinding.homeContent.tvBatteryLeftValue.setVisibility(View.VISIBLE);
                setBatteryLevelText(viewBinding.homeContent.tvBatteryLeftValue, leftBattery);
                int rightBattery = earBuds.getRightBatteryLevel();
                int boxBattery = earBuds.getCaseBatteryLevel();
                viewBinding.homeContent.tvBatteryRightValue.setVisibility(View.VISIBLE);
                setBatteryLevelText(viewBinding.homeContent.tvBatteryRightValue, rightBattery);

                setBatteryLevelText(viewBinding.homeContent.tvBatteryBoxValue, boxBattery);
                // The BatteryInfo carries type 2 and the left and right levels but not the case
                // level. postValue hands it to observers later on the main thread, not during this
                // call.
                BatteryInfo power = new BatteryInfo();
                power.setType(2);
                power.setLeftBattery(leftBattery);
                power.setRightBattery(rightBattery);
                deviceViewModel.getConnectEarbudsBatteryInfo().postValue(power);
                break;
        }

    }

    @Override
    public FragmentLxHomeBinding createBinding(ViewGroup container) {
        // Passing false for attachToParent means the container only supplies layout parameters.
        // The binding's root is not added to it here.
        return FragmentLxHomeBinding.inflate(getLayoutInflater(), container, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // deviceViewModel must be set before isHasScreen is called below, because isHasScreen
        // returns false while the ViewModel is still null.
        super.initView();
        StatusBarUtils.setStatusBarDark(getActivity(), false);
        homePresenter = new HomePresenter(this);
        deviceInfoDao = DeviceInfoDatabase.getDatabase(getActivity()).deviceInfoDao();
        devicePresenter = new DevicePresenter(this);
        deviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        initLocal();


        // Shows the stored image for the active address when one exists, and the bundled drawable
        // otherwise.
        if (getActivity() != null) {
            String appUrl = "";
            if (deviceViewModel.getActiveDeviceAddress() != null) {
                appUrl = deviceInfoDao.getDeviceImg(deviceViewModel.getActiveDeviceAddress());
            }
            if (TextUtils.isEmpty(appUrl)) {
                viewBinding.homeContent.ivEarbuds.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            } else {
                viewBinding.homeContent.ivEarbuds.setBackground(null);
                viewBinding.homeContent.ivEarbuds.showHomeImg(appUrl);
            }

        }

        // Listens for both the volume-changed and stream-devices-changed system actions.
        // volumeReceiver then filters by stream type, so only music-stream changes reach the
        // slider.
        IntentFilter volumeFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        volumeFilter.addAction("android.media.STREAM_DEVICES_CHANGED_ACTION");
        // Registered on every initView. onDestroy undoes it through isReceiverRegistered.
        requireContext().registerReceiver(volumeReceiver, volumeFilter);
        // isHasScreen is true only when getActiveDevice().getValue() is non-null, so the
        // getValue() on the next line has a device.
        if (isHasScreen()) {

            bluetoothDevice = deviceViewModel.getActiveDevice().getValue().getDevice();
            // The stored row may be null. In that case the pid-vid key keeps its previous value,
            // because the write is guarded.
            DeviceInfo SearchInfo = deviceInfoDao.getDeviceByAddress(bluetoothDevice.getAddress());
            historyDeviceInfo = new HistoryDeviceInfo(SearchInfo);

            if (SearchInfo != null) {
                String PidVid = "";
                // The second half of the key comes from getUid here, while onActiveDeviceChanged
                // uses the custom vid.
                PidVid = SearchInfo.getPid() + "-" + SearchInfo.getUid();
                SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", PidVid);
            }
            // Gets a BluetoothDevice from the default adapter for the same address.
            // BleManager.getInstance is keyed by that device.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothDevice.getAddress());
            bleManager = BleManager.getInstance(getActivity(), device);
            LogUtils.e("aaaaaaaaaaaaaaaaaaaaaaaaaa", "initView=========");

            SPBelteLioUtils.getInstance().putString("KEY_MAC_ADDRESS", device.getAddress());
            // A name saved in the database wins over the name the system reports for the device.
            String deviceName = deviceInfoDao.getDeviceNameByConnect(bluetoothDevice.getAddress());
            devicePresenter.refreshData();
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = device.getName();
            }

            viewBinding.tvTitleName.setText(bluetoothDevice == null ? "" : deviceName);
            viewBinding.homeContent.deviceName.setText(bluetoothDevice == null ? "" : deviceName);


            // The callback is set before updateBoxUi runs, so a disconnect or the end of
            // notification setup reaches this fragment.
            bleManager.setBleManagerCallback(bleManagerCallback);
            String battery = viewBinding.homeContent.tvBatteryLeftValue.getText().toString();
            LogUtils.e("aaaaaaaaaaaaaaaaaaaaaaaaaa", "battery=========" + battery);
            // An empty left-battery text means no reading has been shown yet. The same test guards
            // updateBoxUi in onDisconnected and the battery query in getMoreData.
            if (TextUtils.isEmpty(battery)) {
                updateBoxUi();
            }
        } else {

            // These observers use the fragment as lifecycle owner, while the ANC observer below
            // uses the view lifecycle owner.
            deviceViewModel.getActiveDevice().observe(this, this::onActiveDeviceChanged);
            deviceViewModel.getDeviceEqSetting().observe(this, eqSettingInfo -> eqSettingChanged(eqSettingInfo));
            deviceViewModel.getDeviceName().observe(this, name -> {
                viewBinding.homeContent.deviceName.setText(name);
            });
            deviceViewModel.getDeviceKeySettings().observe(this, keySetting -> keySettingsChanged(keySetting));
            // A null mode hides the ANC panel. Modes 1 and 2 also query the matching gain, and any
            // other value keeps the panel visible with no highlight change.
            deviceViewModel.getDeviceAncMode().observe(getViewLifecycleOwner(), ancMode -> {
                if (ancMode != null) {
                    switch (ancMode) {
                        case 0:
                            updateAncOffUi();
                            break;
                        case 1:
                            updateAncOnUi();
                            getAncInfo();
                            break;
                        case 2:
                            updateAncTransUI();
                            getTransInfo();
                            break;
                    }
                    viewBinding.homeContent.clAnc.setVisibility(View.VISIBLE);
                } else {
                    viewBinding.homeContent.clAnc.setVisibility(View.GONE);
                }
            });


        }
        // Index n is the text for key function code n. For example, a stored value of 3 reads as
        // "previous".
        keyFunctionNames = new String[]{
                getString(R.string.function_key_function_none),
                getString(R.string.function_key_function_recall),
                getString(R.string.function_key_function_voice_assistant),
                getString(R.string.function_key_function_previous),
                getString(R.string.function_key_function_next),
                getString(R.string.function_key_function_volume_up),
                getString(R.string.function_key_function_volume_down),
                getString(R.string.function_key_function_play_pause),
                getString(R.string.function_key_function_game_mode),
                getString(R.string.function_key_function_anc_mode),
        };

        // A zero delay makes the first refresh run on the handler's next turn. refreshRunnable
        // then reposts itself every five seconds.
        handler.postDelayed(refreshRunnable, 0);
        // setSupportView reads the static DeviceSupportConfig as it stands now. This can be the
        // previous device's values until setDataSuccess replaces them.
        setSupportView();
        setListener();
        initVolume();
    }

    /**
     * Reposts itself after each run. onDestroyView and onDestroy remove it, and nothing else stops
     * the loop.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDeviceData();
            handler.postDelayed(this, 5000); // 每5秒刷新一次
        }
    };

    /**
     * One observer for every refresh, so a report is handled once. Each refresh removes it and
     * observes again, and LiveData hands a new observer the current reading, so it is shown again.
     */
    private final Observer<DevicePower> powerObserver = power -> onReceiveDevicePower(power);

    private void refreshDeviceData() {
        deviceViewModel.getDevicePower().removeObserver(powerObserver);
        deviceViewModel.getDevicePower().observe(this, powerObserver);
    }

    /**
     * A null report changes nothing. With powerNum other than 1, the left, right and case views
     * are filled, and a missing side shows "?". With powerNum equal to 1, only the right-side
     * level is used, shown in the case panel.
     */
    private void onReceiveDevicePower(@Nullable DevicePower power) {
        BatteryInfo batteryInfo = new BatteryInfo();
        batteryInfo.setType(2);
        if (null != power) {
            // The left side is read only when the device reports more than one power value.
            if (DeviceSupportConfig.powerNum != 1) {
                SidePower leftPowerInfo = power.getLeftSidePower();
                if (null != leftPowerInfo) {
                    int level = leftPowerInfo.getPowerLevel();
                    viewBinding.homeContent.tvBatteryLeftValue.setVisibility(View.VISIBLE);
                    setBatteryLevelText(viewBinding.homeContent.tvBatteryLeftValue, level);
                    batteryInfo.setLeftBattery(level);
                } else {
                    viewBinding.homeContent.tvBatteryLeftValue.setText("?");
                }
            }
            SidePower rightPowerInfo = power.getRightSidePower();
            if (null != rightPowerInfo) {
                int level = rightPowerInfo.getPowerLevel();
                // For single-power devices the right level is not shown in the right view. It goes
                // to the case panel in the delayed task below.
                if (DeviceSupportConfig.powerNum != 1) {
                    viewBinding.homeContent.tvBatteryRightValue.setVisibility(View.VISIBLE);
                    setBatteryLevelText(viewBinding.homeContent.tvBatteryRightValue, level);
                    batteryInfo.setRightBattery(level);
                }
                // The task posts to the main looper with a 200 ms delay and checks powerNum again
                // when it runs, so a config change inside that window decides whether the case
                // panel is filled.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (DeviceSupportConfig.powerNum == 1) {
                        viewBinding.homeContent.boxBatteryLayout.setVisibility(View.VISIBLE);
                        setBatteryLevelText(viewBinding.homeContent.tvBatteryBoxValue, level);
                    }
                }, 200);
            } else {
                viewBinding.homeContent.tvBatteryRightValue.setText("?");
            }
            SidePower boxPowerInfo = power.getCasePower();
            // With powerNum equal to 1 the case reading is ignored, because the right-side level
            // already fills the case panel.
            if (DeviceSupportConfig.powerNum != 1) {
                if (boxPowerInfo != null) {
                    int level = boxPowerInfo.getPowerLevel();

                    setBatteryLevelText(viewBinding.homeContent.tvBatteryBoxValue, level);
                    batteryInfo.setBoxBattery(level);
                } else {
                    viewBinding.homeContent.tvBatteryBoxValue.setText("?");
                }
            }
        }
    }

    private void setBatteryLevelText(@NonNull TextView view, int level) {
        // "%s%%" appends a literal percent sign, so a level of 80 becomes "80%".
        view.setText(String.format("%s%%", level));
    }

    private void setListener() {
        viewBinding.ivAddDevice.setOnClickListener(v -> addDevice());
        viewBinding.ivDeviceManager.setOnClickListener(v -> deviceManager());
        viewBinding.homeContent.clFind.setOnClickListener(v -> {
            searchDevice();
        });

        // The equalizer screen is chosen when the click happens, so it follows the active device's
        // screen flag at that moment.
        viewBinding.homeContent.clEq.setOnClickListener(v -> {
            if (isHasScreen()) {
                boxEqualizer();
            } else {
                equalizer();
            }

        });
        viewBinding.homeContent.clSetting.setOnClickListener(v -> {
            keySetting();
        });

        viewBinding.homeContent.deviceName.setOnClickListener(v -> {
            showInputTextDialog(viewBinding.homeContent.deviceName.getText().toString());
        });
        viewBinding.homeContent.updateDeviceName.setOnClickListener(v -> {
            showInputTextDialog(viewBinding.homeContent.deviceName.getText().toString());
        });

        viewBinding.homeContent.clearHistory.setOnClickListener(v -> {
            showUnbindDialog();

        });

        // The same byte codes arrive back as the ANC mode values that the observer in initView
        // switches on.
        viewBinding.homeContent.clAncOff.setOnClickListener(v -> {
            setAncLevel((byte) 0);
        }); //关闭降噪

        viewBinding.homeContent.clAncOn.setOnClickListener(v -> {
            setAncLevel((byte) 1);
        }); //开启降噪

        viewBinding.homeContent.clAncTrans.setOnClickListener(v -> {
            setAncLevel((byte) 2);
        }); //通透模式
    }

    /**
     * Each flag is read from the static DeviceSupportConfig. setDataSuccess calls this method
     * again after changing those flags.
     */
    private void setSupportView() {
        if (!DeviceSupportConfig.supportKeySetting) {
            viewBinding.homeContent.clSetting.setVisibility(View.GONE);
        } else {
            viewBinding.homeContent.clSetting.setVisibility(View.VISIBLE);
        }
        if (!DeviceSupportConfig.supportEditName) {
            viewBinding.homeContent.updateDeviceName.setVisibility(View.GONE);
        } else {
            viewBinding.homeContent.updateDeviceName.setVisibility(View.VISIBLE);
        }
        // A single power reading is shown in the case panel alone (onReceiveDevicePower puts it
        // there); otherwise the left and right panels show.
        if (DeviceSupportConfig.powerNum == 1) {
            viewBinding.homeContent.leftBatteryLayout.setVisibility(View.GONE);
            viewBinding.homeContent.rightBatteryLayout.setVisibility(View.GONE);
            viewBinding.homeContent.boxBatteryLayout.setVisibility(View.VISIBLE);
        } else {
            viewBinding.homeContent.leftBatteryLayout.setVisibility(View.VISIBLE);
            viewBinding.homeContent.rightBatteryLayout.setVisibility(View.VISIBLE);
        }
        if (DeviceSupportConfig.supportSleepMode) {
            viewBinding.homeContent.sleepmusicLayout.setVisibility(View.VISIBLE);
        } else {
            viewBinding.homeContent.sleepmusicLayout.setVisibility(View.GONE);
        }
        if (DeviceSupportConfig.supportSmart) {
            viewBinding.homeContent.livelyScreen.setVisibility(View.VISIBLE);
        } else {
            viewBinding.homeContent.livelyScreen.setVisibility(View.GONE);
        }
        // The hidden panel is set to GONE on every call, whatever the config says.
        viewBinding.hiddenPanel.setVisibility(View.GONE);
    }

    private void keySetting() {
        // Without a screen, the Lx key settings screen opens with no extras. With a screen, the
        // address is passed and a null bluetoothDevice stops the launch.
        if (!isHasScreen()) {
            Intent intent = new Intent(getActivity(), LxKeySettingActivity.class);
            startActivity(intent);
        } else {
            if (bluetoothDevice == null) return;
            Intent intent = new Intent(getActivity(), KeyBoxSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_search_device_addr", bluetoothDevice.getAddress());
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    private void boxEqualizer() {
        if (bluetoothDevice == null) return;
        Intent intent = new Intent(getActivity(), BoxEqualizerActivity.class);
        Bundle bundle = new Bundle();
        // The box screen reads "key_search_device_addr", while equalizer and searchDevice use
        // "lx_key_search_device_addr". Each target activity has to read its own key.
        bundle.putString("key_search_device_addr", bluetoothDevice.getAddress());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void equalizer() {
        Intent intent = new Intent(getActivity(), LxEqualizerActivity.class);
        Bundle bundle = new Bundle();
        // The active address can be null here, and it is put into the bundle unchanged.
        bundle.putString("lx_key_search_device_addr", deviceViewModel.getActiveDeviceAddress());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void searchDevice() {
        Intent intent = new Intent(getActivity(), LxSearchDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lx_key_search_device_addr", deviceViewModel.getActiveDeviceAddress());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Evaluated fresh on every call, so the answer can change as the active device changes. It is
     * false before initView creates the ViewModel and while no device is active.
     */
    private boolean isHasScreen() {
        if (deviceViewModel != null) {
            if (deviceViewModel.getActiveDevice().getValue() != null) {
                if (deviceViewModel.getActiveDevice().getValue().isHasScreen()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void deviceManager() {
        Intent intent = new Intent(getActivity(), DeviceManagerActivity.class);
        startActivity(intent);
    }

    private void addDevice() {
        Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
        startActivity(intent);
        // The analytics event is logged after the add-device screen has been started.
        AnalyticsManager.getInstance().onEvent(getActivity(), "add_device_click");
    }


    /**
     * Wraps the caller's callback. A timeout always shows a toast and is then forwarded. A
     * completion with isSuccess false is forwarded without a toast. Both are dropped when the
     * callback is null.
     */
    private void sendRequestAndWaitSuccess(@NonNull final BleRequest request, @Nullable final RequestCallback callback) {
        deviceViewModel.sendRequest(request, new RequestCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (callback != null) {
                    callback.onComplete(isSuccess);
                }
            }

            @Override
            public void onTimeout() {
                ToastUtil.showToastShort(R.string.request_timeout);
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        });
    }

    /**
     * The gains are stored as a hex string under SP_KEY_GET_LX_EQ_VALUE, and a null setting is
     * ignored.
     */
    private void eqSettingChanged(EqSettingInfo settingInfo) {
        if (null != settingInfo) {
            byte[] gain = settingInfo.getGains();
            new StringBuilder().append("gain =").append(HexUtil.bytesToHex(gain, false));
            SPBelteLioUtils.getInstance().putString("SP_KEY_GET_LX_EQ_VALUE", HexUtil.bytesToHex(gain, false));
        }
    }

    /**
     * Reads the function codes for keys 1 and 2. A missing key fails when it is unboxed, and a
     * code outside 0 to 9 fails on the array index. indexOf returns the first equal text, so code
     * 3 maps back to position 3 unless two names share text. The positions are saved only while
     * SP_KEY_GET_LX_KEY_FIRST is false, and that flag is then set.
     */
    private void keySettingsChanged(Map<Integer, Integer> keySetting) {
        if (keySetting != null && keySetting.size() > 0) {
            int leftValue = keySetting.get(1);
            final String leftOneFunction = keyFunctionNames[leftValue];
            int posLeftOneFunction = Arrays.asList(keyFunctionNames).indexOf(leftOneFunction);
            int rightValue = keySetting.get(2);
            final String rightOneFunction = keyFunctionNames[rightValue];
            int posRightOneFunction = Arrays.asList(keyFunctionNames).indexOf(rightOneFunction);
            if (!SPBelteLioUtils.getInstance().getBoolean("SP_KEY_GET_LX_KEY_FIRST", false)) {
                SPBelteLioUtils.getInstance().putInt("SP_KEY_LX_LEFT_ONE_FUNCTION", posLeftOneFunction);
                SPBelteLioUtils.getInstance().putInt("SP_KEY_LX_RIGHT_ONE_FUNCTION", posRightOneFunction);
                SPBelteLioUtils.getInstance().putBoolean("SP_KEY_GET_LX_KEY_FIRST", true);
            }
        }
    }

    private void getTransInfo() {
        // The request is built with its byte argument and requireTransparencyGain, then sent
        // without a callback, so the reply is handled wherever DeviceViewModel routes it.
        QueryEqRequest queryTransInfoRequest = new QueryEqRequest((byte) 20);
        queryTransInfoRequest = queryTransInfoRequest.requireTransparencyGain();
        deviceViewModel.sendRequest(queryTransInfoRequest);
    }

    private void getAncInfo() {
        // Built like getTransInfo, but with requireAncGain, and also sent without a callback.
        QueryEqRequest queryAncInfoRequest = new QueryEqRequest((byte) 19);
        queryAncInfoRequest = queryAncInfoRequest.requireAncGain();
        deviceViewModel.sendRequest(queryAncInfoRequest);
    }

    /**
     * Each of the three ANC highlight methods marks one option as checked and dims the other two.
     * They call getContext(), so they need the fragment attached.
     */
    private void updateAncOnUi() {
        viewBinding.homeContent.ivAncOn.setBackgroundResource(R.drawable.ic_anc_on_checked);
        viewBinding.homeContent.ivAncOff.setBackgroundResource(R.drawable.ic_anc_off_unchecked);
        viewBinding.homeContent.ivAncTrans.setBackgroundResource(R.drawable.ic_anc_trans_unchecked);
        viewBinding.homeContent.tvAncOn.setTextColor(getContext().getColor(R.color.home_text_bg));
        viewBinding.homeContent.tvAncOff.setTextColor(getContext().getColor(R.color.text_important_color));
        viewBinding.homeContent.tvAncTrans.setTextColor(getContext().getColor(R.color.text_important_color));
    }

    private void updateAncTransUI() {
        viewBinding.homeContent.ivAncTrans.setBackgroundResource(R.drawable.ic_anc_trans_checked);
        viewBinding.homeContent.ivAncOff.setBackgroundResource(R.drawable.ic_anc_off_unchecked);
        viewBinding.homeContent.ivAncOn.setBackgroundResource(R.drawable.ic_anc_on_unchecked);
        viewBinding.homeContent.tvAncTrans.setTextColor(getContext().getColor(R.color.home_text_bg));
        viewBinding.homeContent.tvAncOff.setTextColor(getContext().getColor(R.color.text_important_color));
        viewBinding.homeContent.tvAncOn.setTextColor(getContext().getColor(R.color.text_important_color));
    }

    private void updateAncOffUi() {
        viewBinding.homeContent.ivAncOff.setBackgroundResource(R.drawable.ic_anc_off_checked);
        viewBinding.homeContent.ivAncOn.setBackgroundResource(R.drawable.ic_anc_on_unchecked);
        viewBinding.homeContent.ivAncTrans.setBackgroundResource(R.drawable.ic_anc_trans_unchecked);
        viewBinding.homeContent.tvAncOff.setTextColor(getContext().getColor(R.color.home_text_bg));
        viewBinding.homeContent.tvAncOn.setTextColor(getContext().getColor(R.color.text_important_color));
        viewBinding.homeContent.tvAncTrans.setTextColor(getContext().getColor(R.color.text_important_color));

    }

    /**
     * The dialog is built once and cached. setInputText applies only when it is built, but
     * dismissInputTextDialog nulls the field, so each showing after a dismissal builds a fresh
     * dialog with the current name. The isShow check stops a second show while one is open.
     */
    private void showInputTextDialog(String edittext) {
        if (!isAdded() || isDetached()) {
            return;
        }
        if (inputTextDialog == null) {
            inputTextDialog = new InputTextDialog.Builder()
                    .setWidth(0.8f)
                    .setCancelable(true)
                    .setTitle(getString(R.string.m_device_name))
                    .setInputText(edittext)
                    .setLeftText(getString(R.string.cancel))
                    .setLeftColor(getResources().getColor(R.color.black))
                    .setRightText(getString(R.string.confirm))
                    .setRightColor(getResources().getColor(R.color.black))
                    .setOnInputTextListener(inputTextListener)
                    .create();
        }

        inputTextDialog.updateEditText();
        inputTextDialog.updateDialog();
        if (!inputTextDialog.isShow() && !isDetached() && getActivity() != null) {
            inputTextDialog.show(getActivity().getSupportFragmentManager(), "input_text_dialog");
        }
    }

    /**
     * Follows the same build-once, dismiss-and-null pattern as the rename dialog, and uses the
     * "clear_dialog" tag.
     */
    private void showUnbindDialog() {
        if (!isAdded() || isDetached()) {
            return;
        }
        if (unbindingDialog == null) {
            unbindingDialog = new UnbindingDeviceDialog.Builder()
                    .setWidth(0.8f)
                    .setCancelable(true)
                    .setTitle(getString(R.string.clear_binding_device))
                    .setLeftText(getString(R.string.cancel))
                    .setLeftColor(getResources().getColor(R.color.black))
                    .setRightText(getString(R.string.confirm))
                    .setRightColor(getResources().getColor(R.color.black))
                    .setOnClickListener(unbindClickListener)
                    .create();
        }
        unbindingDialog.updateDialog();
        if (!unbindingDialog.isShow() && !isDetached() && getActivity() != null) {
            unbindingDialog.show(getActivity().getSupportFragmentManager(), "clear_dialog");
        }
    }

    /**
     * No dialog is built here. After the attachment check it passes the name straight to
     * ModifyDeviceName.
     */
    private void showRebootDialog(String newName) {
        if (!isAdded() || isDetached()) {
            return;
        }
        ModifyDeviceName(newName);
    }

    /**
     * A device with a screen is renamed through the database and BLE in updateDeviceName. Any
     * other device gets a SetDeviceNameRequest. On success, a dialog that cannot be cancelled
     * offers the system Bluetooth settings. Failure shows nothing, and a timeout shows only the
     * wrapper's toast.
     */
    private void ModifyDeviceName(String newName) {
        if (deviceViewModel.getActiveDevice().getValue() != null) {
            if (deviceViewModel.getActiveDevice().getValue().isHasScreen()) {
                updateDeviceName(newName);
                return;
            }
        }

        sendRequestAndWaitSuccess(new SetDeviceNameRequest(newName), new RequestCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (isSuccess) {
                    new AlertDialog.Builder(requireContext())
                            .setMessage(R.string.function_rename_complete_tip)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .show();
                }
            }

            @Override
            public void onTimeout() {

            }
        });

    }

    /**
     * Saves the new name in both name columns for the active device's address, then sends it over
     * BLE. The device's reply is handled by the name callback set in updateBoxUi.
     */
    private void updateDeviceName(String value) {
        new StringBuilder().append("updateDeviceName-value-->").append(value);
        if (deviceViewModel.getActiveDevice() != null
                && deviceViewModel.getActiveDevice().getValue().getDevice().getAddress() != null) {
            deviceInfoDao.updateDeviceNameIfNotNull(value,
                    deviceViewModel.getActiveDevice().getValue().getDevice().getAddress());
            deviceInfoDao.updateDeviceAddressNameIfNotNull(value,
                    deviceViewModel.getActiveDevice().getValue().getDevice().getAddress());
        }
        if (bleManager != null) {
            deviceViewModel.getMacFromBle(bleManager);
            bleManager.updateDeviceName(value);
        }
    }

    /**
     * Fills the title, name and three battery views from an advertising response. The case panel
     * is hidden when the case level is 0, and a null response changes nothing.
     */
    private void updateDeviceSettings(ADVInfoResponse advInfo) {
        if (advInfo != null) {
            viewBinding.tvTitleName.setText(advInfo.getDeviceName() == null ? "" : advInfo.getDeviceName());
            viewBinding.homeContent.tvBatteryLeftValue.setText(advInfo.getLeftDeviceQuantity() + "%");
            viewBinding.homeContent.tvBatteryRightValue.setText(advInfo.getRightDeviceQuantity() + "%");
            viewBinding.homeContent.deviceName.setText(advInfo.getDeviceName() != null ? advInfo.getDeviceName() : "");
            viewBinding.homeContent.boxBatteryLayout.setVisibility(advInfo.getChargingBinQuantity() > 0 ? View.VISIBLE : View.GONE);
            viewBinding.homeContent.tvBatteryBoxValue.setText(advInfo.getChargingBinQuantity() + "%");
        }
    }

    public final UnbindingDeviceDialog.OnClickListener unbindClickListener = new UnbindingDeviceDialog.OnClickListener() {
        @Override
        public void onDismiss(UnbindingDeviceDialog dialog) {
            dismissUnbindDialog();
        }

        // Sends the BLE factory reset first and clears the retry flag. It then schedules the BLE
        // disconnect 500 ms later, so the reset and disconnect requests below go out before that
        // disconnect runs.
        @Override
        public void onOk() {
            if (null != bleManager) {
                bleManager.sendResetFactory();
            }
            SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
            handler.postDelayed(() -> {
                if (null != bleManager && null != deviceViewModel.getActiveDevice()) {
                    LogUtils.e("aaaaaaaaaaaaaaaaaaaaaaaaaaaa", "UnbindingDeviceDialog");
                    bleManager.disconnectBle();
                }
            }, 500);
            ResetDeviceRequest resetRequest = new ResetDeviceRequest();
            sendRequestAndWaitSuccess(resetRequest, null);
            DisconnectRequest request = new DisconnectRequest();
            sendRequestAndWaitSuccess(request, null);
            // Deletes every stored device row, not only the active one.
            deviceInfoDao.deleteAllDevice();
            // Clears the support flags and publishes the same support event that setDataSuccess
            // publishes after setting them.
            updateTransTab();
            dismissUnbindDialog();
        }
    };

    public final InputTextDialog.OnInputTextListener inputTextListener = new InputTextDialog.OnInputTextListener() {
        @Override
        public void onDismiss(InputTextDialog dialog) {
            dismissInputTextDialog();
        }

        @Override
        public void onInputFinish(InputTextDialog dialog, String input, String lastInput) {
            Log.e(TAG, "set name : " + input);
            if (TextUtils.isEmpty(input)) {
                ToastUtil.showToastShort(R.string.tip_empty_device_name);
            } else if (input.equals(lastInput)) {
                ToastUtil.showToastShort(R.string.tip_same_device_name);
            } else if (input.getBytes().length > 20) {
                ToastUtil.showToastShort(getString(R.string.device_name_over_limit, 20));
            } else {
                // The title and name views change before the rename request is answered.
                viewBinding.tvTitleName.setText(input);
                viewBinding.homeContent.deviceName.setText(input);
                showRebootDialog(input);
                dismissInputTextDialog();
            }
        }

        @Override
        public void onInputText(InputTextDialog dialog, String input) {

        }
    };

    /**
     * Nulling the field makes the next showInputTextDialog build a new dialog instead of reusing
     * this one.
     */
    private void dismissInputTextDialog() {
        if (inputTextDialog != null) {
            if (inputTextDialog.isShow()) {
                inputTextDialog.dismiss();
            }
            inputTextDialog = null;
        }
    }

    private void dismissUnbindDialog() {
        if (unbindingDialog != null) {
            if (unbindingDialog.isShow()) {
                unbindingDialog.dismiss();
            }
            unbindingDialog = null;
        }
    }

    /**
     * Registers the BLE battery callback. Decoding happens in updateBatteryUi.
     */
    private void setBattery() {
        bleManager.setBatteryCallback(new BleManager.BatteryStatusCallback() {
            @Override
            public void onBatteryStatusChanged(byte[] batteryData) {
                LogUtils.e("zzzzzzzzzzzzzzzzzzz", "onBatteryStatusChanged status: " + Arrays.toString(batteryData));
                updateBatteryUi(batteryData);
            }
        });

    }

    /**
     * The array must hold at least 9 bytes. Byte 5 is a status, and any nonzero value ends the
     * call. Bytes 6, 7 and 8 are the left, right and case levels, masked with 0xFF to 0 to 255, so
     * 0x64 reads as 100. The views are touched only when the callback arrives off the main looper.
     */
    private void updateBatteryUi(byte[] batteryData) {
        int batteryStatus = batteryData[5] & 0xFF;
        if (batteryStatus > 0) {
            return;
        }

        byte leftDevice = batteryData[6];
        byte rightDevice = batteryData[7];
        byte chargingBin = batteryData[8];

        final int leftBattery = leftDevice & 0xFF;
        final int rightBattery = rightDevice & 0xFF;
        final int chargingBinBattery = chargingBin & 0xFF;

        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewBinding == null) {
                        return;
                    }
                    viewBinding.homeContent.tvBatteryLeftValue.setText(leftBattery + "%");
                    viewBinding.homeContent.tvBatteryRightValue.setText(rightBattery + "%");
                    // A case level of 0 hides the case panel. Its text is still set to "0%".
                    viewBinding.homeContent.boxBatteryLayout.setVisibility(chargingBinBattery > 0 ? View.VISIBLE : View.GONE);
                    viewBinding.homeContent.tvBatteryBoxValue.setText(chargingBinBattery + "%");
                }
            });
        }

    }


    /**
     * Clears five of the support flags and leaves simultaneous interpretation and the project type
     * as they are. It then publishes the type-1 support event.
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
     * Registers the BLE volume callback. Decoding happens in updateVolumeUi.
     */
    private void setVolume() {
        bleManager.setVolumeCallback(new BleManager.VolumeCallback() {
            @Override
            public void onVolumeChanged(byte[] volumeData) {
                LogUtils.e("zzzzzzzzzzzzzzzzzzzzzzz", "volumeData =" + Arrays.toString(volumeData));
                updateVolumeUi(volumeData);
            }
        });
    }

    /**
     * Byte 5 is a status, and a nonzero value ends the call. Byte 6 is the raw device volume,
     * which JLHomeFragment.calculatePercentage turns into the slider value. The slider is set on
     * the UI thread, and this needs an attached activity.
     */
    private void updateVolumeUi(byte[] volumeData) {
        int volumeStatus = volumeData[5] & 0xFF;
        if (volumeStatus > 0) {
            return;
        }

        int volume = volumeData[6] & 0xFF;
        int volumePercent = (int) JLHomeFragment.calculatePercentage(volume);


        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewBinding.homeContent.seekBar.setProgress(volumePercent);
            }
        });
    }

    public BleManager.BleManagerCallback bleManagerCallback = new BleManager.BleManagerCallback() {
        @Override
        public void onBleDisconnected() {
            if (deviceViewModel.getActiveDevice().getValue() != null) {
                deviceViewModel.getDeviceRepository().getActiveDevice().postValue(null);
                deviceViewModel.getDeviceConnectionState().postValue(new DeviceConnectionInfoData(
                        deviceViewModel.getActiveDevice().getValue().getDevice(),
                        BluetoothProfile.STATE_DISCONNECTED));
            }
            LogUtils.e("aaaaaaaaaaaaaaaaaaaaaaaaaa", "bleManager=========" + bleManager);
        }

        @Override
        public void onNotificationSetupComplete() {
            updateBoxUi();
        }
    };

    public final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuilder sb = new StringBuilder();
            sb.append("mVolumeReceiver type=\t");
            int type = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            sb.append(type);

            // Changes to any stream other than music are ignored.
            if (type != AudioManager.STREAM_MUSIC) {
                return;
            }

            if (intent.getAction() != null) {
                updateVolumeUiFromPhone();
            }
        }
    };

    /**
     * The slider shows the music volume as a percentage, rounded down. For example, index 7 of a
     * maximum of 15 gives 46.67, so the slider is set to 46. The icon switches to muted only at
     * exactly 0.
     */
    private void updateVolumeUiFromPhone() {
        if (getContext() == null) return;

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float percent = currentVolume * 100f / maxVolume;
        viewBinding.homeContent.seekBar.setProgress((int) percent);
        updateVolumeIcon(percent);
    }

    /**
     * Calls registerReceiver with a null receiver, which registers nothing. It returns true
     * whenever that call does not throw IllegalArgumentException, and it never inspects
     * volumeReceiver.
     */
    private boolean isReceiverRegistered() {
        try {
            requireContext().registerReceiver(null, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            return true;
        } catch (IllegalArgumentException ignored) {
        }
        return false;
    }

    private void updateBoxUi() {
        // Resets SP_KEY_SUPPORT_TRANS_STATUS to false each time the BLE setup runs.
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_TRANS_STATUS", false);
        LogUtils.e("-------------------------------", "updateBoxUi()----------------");
        // The battery, volume and status queries are spread out at 500, 1000 and 2000 ms. Every
        // callback below is registered synchronously in this call, so each is in place before the
        // first query runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.getBattery();
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.getVolume();
            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.getDeviceStatus();
            }
        }, 2000);
        deviceViewModel.getMacFromBle(bleManager);
        setBattery();
        setVolume();
        bleManager.setVolumeResponseCallback(new BleManager.SetVolumeCallback() {
            @Override
            public void onSetVolumeChanged(byte[] volumeData) {
                LogUtils.e("zzzzzzzzzzzzzzzzzzzzzzz", "onSetVolumeChanged =" + Arrays.toString(volumeData));
            }
        });

        bleManager.setUpdateDeviceNameCallback(new BleManager.UpdateDeviceNameCallback() {
            @Override
            public void onUpdateDeviceNameChanged(byte[] updateDeviceNameData) {
                LogUtils.e("zzzzzzzzzzzzzzzzzzz", "onUpdateDeviceNameChanged status: " + Arrays.toString(updateDeviceNameData));
                // Byte 5 of the reply is the status.
                int status = updateDeviceNameData[5] & 0xFF;
//              0x00:表示命令执行成功
                if (status == 0) {
                    // On success, music that is playing is paused and the retry-connect flag is
                    // set. The BLE link is then dropped, but only for a connected device with a
                    // screen.
                    if (MusicPlayerManager.getInstance(getActivity()).isPlaying()) {
                        MusicPlayerManager.getInstance(getActivity()).pauseMusic(getActivity());
                    }
                    SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", true);
                    if (deviceViewModel.getConnectedDevice() != null && deviceViewModel.getActiveDevice().getValue().isHasScreen()) {
                        bleManager.disconnectBle();
                    }
                }
            }
        });
        deviceViewModel.setBluetoothServiceStatusCallback(new BluetoothServiceHelper.BluetoothServiceStatusCallback() {
            @Override
            public void onBluetoothServiceStatus(boolean isReady, String address) {
                LogUtils.e("--------------------------------", "isConnected===========" + isReady);
                getMoreData();
                if (!isReady) {
                    deviceViewModel.connectByMacAddress(address);
                }
            }

            @Override
            public void onDisconnected() {
                // Each disconnect shows a toast. updateBoxUi runs again only if no battery reading
                // has been shown, and it registers all the callbacks again.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastShort(R.string.earbuds_dissconnect_case);
                        String battery = viewBinding.homeContent.tvBatteryLeftValue.getText().toString();

                        LogUtils.e("aaaaaaaaaaaaaaaaaaaaaaaaaa", "battery=========" + battery);
                        if (TextUtils.isEmpty(battery)) {
                            updateBoxUi();
                        }

                    }
                });
            }

            @Override
            public void onConnectedAddress(String macAddress) {
            }
        });
    }

    /**
     * Builds the BleManager lazily when it is missing and an address is known. It then asks for
     * battery only while the left text is empty, and for volume only while the slider is at 0,
     * which is also true when the phone's music volume is muted.
     */
    private void getMoreData() {
        if (bleManager == null && bluetoothDevice != null) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothDevice.getAddress());
            bleManager = BleManager.getInstance(getActivity(), device);
            bleManager.setBleManagerCallback(bleManagerCallback);
        }
        if (viewBinding == null) {
            return;
        }
        String battery = viewBinding.homeContent.tvBatteryLeftValue.getText().toString();
        new StringBuilder().append("battery===========").append(battery);
        if (TextUtils.isEmpty(battery)) {
            bleManager.getBattery();
            setBattery();
        }

        int mVolume = viewBinding.homeContent.seekBar.getProgress();
        new StringBuilder().append("volume===========").append(mVolume);
        if (mVolume == 0) {
            bleManager.getVolume();
            setVolume();
        }

    }

    /**
     * Skips modes that VoiceMode reports as invalid and builds an item with a name and resource
     * for each of the rest. An empty list gives an empty result.
     */
    private List<VoiceModeItemInfo> convertItemList(List<VoiceMode> modes) {
        List<VoiceModeItemInfo> itemInfos = new ArrayList<>();
        for (VoiceMode mode : modes) {
            if (!VoiceMode.isValidMode(mode.getMode())) {
                continue;
            }
            VoiceModeItemInfo info = new VoiceModeItemInfo();
            info.setMode(mode.getMode());
            info.setName(VoiceModeItemInfo.getVoiceModeName(requireContext(), mode.getMode()));
            info.setResource(VoiceModeItemInfo.getVoiceModeResource(mode.getMode(), false));
            itemInfos.add(info);
        }
        return itemInfos;
    }

    private void updateVoiceUI(List<VoiceModeItemInfo> itemInfo, int current) {

    }

    private void updateNoiseCtrlUI(List<VoiceMode> modes) {
        if (modes != null && !modes.isEmpty()) {

        }
    }

    private void updateCurrentVoiceMode(VoiceMode mode) {
        if (!isDetached() && isAdded() && mode != null) {
            int type = mode.getMode();

        }

    }


    /**
     * Sets the music stream to the given index with FLAG_REMOVE_SOUND_AND_VIBRATE. If the system
     * sends its volume-changed broadcast, volumeReceiver moves the slider to the rounded-down
     * percentage. For example, index 7 of 15 shows as 46.
     */
    private void setVolumeByRotate(int rate) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, rate, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    private void updateVolumeIcon(float progress) {
        // Only an exact 0 selects the muted icon. Any positive fraction keeps the normal icon.
        viewBinding.homeContent.ivVolume.setBackgroundResource((progress == 0) ? R.drawable.ic_volume_off : R.drawable.ic_volume);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initVolume() {
        // Syncs the slider from the phone before the listener is attached. Only
        // onStopTrackingTouch writes the volume, so dragging changes nothing until the thumb is
        // released.
        if (viewBinding == null) {
            return;
        }
        updateVolumeUiFromPhone();
        viewBinding.homeContent.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Records programmatic changes too, including those from updateVolumeUiFromPhone
                // and updateVolumeUi, not only user drags.
                volumeProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 用户开始拖动
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The slider runs 0–100 and is turned into a stream index of the stream's own
                // scale. With progress 47 a max of 15 gives 7 (0.15 × 47 = 7.05), 30 gives 14
                // (0.30 × 47 = 14.1) and 150 gives 70 (1.5 × 47 = 70.5), each truncated by the
                // int cast below.
                float normalized = maxVolume / 100.0f * volumeProgress;

                setVolumeByRotate((int) normalized);

            }
        });
    }

    @Override
    public void setDataSuccess(ProjectBeanInfo projectBeanInfo, boolean isCache, boolean isLoadMore) {
        // The flags, config and database are updated only while an address is active and the info
        // is non-null. The image block after this runs either way.
        if (deviceViewModel.getActiveDeviceAddress() != null && projectBeanInfo != null) {
            new StringBuilder().append("projectInfo =").append(projectBeanInfo.getExceptionCode());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_TRANSLATION", projectBeanInfo.isSupportTranslation());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_AI", projectBeanInfo.isSupportAi());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_DOUBLE_HEADSET", projectBeanInfo.isSupportDoubleHeadset());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_SIMULTANEOUS_INTERPRETATION", projectBeanInfo.isSupportSimultaneousInterpretation());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_HEADSET_MOBILE", projectBeanInfo.isSupportHeadsetMobile());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_FREEDOM_TALK", projectBeanInfo.isSupportFreeTalk());
            SPBelteLioUtils.getInstance().putInt("SP_KEY_PROJECT_TYPE", projectBeanInfo.getProjectType());
            SPBelteLioUtils.getInstance().putInt("SP_KEY_EXCEPTION_CODE", projectBeanInfo.getExceptionCode());
            SPBelteLioUtils.getInstance().putString("SP_KEY_EXCEPTION_MSG", projectBeanInfo.getExceptionMsg());
            DeviceSupportConfig.supportKeySetting = projectBeanInfo.isSupportKeySetting();
            DeviceSupportConfig.supportEditName = projectBeanInfo.isSupportEditName();
            // These are static fields, so the values are shared by every screen that reads
            // DeviceSupportConfig. setSupportView is re-run right after so this screen matches
            // them.
            DeviceSupportConfig.headphonesNum = projectBeanInfo.getHeadphonesNum();
            DeviceSupportConfig.powerNum = projectBeanInfo.getPowerNum();
            DeviceSupportConfig.supportSleepMode = projectBeanInfo.isSupportSleepMode();
            DeviceSupportConfig.supportSmart = projectBeanInfo.isSupportSmart();
            setSupportView();
            SupportStatusEvent event = new SupportStatusEvent();
            event.type = 1;
            NotificationCenter.defaultCenter().publish(event);
            // The EQ config is cached only when present, but the EQ event below is published in
            // both cases.
            if (projectBeanInfo.getEqConfig() != null) {
                new StringBuilder().append("projectInfo.getEqConfig() =").append(projectBeanInfo.getEqConfig().getModel());
                new StringBuilder().append("projectInfo.getEqConfig() =").append(projectBeanInfo.getEqConfig().getItems().size());
                EqCacheUtil.setEqConfigBean(projectBeanInfo.getEqConfig());
            }
            EqConfigEvent eqConfigEvent = new EqConfigEvent();
            eqConfigEvent.type = 1;
            NotificationCenter.defaultCenter().publish(eqConfigEvent);
            // Writes both values when both exist, the image with an empty EQ when only the image
            // exists, and an empty image with the EQ when only the EQ exists. Nothing is written
            // when both are empty.
            if (!TextUtils.isEmpty(projectBeanInfo.getImageUrl()) && !TextUtils.isEmpty(projectBeanInfo.getEqualizer())) {
                deviceInfoDao.updateDeviceUrlIfNotNull(projectBeanInfo.getImageUrl(), projectBeanInfo.getEqualizer(), deviceViewModel.getActiveDeviceAddress());
            } else if (!TextUtils.isEmpty(projectBeanInfo.getImageUrl())) {
                deviceInfoDao.updateDeviceUrlIfNotNull(projectBeanInfo.getImageUrl(), "", deviceViewModel.getActiveDeviceAddress());
            } else if (TextUtils.isEmpty(projectBeanInfo.getImageUrl()) && !TextUtils.isEmpty(projectBeanInfo.getEqualizer())) {
                deviceInfoDao.updateDeviceUrlIfNotNull("", projectBeanInfo.getEqualizer(), deviceViewModel.getActiveDeviceAddress());
            }
        }
        // A non-empty URL is shown directly. Otherwise the bundled drawable is used, and both
        // branches skip the view when the binding is gone.
        if (!TextUtils.isEmpty(projectBeanInfo.getImageUrl())) {
            if (viewBinding != null) {
                viewBinding.homeContent.ivEarbuds.setBackground(null);
                viewBinding.homeContent.ivEarbuds.showHomeImg(projectBeanInfo.getImageUrl());
            }
        } else {
            if (viewBinding != null) {
                viewBinding.homeContent.ivEarbuds.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            }
        }
    }

    @Override
    public void setDataSuccess(List<AdConfigInfoData> adConfigInfoData, boolean isCache, boolean isLoadMore) {
        // A non-empty ad list is stored as JSON under SP_KEY_INTERSTITIAL_CONFIG. An empty list
        // leaves the previous cache in place.
        if (!CommonUtils.isEmpty(adConfigInfoData)) {
            BaseCacheUtils.putToCache("SP_KEY_INTERSTITIAL_CONFIG", GsonUtils.toJson(adConfigInfoData));
        }
    }

    @Override
    public void loadFail() {
        // Falls back to the image stored for the active address, or the bundled drawable when
        // there is no stored image, no address or no activity.
        if (getActivity() != null) {
            if (deviceViewModel.getActiveDeviceAddress() != null) {
                String appUrl = deviceInfoDao.getDeviceImg(deviceViewModel.getActiveDeviceAddress());
                if (TextUtils.isEmpty(appUrl)) {
                    viewBinding.homeContent.ivEarbuds.setBackgroundResource(R.drawable.iv_home_headset_glasses);
                } else {
                    viewBinding.homeContent.ivEarbuds.setBackground(null);
                    viewBinding.homeContent.ivEarbuds.showHomeImg(appUrl);
                }
            } else {
                viewBinding.homeContent.ivEarbuds.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            }

        } else {
            viewBinding.homeContent.ivEarbuds.setBackgroundResource(R.drawable.iv_home_headset_glasses);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reapplies the status bar style each time this page resumes, as initView does on
        // creation.
        StatusBarUtils.setStatusBarDark(getActivity(), false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public String getPageName() {
        return "home";
    }

    @Override
    public void onDestroyView() {
        // Stops the five-second loop before the view goes, so onReceiveDevicePower is not
        // subscribed again for a destroyed view.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the loop again and unregisters the volume receiver through getActivity when
        // isReceiverRegistered reports true.
        handler.removeCallbacks(refreshRunnable);
        if (isReceiverRegistered()) {
            getActivity().unregisterReceiver(volumeReceiver);
        }

    }
}
