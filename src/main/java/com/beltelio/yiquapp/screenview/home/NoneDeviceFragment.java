/*
 * Drives the home screen shown when no device is active. It chooses between an empty layout, a
 * connecting layout and an error layout from the saved device list, the Bluetooth adapter state
 * and two preference flags. initView and later onResume calls make that choice, and any reconnect
 * runs showConnectIngView, then the generated permission dispatcher, then reconnectHistory, which
 * routes by saved device type. Connection results return through LiveData on DeviceViewModel and
 * HomeViewModel into updateLxHistoryDeviceMsg and updateStateUI, which switch layouts and clear
 * the stored retry flag. tryToConnectDevice and showFindDialog open connect screens for scanned
 * devices.
 */
package com.beltelio.yiquapp.screenview.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseFragment;
import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.beltelio.yiquapp.beaninfo.ScanDevice;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.beaninfo.headsetphone.ScanBtDeviceInfo;
import com.beltelio.yiquapp.component.dialog.FindEarbudsDialog;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDao;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.screenview.home.lx.connect.LxConnectActivity;
import com.beltelio.yiquapp.screenview.home.manage.DeviceManagerActivity;
import com.beltelio.yiquapp.screenview.home.scan.AddDeviceActivity;
import com.beltelio.yiquapp.screenview.home.scan.EarphoneConnectActivity;
import com.beltelio.yiquapp.utils.CalendarUtil;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.beltelio.yiquapp.utils.LogUtils;
import com.beltelio.yiquapp.utils.RxTimer;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.StatusBarUtils;
import com.beltelio.yiquapp.utils.permission.PermissionUtil;
import com.jieli.bluetooth_connect.util.BluetoothUtil;
import com.jieli.bluetooth_connect.util.ConnectUtil;
import com.jieli.component.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import unnamed.AnalyticsManager;
import unnamed.BleManager;
import unnamed.DeviceViewModel;
import unnamed.HomeViewModel;
import unnamed.LxDeviceImpl;
import unnamed.NoneDeviceBinding;
import unnamed.NoneDeviceFragmentPermissionsDispatcher;

@RuntimePermissions
public class NoneDeviceFragment extends BaseFragment<NoneDeviceBinding> {

    /**
     * Request code of the BLUETOOTH_CONNECT request made by init. It is the one code
     * onRequestPermissionsResult handles itself, after forwarding every result to the dispatcher.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 0;
    /**
     * Request code for the system enable-Bluetooth screen started by init; onActivityResult passes
     * results straight to the superclass.
     */
    public static final int REQUEST_CODE_ENABLE_BLUETOOTH = 1;

    /**
     * Dialog currently offered by showFindDialog. No second one is created while it is showing,
     * and dismissFindDialog dismisses it and sets it back to null on pause.
     */
    public FindEarbudsDialog findDialog;

    /**
     * Saved devices from the database. initView, onResume, showConnectIngView and showErrorView
     * reload it, while onFragmentResume reads the cached list.
     */
    public List<DeviceInfo> deviceInfos;
    public DeviceInfoDao deviceInfoDao;

    /**
     * Maps an address to the time the find dialog for it was opened, stored once that dialog is
     * dismissed; showFindDialog skips an address until more than dedupIntervalMillis has passed.
     * Example: a dialog opened at 100000 ms and later dismissed stores 100000, so a scan at 109000
     * (9000 <= 10000) is dropped and one at 110001 opens a new dialog.
     */
    public final Map<String, Long> connectTimes = new HashMap<>();
    public final long dedupIntervalMillis = 10_000;
    public final RxTimer rxTimer = new RxTimer();
    /**
     * Runs the delayed connectEarbudsChip posts on the main thread; onDestroyView clears every
     * pending callback on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public DeviceViewModel deviceViewModel;
    public HomeViewModel homeViewModel;
    public NoneDeviceBinding binding;

    /**
     * Copy of the KEY_RETRY_CONNECT_FIRST preference taken in initView and onResume. When it is
     * true and the device-manage disconnect flag is false, those methods go straight to the
     * connecting view and start a reconnect.
     */
    public boolean retryConnectFirst;
    /**
     * Read from SP_KEY_PROJECT_TYPE only in initView, defaulting to -1; the value 2 selects the
     * glasses wording of the connecting text.
     */
    public int projectType;
    public ScanDevice scanDevice;
    /** Set by initView, whose choice of view and reconnect the first onResume would repeat. */
    private boolean choiceMade;

