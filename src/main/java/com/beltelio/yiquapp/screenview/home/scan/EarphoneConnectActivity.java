/*
 * Connects to the Bluetooth device passed in the Intent through DeviceConnectViewModel, shows the
 * connection state, and closes the page when the connection ends. When connectionInfoData reports
 * status 1, saveDevice stores the device in the local DeviceInfo table and in preferences, then
 * asks ProjectInfoPresenter for the project's settings. After one second the page posts 1 to
 * connectEarbudsChip and finishes. The presenter answers through setDataSuccess, which writes
 * feature flags to preferences and to static DeviceSupportConfig fields, publishes a
 * SupportStatusEvent and updates the stored image and EQ for the device's EDR address. Pressing
 * back disconnects the device through RCSPController.
 */
package com.beltelio.yiquapp.screenview.home.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.beltelio.yiquapp.beaninfo.ProjectBeanInfo;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDao;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.utils.EqCacheUtil;
import com.beltelio.yiquapp.utils.HealthUtil;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import unnamed.ActivityLxConnectBinding;
import unnamed.DeviceConnectViewModel;
import unnamed.DeviceSupportConfig;
import unnamed.ProjectInfoContract;
import unnamed.ProjectInfoPresenter;
import unnamed.SupportStatusEvent;

/**
 * 蓝牙连接页
 */
public class EarphoneConnectActivity extends BaseActivity<ActivityLxConnectBinding> implements ProjectInfoContract.View {

    /**
     * Intent extra keys: connect_dev must carry a Parcelable BluetoothDevice, and connect_ble_msg
     * an optional Serializable BleScanMessage.
     */
    public static final String EXTRA_CONNECT_DEV = "connect_dev";
    public static final String EXTRA_BLE_SCAN_MESSAGE = "connect_ble_msg";

    /**
     * Shared controller singleton; this page only uses it to disconnect the device on back press.
     */
    public final RCSPController rcspController = RCSPController.getInstance();
    public DeviceConnectViewModel viewModel;
    /**
     * Main-looper handler, so the delayed close after a successful connection runs on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BluetoothDevice device;
    public BleScanMessage scanMessage;
    /**
     * Presenter with this activity as its view; results of refreshData come back through
     * setDataSuccess or loadFail.
     */
    public ProjectInfoPresenter dataRefresher;

    public DeviceInfoDao deviceInfoDao;

    @Override
    public ActivityLxConnectBinding getViewBinding() {
        return ActivityLxConnectBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initVariables() {
        super.initVariables();
        // A missing Intent or device closes the page, but scanMessage may be null, in which case
        // saveDevice stores no database record.
        if (getIntent() == null) {
            finish();
            return;
        }
        device = getIntent().getParcelableExtra(EXTRA_CONNECT_DEV);
        if (device == null) {
            finish();
            return;
        }
        scanMessage = (BleScanMessage) getIntent().getSerializableExtra(EXTRA_BLE_SCAN_MESSAGE);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBar();
        deviceInfoDao = DeviceInfoDatabase.getDatabase(this).deviceInfoDao();
        dataRefresher = new ProjectInfoPresenter(this);
        viewModel = new ViewModelProvider(this).get(DeviceConnectViewModel.class);
        binding.tvDeviceMsg.setText(getString(R.string.cur_dev_msg, HealthUtil.getDeviceName(device)));
        // The connection starts before the observer is attached; the observer receives the
        // LiveData's latest value once attached while the activity is active.
        viewModel.connectDevice(device, scanMessage);
        viewModel.connectionInfoData.observe(this, (DeviceConnectionInfoData data) -> runOnUiThread(() -> updateStateUI(data.getStatus())));
        binding.tvDeviceMsg.setText(getString(R.string.cur_dev_msg, HealthUtil.getDeviceName(device)));
        // The image comes from the stored record for this address; an empty address or no stored
        // image falls back to the default drawable.
        if (!TextUtils.isEmpty(device.getAddress())){
            String deviceImg = deviceInfoDao.getDeviceImg(device.getAddress());
            if (TextUtils.isEmpty(deviceImg)) {
                binding.ivDevice.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            } else {
                binding.ivDevice.showHomeImg(deviceImg);
            }
        } else {
            binding.ivDevice.setBackgroundResource(R.drawable.iv_home_headset_glasses);
        }

    }

    private void initTopBar() {
        binding.topBar.hideBottomLine();
        binding.topBar.setTitle(R.string.connect_device, this);
    }

    /**
     * A failed project-info request leaves the preferences and DeviceSupportConfig values
     * unchanged.
     */
    @Override
    public void loadFail() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the page also disconnects the device, ending any connection attempt that is
        // still in progress.
        rcspController.disconnectDevice(device);
    }

