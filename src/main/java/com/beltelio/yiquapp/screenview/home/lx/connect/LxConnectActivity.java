/*
 * Runs a connection screen for one headset device. It reads the target address and type from the
 * launching Intent, shows the device's stored image, and reacts to two LiveData sources. When the
 * shared chosen device arrives, it starts either a BLE link or a repository bond. Connection-state
 * updates then drive the status text. A failure status logs an analytics event and closes the
 * screen; the success status stores the address, saves a database record for type 3, and after 100
 * ms posts the type to the view model and closes.
 */
package com.beltelio.yiquapp.screenview.home.lx.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.ViewModelProvider;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDao;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.utils.HealthUtil;
import com.beltelio.yiquapp.utils.LogUtils;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

import unnamed.ActivityLxConnectBinding;
import unnamed.AnalyticsManager;
import unnamed.BleManager;
import unnamed.DeviceModel;
import unnamed.DeviceViewModel;
import unnamed.LxConnectViewModel;

public class LxConnectActivity extends BaseActivity<ActivityLxConnectBinding> {
    public LxConnectViewModel lxViewModel;
    public int deviceType;
    public DeviceViewModel deviceViewModel;
    public String deviceAddress;
    public DeviceInfoDao deviceInfoDao;
    /**
     * Runs the delayed close on the main looper; onDestroy removes its pending tasks so they
     * cannot run after the screen is gone.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public ActivityLxConnectBinding getViewBinding() {
        return ActivityLxConnectBinding.inflate(getLayoutInflater());
    }

    public static final String EXTRA_DEVICE = "connect_abdevice";
    public static final String EXTRA_ADDRESS = "connect_address";
    public static final String EXTRA_DEVICE_TYPE = "connect_device_type";

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initVariables() {
        super.initVariables();
        Intent intent = getIntent();
        // Without an Intent the screen finishes and deviceAddress stays null, which makes initView
        // show the default image.
        if (intent == null) {
            finish();
            return;
        }
        deviceAddress = intent.getStringExtra(EXTRA_ADDRESS);
        // Defaults to 2 when the extra is absent; only type 3 saves a database record on success.
        deviceType = intent.getIntExtra(EXTRA_DEVICE_TYPE, 2);
    }

    @Override
    public void initView() {
        super.initView();
        deviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        lxViewModel = new ViewModelProvider(this).get(LxConnectViewModel.class);
        // Kept for saveDevice, which reads the stored image and EQ and inserts the record.
        deviceInfoDao = DeviceInfoDatabase.getDatabase(this).deviceInfoDao();
        // An empty or missing address, or an address with no stored image, falls back to the
        // bundled headset drawable.
        if (!TextUtils.isEmpty(deviceAddress)) {
            String deviceImg = DeviceInfoDatabase.getDatabase(this).deviceInfoDao().getDeviceImg(deviceAddress);
            if (TextUtils.isEmpty(deviceImg)) {
                binding.ivDevice.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            } else {
                binding.ivDevice.showImg(deviceImg);
            }
        } else {
            binding.ivDevice.setBackgroundResource(R.drawable.iv_home_headset_glasses);
        }

        // Every connection-state emission goes through updateStateUI, which may finish the screen.
        deviceViewModel.getDeviceConnectionState().observe(this, this::updateStateUI);

        // lxConnectDevice is also reached through the class in onDestroy, so a value set before
        // this screen opened is delivered as soon as observation starts.
        lxViewModel.lxConnectDevice.observe(this, (DeviceModel abDevice) -> {
            if (abDevice == null) {
                return; // cleared when the last connect screen closed
            }
            binding.tvDeviceMsg.setText(getString(R.string.cur_dev_msg, abDevice.getName()));
            if (abDevice.isHasScreen()) {
                // Devices with a screen connect over BLE; others are bonded through the repository
                LogUtils.e("lttttt", "带屏幕连接ble");
                // The callback built by the view model for this device is handed to the BLE
                // manager instance for the same BluetoothDevice.
                BleManager.getInstance(this, abDevice.getDevice()).setBleManagerCallback(deviceViewModel.screenDeviceLink(abDevice));
            } else {
                deviceViewModel.getDeviceRepository().bondDevice(abDevice);
            }
        });
        binding.topBar.hideBottomLine();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void updateStateUI(DeviceConnectionInfoData connectionState) {
        // Only statuses 0, 3 and 6 change the screen; 1, 2, 4 and 5 leave the text as it is.
        int state = connectionState.getStatus();
        switch (state) {
            case 0: {
                ArrayMap<String, String> mapField = new ArrayMap<>();
                // The status is sent as text, so a failure is reported as "0".
                mapField.put("add_device_fail_status", "" + state);
                AnalyticsManager.getInstance().onEvent(this, "add_device_fail", mapField);
                binding.tvConnectState.setText(R.string.dev_connect_fail);
                finish();
                break;
            }
            case 1:
            case 2: {
                break;
            }
            case 3: {
                binding.tvConnectState.setText(R.string.dev_connecting);
                break;
            }
            case 4:
            case 5:
                break;
            case 6: {
                binding.tvConnectState.setText(R.string.dev_connect_success);
                // Stores the Intent address first; for type 3, saveDevice then overwrites it with
                // the active device's address.
                SPBelteLioUtils.getInstance().putString("KEY_MAC_ADDRESS", deviceAddress);
                if (deviceType == 3) {
                    saveDevice();
                }
                // The type is posted to connectEarbudsChip and the screen closes 100 ms after the
                // success text is set.
                mainHandler.postDelayed(() -> {
                    deviceViewModel.connectEarbudsChip.postValue(deviceType);
                    finish();
                }, 100);
                break;
            }
        }
    }

    /**
     * The retry flag is cleared even when there is no active device and the method returns without
     * saving.
     */
    private void saveDevice() {
        SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
        if (deviceViewModel.getActiveDevice().getValue() == null) {
            return;
        }
        String img = "";
        if (!TextUtils.isEmpty(deviceViewModel.getActiveDevice().getValue().getAddress())){
            img = deviceInfoDao.getDeviceImg(deviceViewModel.getActiveDevice().getValue().getAddress());
        }
        int pid = deviceViewModel.getActiveDevice().getValue().getCustomPid();
        int vid = deviceViewModel.getActiveDevice().getValue().getCustomVid();
        // Builds the project key as pid-vid, so pid 12 and vid 34 give "12-34".
        String project = pid + "-" + vid;
        new StringBuilder().append(" saveDevice project =").append(project);
        SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT",project);
        SPBelteLioUtils.getInstance().putString("KEY_MAC_ADDRESS", deviceViewModel.getActiveDevice().getValue().getAddress());
        BluetoothDevice beltelioChipDevice = deviceViewModel.getActiveDevice().getValue().getDevice();
        String deviceName = HealthUtil.getDeviceName(beltelioChipDevice);
        new StringBuilder().append("getAddress =").append(beltelioChipDevice.getAddress());
        new StringBuilder().append("scanMessage.getEdrAddr() =").append(beltelioChipDevice.getAddress());
        new StringBuilder().append("name =").append(deviceName);
        // Carries the stored EQ and image for this address into the new record, which uses the
        // device address for both id fields and type 3.
        String eq = deviceInfoDao.getDeviceEQ(beltelioChipDevice.getAddress());
        DeviceInfo deviceInfoDB = new DeviceInfo(beltelioChipDevice.getAddress(), beltelioChipDevice.getAddress(), deviceName, 3,
                pid, vid, img, eq);
        deviceInfoDao.insertDeviceDB(deviceInfoDB);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        // The chosen device was for this screen: a later connect screen must not connect it again.
        LxConnectViewModel.lxConnectDevice.setValue(null);
    }

}