    @Override
    public NoneDeviceBinding createBinding(ViewGroup container) {
        // The binding is kept in a field as well as returned, because the observers and view
        // helpers reach the layouts through it.
        binding = NoneDeviceBinding.inflate(getLayoutInflater(), container, false);
        return binding;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        choiceMade = true;

        StatusBarUtils.setStatusBarDark(getActivity(), false);
        // Both ViewModels are scoped to this fragment, so this HomeViewModel is a different
        // instance from the activity-scoped one tryToConnectDevice obtains.
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        deviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        deviceInfoDao = DeviceInfoDatabase.getDatabase(getActivity()).deviceInfoDao();
        // Read with a direct DAO call. A list that CommonUtils.isEmpty reports as empty leads to
        // the empty view in either Bluetooth state.
        deviceInfos = deviceInfoDao.getDeviceBeanList();


        // The observers below are registered either way, so a reconnect after Bluetooth is turned
        // on reports to this view.
        if (!BluetoothUtil.isBluetoothEnable()) {
            //蓝牙未开启
            if (CommonUtils.isEmpty(deviceInfos)) {
                //无设备
                showEmptyView();
            } else {
                //显示错误视图
                showErrorView();
            }
        } else {
            //蓝牙已开启
            if (CommonUtils.isEmpty(deviceInfos)) {
                //无设备
                showEmptyView();
            } else {
                // Missing preferences read as false and -1, so without a stored retry flag this
                // branch ends on the error view.
                retryConnectFirst = SPBelteLioUtils.getInstance().getBoolean("KEY_RETRY_CONNECT_FIRST", false);
                projectType = SPBelteLioUtils.getInstance().getInt("SP_KEY_PROJECT_TYPE", -1);
                //有设备填充内容数据
                showContentView();
                // Set when the user disconnected from device management. It suppresses the
                // automatic reconnect, so the error view with its manual reconnect button appears
                // instead.
                boolean isDeviceManageDisconnect = SPBelteLioUtils.getInstance().getBoolean("SP_KEY_DEVICE_MANAGE_CLICK_DISCONNECT", false);
                new StringBuilder().append("isConnect====").append(retryConnectFirst).append("isDeviceManageConnect=========").append(isDeviceManageDisconnect);
                if (retryConnectFirst && !isDeviceManageDisconnect) {
                    //直接显示连接中视图,非设备管理中点击断开导致的失败
                    showConnectIngView();
                } else {
                    showErrorView();
                }

            }
        }
        // Observed with the fragment as owner, unlike the view-owned observers below. Raw states
        // map to the codes updateLxHistoryDeviceMsg takes: 3 stays 3 (connecting), 6 becomes 1
        // (connected), 7 becomes 2 (disconnected), and every other value becomes 0 (failed).
        // Example: the BLE path of reconnectHistory posts 3 and then 6, giving the connecting
        // layout and then the delayed chip post.
        deviceViewModel.getDeviceConnectionState().observe(this, connectionInfo -> {
            int status = connectionInfo.getStatus();

            int connectStatus;
            if (status == 3) {
                connectStatus = 3;
            } else if (status == 6) {
                //连接成功
                connectStatus = 1;
            } else if (status == 7) {
                //连接断开
                connectStatus = 2;
            } else {
                connectStatus = 0;
            }

            updateLxHistoryDeviceMsg(connectionInfo.getDevice(), connectStatus);
        });

        // Statuses go to updateStateUI without the mapping above, and it compares them with 0, 1
        // and 2 directly. LiveData calls observers on the main thread, where runOnUiThread runs
        // the action at once.
        homeViewModel.deviceConnectionInfo.observe(getViewLifecycleOwner(), connectionInfo -> {
            requireActivity().runOnUiThread(() -> {
                updateStateUI(connectionInfo);
            });
        });

        // Any result here clears the stored retry flag, so the next layout choice will not
        // auto-reconnect. A status of 1 keeps the current layout; any other status hides the
        // connecting layout and shows the error view.
        homeViewModel.earConnectStatus.observe(getViewLifecycleOwner(), earHistoryConnectStatus -> {
            SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
            if (earHistoryConnectStatus.getConnectStatus() != 1) {
                binding.connectingLayout.container.setVisibility(View.GONE);
                showErrorView();
            }
        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        StatusBarUtils.setStatusBarDark(getActivity(), false);
        if (CommonUtils.isEmpty(deviceInfos)) {
            //无设备
            showEmptyView();
        }
    }

    /**
     * Posts two actions. The first switches to the connecting layout. The second reloads the saved
     * devices, fills the name and image from the last converted history record, and starts the
     * permission-checked reconnect for a record whose state is 0. An empty history list leaves the
     * connecting layout up with no reconnect; a missing record or device falls back to the error
     * view.
     */
    @SuppressLint("MissingPermission")
    private void showConnectIngView() {
        getActivity().runOnUiThread(() -> {
            binding.emptyLayout.container.setVisibility(View.GONE);
            binding.connectingLayout.container.setVisibility(View.VISIBLE);
            binding.errorLayout.container.setVisibility(View.GONE);
        });
        getActivity().runOnUiThread(() -> {
            deviceInfos = deviceInfoDao.getDeviceBeanList();
            List<HistoryDeviceInfo> historyRecordList = homeViewModel.convertDeviceHistoryRecordByLocal(deviceInfos);
            if (CommonUtils.isEmpty(historyRecordList)) {
                return;
            }

            // The last entry of the converted list is the device this view describes and
            // reconnects; showErrorView picks the same entry.
            HistoryDeviceInfo record = historyRecordList.get(historyRecordList.size() - 1);

            if (record == null || record.getDevice() == null) {
                showErrorView();
                return;
            }
            String deviceName = record.getDevice().getDeviceName();
            // A blank device name falls back to the address name; if both are blank, the status
            // text keeps its previous value.
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = record.getDevice().getAddressName();
            }

            if (!TextUtils.isEmpty(deviceName)) {
                // projectType 2 uses the glasses variant of the connecting string.
                if (projectType == 2) {
                    binding.connectingLayout.statusText.setText(getString(R.string.device_connecting_glasses, deviceName));
                } else {
                    binding.connectingLayout.statusText.setText(getString(R.string.device_connecting, deviceName));
                }
            }

            String deviceImgUrl = deviceInfoDao.getDeviceImg(record.getDevice().getDeviceAddress());
            // The default picture is applied first. With no stored image URL, the background is
            // cleared, showHomeImg gets an empty string and the default is set again; otherwise
            // the loaded image replaces the background.
            binding.connectingLayout.deviceImage.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            if (TextUtils.isEmpty(deviceImgUrl)) {
                binding.connectingLayout.deviceImage.setBackground(null);
                binding.connectingLayout.deviceImage.showHomeImg("");
                binding.connectingLayout.deviceImage.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            } else {
                binding.connectingLayout.deviceImage.setBackground(null);
                binding.connectingLayout.deviceImage.showHomeImg(deviceImgUrl);
            }

            // Only state 0 triggers a reconnect. Without connect permission, the dispatcher asks
            // for BLUETOOTH_CONNECT and BLUETOOTH_SCAN, and requestBtPermission then continues
            // into reconnectHistory, which makes its own GPS check. With permission, GPS being off
            // shows the error view instead.
            if (record.getState() == 0) {
                //未连接，去连接
                if (!ConnectUtil.isHasConnectPermission(requireContext())) {
                    //没有蓝牙连接权限
                    NoneDeviceFragmentPermissionsDispatcher.requestBtPermissionWithPermissionCheck(this, record);
                } else {
                    if (!PermissionUtil.checkGpsProviderEnable(getContext())) {
                        //gps没有打开
                        showErrorView();
                    } else {
                        NoneDeviceFragmentPermissionsDispatcher.reconnectHistoryWithPermissionCheck(this, record);
                    }
                }

            }
        });
    }


    /**
     * Switches to the error layout, then falls back to the empty view when the adapter is missing
     * or off, when the saved list or its conversion is empty, or when the last record has no
     * device. As a result, the Bluetooth-off branch of initView and onResume ends on the empty
     * view even with saved devices.
     */
    private void showErrorView() {
        getActivity().runOnUiThread(() -> {
            binding.emptyLayout.container.setVisibility(View.GONE);
            binding.connectingLayout.container.setVisibility(View.GONE);
            binding.errorLayout.container.setVisibility(View.VISIBLE);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (null == adapter || !adapter.isEnabled()) {
                showEmptyView();
                return;
            }
            deviceInfos = deviceInfoDao.getDeviceBeanList();
            new StringBuilder().append("deviceBeans====").append(deviceInfos);
            if (CommonUtils.isEmpty(deviceInfos)) {
                showEmptyView();
                return;
            }

            List<HistoryDeviceInfo> historyRecordList = homeViewModel.convertDeviceHistoryRecordByLocal(deviceInfos);
            if (CommonUtils.isEmpty(historyRecordList)) {
                showEmptyView();
                return;
            }

            HistoryDeviceInfo record = historyRecordList.get(historyRecordList.size() - 1);
            if (record == null || record.getDevice() == null) {
                showEmptyView();
                return;
            }
            String deviceName = record.getDevice().getDeviceName();

            if (TextUtils.isEmpty(deviceName)) {
                deviceName = record.getDevice().getAddressName();
            }

            // Unlike the connecting text, the name is used here even when both name fields are
            // blank.
            binding.errorLayout.statusText.setText(getString(R.string.device_status_tips1, deviceName));

            String deviceImgUrl = deviceInfoDao.getDeviceImg(record.getDevice().getDeviceAddress());
            // Same default-then-override image handling as the connecting layout, except that the
            // background is not cleared before an empty URL is shown.
            binding.errorLayout.deviceImage.setBackgroundResource(R.drawable.iv_home_headset_glasses);
            if (TextUtils.isEmpty(deviceImgUrl)) {
                binding.errorLayout.deviceImage.showHomeImg("");
                binding.errorLayout.deviceImage.setBackgroundResource(R.drawable.iv_home_headset_glasses);

            } else {
                binding.errorLayout.deviceImage.setBackground(null);
                binding.errorLayout.deviceImage.showHomeImg(deviceImgUrl);

            }

            // Listeners are set on every call; setOnClickListener replaces the earlier one, so
            // repeated calls do not stack handlers.
            binding.errorLayout.reconnectButton.setOnClickListener(view -> showConnectIngView());
            binding.errorLayout.addDeviceButton.setOnClickListener(view -> addDevice());
        });
    }

    /**
     * Hides the top add and manage buttons and shows the empty layout. The connecting layout is
     * left as it is, so callers where it may be visible hide it first, as showErrorView and
     * onResume do.
     */
    private void showEmptyView() {
        binding.addDeviceButton.setVisibility(View.GONE);
        binding.deviceManageButton.setVisibility(View.GONE);
        binding.emptyHeader.setVisibility(View.VISIBLE);
        binding.emptyLayout.container.setVisibility(View.VISIBLE);
        binding.errorLayout.container.setVisibility(View.GONE);

        binding.emptyLayout.addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevice();
            }
        });
    }


    /**
     * Shows the top buttons and, by default, the connecting layout. initView and onResume then
     * call showConnectIngView or showErrorView, which settle which layout stays.
     */
    private void showContentView() {
        binding.addDeviceButton.setVisibility(View.VISIBLE);
        binding.deviceManageButton.setVisibility(View.VISIBLE);
        binding.emptyHeader.setVisibility(View.GONE);
        binding.emptyLayout.container.setVisibility(View.GONE);
        binding.connectingLayout.container.setVisibility(View.VISIBLE);
        binding.errorLayout.container.setVisibility(View.GONE);

        //添加设备
        binding.addDeviceButton.setOnClickListener(view -> addDevice());

        //设备管理
        binding.deviceManageButton.setOnClickListener(view -> startActivity(new Intent(getActivity(), DeviceManagerActivity.class)));
    }

    /**
     * Opens the add-device screen and reports an add_device_click analytics event.
     */
    private void addDevice() {
        startActivity(new Intent(getActivity(), AddDeviceActivity.class));
        AnalyticsManager.getInstance().onEvent(getActivity(), "add_device_click");
    }

    /**
     * Asks for BLUETOOTH_CONNECT with REQUEST_CODE_PERMISSIONS when it is not granted.
     * Independently, it launches the system enable-Bluetooth request when the adapter is off, so
     * both can start in one call. reconnectHistory calls it on its Bluetooth-off path.
     */
    public void init() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_CODE_PERMISSIONS);
        }
        if (!BluetoothUtil.isBluetoothEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_ENABLE_BLUETOOTH);
        }
    }


    @OnShowRationale({Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN})
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void showRelationForBtPermission(PermissionRequest request) {
        // No rationale is shown; the request continues at once.
        request.proceed();
    }

    /**
     * Runs once BLUETOOTH_CONNECT and BLUETOOTH_SCAN are granted and chains into the
     * location-gated reconnectHistory, so a reconnect needs both permission groups.
     */
    @NeedsPermission({Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN})
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void requestBtPermission(HistoryDeviceInfo record) {
        NoneDeviceFragmentPermissionsDispatcher.reconnectHistoryWithPermissionCheck(this, record);
    }


    @OnNeverAskAgain({Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN})
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void onBtNeverAskAgain() {
        // Never-ask-again and plain denial show the same short toast, made by joining three
        // strings with %s%s%s.
        ToastUtil.showToastShort(CalendarUtil.formatString("%s%s%s", getString(R.string.permissions_tips_02), getString(R.string.permission_bluetooth), getString(R.string.permission)));
    }

    @OnPermissionDenied({Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN})
    @RequiresApi(api = Build.VERSION_CODES.S)
    public void onBtDenied() {
        ToastUtil.showToastShort(CalendarUtil.formatString("%s%s%s", getString(R.string.permissions_tips_02), getString(R.string.permission_bluetooth), getString(R.string.permission)));
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showRelationForLocationPermission(PermissionRequest request) {
        new StringBuilder().append("request =").append(request);
        // The rationale is handed on together with the pending request.
        showRequireGPSPermissionDialog(request);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void onLocationDenied() {
        // Denial and never-ask-again for location show the same toast, and reconnectHistory is not
        // reached, so the current layout stays.
        ToastUtil.showToastShort(getString(R.string.user_denies_permissions));
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void onLocationNeverAskAgain() {
        ToastUtil.showToastShort(getString(R.string.user_denies_permissions));
    }

    /**
     * Both wrappers go to showGPSDialog. This one passes no request and isLocationService true,
     * for GPS being off; the next passes the pending permission request and false.
     */
    private void showOpenGPSDialog() {
        showGPSDialog(null, true);
    }

    private void showRequireGPSPermissionDialog(final PermissionRequest request) {
        showGPSDialog(request, false);
    }

    private void showGPSDialog(final PermissionRequest request, boolean isLocationService) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded to the dispatcher first so the annotated permission methods
        // run. Only REQUEST_CODE_PERMISSIONS from init is checked here: an empty result, as from a
        // cancelled request, or a denied first entry shows a long toast.
        NoneDeviceFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "权限开启失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the same status-bar setting as initView and onFragmentResume before the base
        // class creates the view.
        StatusBarUtils.setStatusBarDark(getActivity(), false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer and removes all callbacks on mainHandler (a null token matches all), so
        // delayed connectEarbudsChip posts from the status handlers do not run after the view is
        // gone.
        rxTimer.cancel();
        mainHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after initView only clears choiceMade and returns. Later resumes, such
        // as returning from the add-device or device-manage screens, rerun the layout choice.
        // Unlike initView, this path does not reread projectType, and it shows the content view
        // before reading the flags.
        if (choiceMade) {
            choiceMade = false;
            return;
        }
        // Reloads the DAO and the list, so devices added or removed on other screens change the
        // choice.
        deviceInfoDao = DeviceInfoDatabase.getDatabase(getActivity()).deviceInfoDao();
        deviceInfos = deviceInfoDao.getDeviceBeanList();
        if (!BluetoothUtil.isBluetoothEnable()) {
            //蓝牙未开启
            if (CommonUtils.isEmpty(deviceInfos)) {
                //无设备
                showEmptyView();
            } else {
                //显示错误视图
                showErrorView();
            }
        } else {
            //蓝牙已开启
            if (CommonUtils.isEmpty(deviceInfos)) {
                //无设备
                binding.errorLayout.container.setVisibility(View.GONE);
                // Both device layouts are hidden first because showEmptyView leaves the connecting
                // layout untouched.
                binding.connectingLayout.container.setVisibility(View.GONE);
                showEmptyView();
            } else {
                showContentView();
                retryConnectFirst = SPBelteLioUtils.getInstance().getBoolean("KEY_RETRY_CONNECT_FIRST", false);
                boolean isDeviceManageDisconnect = SPBelteLioUtils.getInstance().getBoolean("SP_KEY_DEVICE_MANAGE_CLICK_DISCONNECT", false);
                new StringBuilder().append("isConnect====").append(retryConnectFirst).append("isDeviceManageConnect=========").append(isDeviceManageDisconnect);
                if (retryConnectFirst && !isDeviceManageDisconnect) {
                    //直接显示连接中视图
                    showConnectIngView();
                } else {
                    //显示错误视图
                    showErrorView();
                }

            }
        }

    }

    @Override
    public void onPause() {
        // Dismisses any find dialog before the fragment pauses.
        dismissFindDialog();
        super.onPause();
    }

    /**
     * Static, so a dialog callback can start the connect flow with only an activity. Type 1 opens
     * EarphoneConnectActivity with the Bluetooth device and scan message as extras; type 2 goes to
     * LxConnectActivity; other types do nothing.
     */
    public static void tryToConnectDevice(FragmentActivity activity, ScanBtDeviceInfo scanDevice) {
        // Activity-scoped, so the posted device is shared with the activity's other users of
        // HomeViewModel, not with this fragment's own instance.
        HomeViewModel homeViewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
        switch (scanDevice.getDeviceType()) {
            case 1:
                Bundle bundle = new Bundle();
                Intent intent = new Intent(activity, EarphoneConnectActivity.class);
                bundle.putParcelable("connect_dev", scanDevice.getDevice());
                bundle.putSerializable("connect_ble_msg", scanDevice.getBleScanMessage());
                intent.putExtras(bundle);
                activity.startActivity(intent);

                break;
            case 2:
                homeViewModel.lxConnectDevice.postValue(scanDevice.getAbDevice());
                // Stored as customPid-customVid; for example, pid 5 and vid 12 give "5-12".
                String deviceProject = scanDevice.getAbDevice().getCustomPid() + "-" + scanDevice.getAbDevice().getCustomVid();
                SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", deviceProject);

                // The connect screen bonds the device, or opens BLE to one with a screen (type 3).
                activity.startActivity(new Intent(activity, LxConnectActivity.class)
                        .putExtra(LxConnectActivity.EXTRA_DEVICE_TYPE, scanDevice.getAbDevice().isHasScreen() ? 3 : 2));
                break;
        }
    }


    private void showFindDialog(ScanBtDeviceInfo scanInfo, int pid, int vid) {
        long now = System.currentTimeMillis();
        BluetoothDevice scanInfoDevice = scanInfo.getDevice();
        String name = scanInfoDevice.getName();
        String address = scanInfoDevice.getAddress();
        // Returns without a dialog when the fragment is detached or not added, when the device has
        // no name or address, when the address was offered within the last dedupIntervalMillis, or
        // when a dialog is already showing.
        if (isDetached() || !isAdded() || name == null || address == null) {
            return;
        }

        if (connectTimes.get(address) != null && now - connectTimes.get(address) <= dedupIntervalMillis) {
            return;
        }

        if (findDialog != null && findDialog.isShow()) {
            return;
        }

        // Dismissal records the address with the time the dialog was opened, which starts the
        // dedup window; Connect hands the scan result to tryToConnectDevice.
        findDialog = new FindEarbudsDialog(name, pid, vid, new FindEarbudsDialog.OnDialogEventListener() {
            @Override
            public void onDismiss() {
                connectTimes.put(address, now);
            }

            @Override
            public void onConnectClick() {
                tryToConnectDevice(requireActivity(), scanInfo);
            }
        });
        if (!findDialog.isShow()) {
            findDialog.show(getChildFragmentManager(), FindEarbudsDialog.class.getSimpleName());
        }
    }

    private void startScan() {
    }

    private void stopScan() {
        LogUtils.e("aaaaaaaa", "zzxxcc------------stopscan-----------移除监听停止扫描");
    }

    private void dismissFindDialog() {
        // Does nothing when detached, not added or without a dialog. Otherwise it dismisses a
        // showing dialog and drops the reference, so the next showFindDialog builds a new one.
        if (isDetached() || !isAdded()) return;
        if (findDialog != null) {
            if (findDialog.isShow()) {
                findDialog.dismiss();
            }
            findDialog = null;
        }
    }

    /**
     * Takes the mapped code from the DeviceViewModel observer. Code 1 posts to connectEarbudsChip
     * after 500 ms: 3 when the active device has a screen, 2 otherwise. Codes 0 and 2 clear the
     * retry flag and show the error view. Code 3 shows the connecting layout without rebuilding
     * its text.
     */
    private void updateLxHistoryDeviceMsg(BluetoothDevice device, int connectStatus) {
        new StringBuilder().append("updateLxHistoryDeviceMsg =").append(connectStatus);
        if (isDetached() || !isAdded()) return;

        if (connectStatus == 1) {
            mainHandler.postDelayed(() -> {
                // The active device is read when the delay ends, not when the status arrived; on
                // the BLE path it is posted just before state 6.
                if (deviceViewModel.getActiveDevice().getValue() != null && deviceViewModel.getActiveDevice().getValue().isHasScreen()) {
                    homeViewModel.connectEarbudsChip.postValue(3);
                } else {
                    homeViewModel.connectEarbudsChip.postValue(2);
                }
            }, 500);
            return;
        }
        if (connectStatus == 0 || connectStatus == 2) {
            //回连失败 切换到失败的视图
            SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
            showErrorView();
            return;
        }

        if (connectStatus == 3) {
            //切换到连接中视图
            binding.errorLayout.container.setVisibility(View.GONE);
            binding.connectingLayout.container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles HomeViewModel statuses only for devices saved in the database; others return early.
     * Statuses 0 and 2 clear the retry flag and swap to the error layout by visibility alone,
     * without refreshing its text or buttons. Status 1 clears the flag and posts 1 to
     * connectEarbudsChip after 2000 ms. Other statuses change nothing.
     */
    private void updateStateUI(DeviceConnectionInfoData deviceConnectionData) {
        if (isDetached() || !isAdded()) return;
        int connectStatus = deviceConnectionData.getStatus();


        if (deviceInfoDao.getDeviceByAddress(deviceConnectionData.getDevice().getAddress()) == null) return;

        if (connectStatus == 0 || connectStatus == 2) {
            SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
            binding.connectingLayout.container.setVisibility(View.GONE);
            binding.errorLayout.container.setVisibility(View.VISIBLE);
            return;
        }

        if (connectStatus == 1) {
            SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
            mainHandler.postDelayed(() -> homeViewModel.connectEarbudsChip.postValue(1), 2000);
            return;
        }
    }

    /**
     * 重连历史
     *
     * @param historyDeviceInfo 带回连参数的历史设备
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void reconnectHistory(HistoryDeviceInfo historyDeviceInfo) {
        // Runs after location permission is granted. A null record shows the error view, and GPS
        // being off opens the GPS dialog. With Bluetooth off, it calls init and asks BluetoothUtil
        // to enable the adapter, with no connect attempt this time. Otherwise the record is marked
        // state 1 and routed by saved device type.
        if (historyDeviceInfo == null) {
            showErrorView();
            return;
        }
        LogUtils.e("zzzzzzzzzzzzzzz", "reconnectHistory --------------:重连历史设备");
        if (!PermissionUtil.checkGpsProviderEnable(getContext())) {
            //请求gps
            showOpenGPSDialog();
        } else {
            if (!BluetoothUtil.isBluetoothEnable()) {
                init();
                BluetoothUtil.enableBluetooth(getContext());
            } else {
                historyDeviceInfo.setState(1);
                // Types 2 and 0 reconnect through HomeViewModel, and type 3 uses BleManager. Any
                // other type is bonded through the device repository as an LxDeviceImpl built from
                // the address, pid and uid.
                if (historyDeviceInfo.getDevice().getType() == 2 || historyDeviceInfo.getDevice().getType() == 0) {
                    homeViewModel.reconnectHistory(historyDeviceInfo);
                } else if (historyDeviceInfo.getDevice().getType() == 3) {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(historyDeviceInfo.getDevice().getDeviceAddress());
                    BleManager bleManager = BleManager.getInstance(getContext(), device);
                    // The callbacks publish results in the raw states the fragment observer maps.
                    // State 6 comes with the new active device once notifications are set up, and
                    // state 7 with a null active device on disconnect.
                    bleManager.setBleManagerCallback(new BleManager.BleManagerCallback() {
                        @Override
                        public void onNotificationSetupComplete() {
                            LogUtils.e("ltttttt", "\u8fde\u63a5\u6210\u529f\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                            deviceViewModel.getDeviceRepository().getActiveDevice().postValue(new LxDeviceImpl(device, historyDeviceInfo.getDevice().getPid(), historyDeviceInfo.getDevice().getUid(), false, true));
                            deviceViewModel.getDeviceConnectionState().postValue(new DeviceConnectionInfoData(device, 6));
                        }

                        @Override
                        public void onBleDisconnected() {
                            LogUtils.e("ltttttt", "\u8fde\u63a5\u65ad\u5f00\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                            deviceViewModel.getDeviceRepository().getActiveDevice().postValue(null);
                            deviceViewModel.getDeviceConnectionState().postValue(new DeviceConnectionInfoData(device, 7));
                        }
                    });
                    // State 3 is posted right after the callback is set, so the observer switches
                    // to the connecting layout until state 6 or 7 follows.
                    deviceViewModel.getDeviceConnectionState().postValue(new DeviceConnectionInfoData(device, 3));
                } else {
                    LxDeviceImpl lxDevice = new LxDeviceImpl(historyDeviceInfo.getDevice().getDeviceAddress(), historyDeviceInfo.getDevice().getPid(), historyDeviceInfo.getDevice().getUid());
                    deviceViewModel.getDeviceRepository().bondDevice(lxDevice);
                }
            }
        }
    }
}