    //保存历史设备记录、SP参数等
    private void saveDevice() {
        // The flag is cleared before the null checks, so it is reset even when no database record
        // can be written.
        SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
        binding.tvConnectState.setText(R.string.dev_connect_success);

        if (scanMessage == null || device == null) {
            return;
        }
        boolean isAudioDev;
        String devAddr;
        // For device type 1 the record is keyed by the connected device's own address; for any
        // other type it uses the EDR address from the scan message.
        if (scanMessage.getDeviceType() == 1) {
            isAudioDev = true;
            devAddr = device.getAddress();
        } else {
            isAudioDev = false;
            devAddr = scanMessage.getEdrAddr();
        }
        String deviceImg;
        // An empty address gives an empty image string instead of a DAO query.
        if (!TextUtils.isEmpty(devAddr)){
            deviceImg = deviceInfoDao.getDeviceImg(devAddr);
        } else {
            deviceImg = "";
        }
        int pid = scanMessage.getPid();
        int uid = scanMessage.getUid();

        // For example, pid 12289 and uid 8229 give "12289-8229", the project matched below.
        final String project = pid + "-" + uid;
        SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT" ,project);
        SPBelteLioUtils.getInstance().putString("KEY_MAC_ADDRESS",device.getAddress());
        // The reply arrives in setDataSuccess, which needs scanMessage's EDR address to update
        // this device's image and EQ.
        dataRefresher.refreshData();
        String name = HealthUtil.getDeviceName(device);

        // ============== 先查本地是否有存过该设备的EQ参数 ==================
        // ============== 如果有则重新写入当前设备，如果没有则存入当前设备数据参数 ==================

        String queryDeviceEQ = deviceInfoDao.getDeviceEQ(scanMessage.getEdrAddr());

        // The stored EQ string found above goes into the new record, so a reconnected device keeps
        // its EQ.
        DeviceInfo deviceInfo;

        // Project 12289-8229 is always keyed by the EDR address with type 2; for other projects,
        // device type 1 gives the device address and type 0, and any other type gives the EDR
        // address and type 2.
        if (project.equals("12289-8229")) {
            deviceInfo = new DeviceInfo(scanMessage.getEdrAddr(),device.getAddress(), name,2, pid, uid, deviceImg, queryDeviceEQ);
        } else {
            deviceInfo = new DeviceInfo(isAudioDev? device.getAddress():scanMessage.getEdrAddr(), device.getAddress(), name,
                    scanMessage.getDeviceType() != 1 ? 2 : 0, pid, uid, deviceImg, queryDeviceEQ);
        }
        deviceInfoDao.insertDeviceDB(deviceInfo);
    }
    //更新界面UI
    private void updateStateUI(final int connState) {
        // Status values come from DeviceConnectionInfoData; values other than 0 to 3 change
        // nothing.
        switch (connState) {
            case 3: //连接中
                binding.tvConnectState.setText(R.string.dev_connecting);
                break;
            case 1: //连接成功
                saveDevice();
                binding.tvConnectState.setText(R.string.dev_connect_success);
                // The 1000 ms delay keeps the success text on screen for a second before the page
                // closes.
                Runnable task = () -> {
                    viewModel.connectEarbudsChip.postValue(1);
                    finish();
                };
                handler.postDelayed(task, 1000);
                break;
            case 0: //连接失败或断开
            case 2:
                // On failure or disconnect the page closes with the failure text unless its own
                // device can still be used (isCanUseTws), whether or not other earbuds are connected.
                if (!viewModel.isCanUseTws(device)) {
                    binding.tvConnectState.setText(R.string.dev_connect_fail);
                    finish();
                }
                break;
        }
    }

    @Override
    public void setDataSuccess(ProjectBeanInfo bean, boolean isCache, boolean isRefresh) {
        // A null bean is ignored.
        if (bean != null) {
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_TRANSLATION" , bean.isSupportTranslation());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_AI" , bean.isSupportAi());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_DOUBLE_HEADSET" , bean.isSupportDoubleHeadset());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_SIMULTANEOUS_INTERPRETATION" , bean.isSupportSimultaneousInterpretation());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_HEADSET_MOBILE" , bean.isSupportHeadsetMobile());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_FREEDOM_TALK" , bean.isSupportFreeTalk());
            SPBelteLioUtils.getInstance().putInt("SP_KEY_PROJECT_TYPE" , bean.getProjectType());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_USE_DEVICE_EQ" , bean.isUseDeviceEq());
            SPBelteLioUtils.getInstance().putInt("SP_KEY_EQUALIZER_MODEL_NUM" , bean.getEqualizerModelNum());
            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SHOW_CUSTOM_EQ" , bean.isShowCustomEq());
            SPBelteLioUtils.getInstance().putInt("SP_KEY_EXCEPTION_CODE" , bean.getExceptionCode());
            SPBelteLioUtils.getInstance().putString("SP_KEY_EXCEPTION_MSG" , bean.getExceptionMsg());

            // These static fields hold the device's capabilities in memory, alongside the
            // preference values written above.
            DeviceSupportConfig.supportKeySetting = bean.isSupportKeySetting();
            DeviceSupportConfig.supportEditName = bean.isSupportEditName();
            DeviceSupportConfig.headphonesNum = bean.getHeadphonesNum();
            DeviceSupportConfig.powerNum = bean.getPowerNum();
            DeviceSupportConfig.supportSleepMode = bean.isSupportSleepMode();
            DeviceSupportConfig.supportSmart = bean.isSupportSmart();
            // The type 1 event is published only after every flag and field is set, so subscribers
            // read the new values.
            SupportStatusEvent supportStatus = new SupportStatusEvent();
            supportStatus.type =1;
            NotificationCenter.defaultCenter().publish(supportStatus);
            // The EQ cache is replaced only when the response carries an EQ config.
            if (bean.getEqConfig() != null) {
                EqCacheUtil.setEqConfigBean(bean.getEqConfig());
            }

            //当设备图片变化
            if (scanMessage != null && !TextUtils.isEmpty(scanMessage.getEdrAddr())) {
                if (!TextUtils.isEmpty(bean.getImageUrl()) && !TextUtils.isEmpty(bean.getEqualizer())) {
                    deviceInfoDao.updateDeviceUrlIfNotNull(bean.getImageUrl(), bean.getEqualizer(), scanMessage.getEdrAddr());
                } else if (!TextUtils.isEmpty(bean.getImageUrl()) && TextUtils.isEmpty(bean.getEqualizer())) {
                    deviceInfoDao.updateDeviceUrlIfNotNull(bean.getImageUrl(), "", scanMessage.getEdrAddr());
                } else if (TextUtils.isEmpty(bean.getImageUrl()) && !TextUtils.isEmpty(bean.getEqualizer())){
                    deviceInfoDao.updateDeviceUrlIfNotNull("", bean.getEqualizer(), scanMessage.getEdrAddr());
                }
            }
        }
    }
}
