/*
 * Shows the earphones stored in the local device database and lets the user reconnect, search for,
 * disconnect or forget each one. initView looks up the DAO and two activity-scoped view models,
 * builds the adapter in initDeviceList and subscribes to three LiveData streams. initData then
 * fills the adapter from the database, so it needs initView to have run first. Connection updates
 * change an item's state and may move it to the top, and a status of 1 on either of the device
 * manager view model's streams closes the screen. Item clicks go to reconnectHistory or a search
 * screen by device type, while long presses open a dialog that disconnects or forgets the device.
 */
package com.beltelio.yiquapp.screenview.home.manage;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.beaninfo.DeviceConnectionInfoData;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.component.CommonDecoration;
import com.beltelio.yiquapp.component.dialog.HistoryDeviceDialog;
import com.beltelio.yiquapp.component.dialog.WaitingKeyDialog;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDao;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfo;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfoDao;
import com.beltelio.yiquapp.database.livelydevice.LivelyDeviceInfoDatabase;
import com.beltelio.yiquapp.screenview.home.lx.connect.LxConnectActivity;
import com.beltelio.yiquapp.screenview.home.lx.search.LxSearchDeviceActivity;
import com.beltelio.yiquapp.screenview.home.manage.adapter.EarphoneHistoryAdapter;
import com.beltelio.yiquapp.screenview.home.manage.viewmodel.DeviceManagerViewModel;
import com.beltelio.yiquapp.screenview.home.search.SearchDeviceActivity;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.beltelio.yiquapp.utils.GsonUtils;
import com.beltelio.yiquapp.utils.LogUtils;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.beltelio.yiquapp.utils.permission.PermissionUtil;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth_connect.util.BluetoothUtil;
import com.jieli.component.utils.ToastUtil;
import com.jieli.component.utils.ValueUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.ActivityDeviceManagerBinding;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.BaseAdapter;
import unnamed.BleManager;
import unnamed.BleManager2;
import unnamed.BleRequest;
import unnamed.DeviceModel;
import unnamed.DeviceViewModel;
import unnamed.DisconnectRequest;
import unnamed.LxDeviceImpl;
import unnamed.OnItemLongClickListener;
import unnamed.RequestCallback;
import unnamed.SupportStatusEvent;

public class DeviceManagerActivity extends BaseActivity<ActivityDeviceManagerBinding> {
    /**
     * Holds the LX-side state: the active device, its connection-state LiveData, BLE requests and
     * the repository used for bonding.
     */
    private DeviceViewModel lxBaseViewModel;
    /**
     * Supplies the RCSP-connected device, history-state lookups and conversion of database rows
     * into list items; it is released in onDestroy.
     */
    private DeviceManagerViewModel viewModel;
    //控制耳机相关指令收发
    private final RCSPController mRCSPController = RCSPController.getInstance();
    /**
     * Set in initView; initData and the delete dialog read and delete rows through it.
     */
    private DeviceInfoDao mDeviceInfoDao;
    /**
     * Stays null until initDeviceList runs, so both update methods return early before then.
     */
    private EarphoneHistoryAdapter mHistoryAdapter;
    /**
     * Cleared by dismissDeleteDeviceDialog so that each long press builds a dialog for the newly
     * chosen item.
     */
    private HistoryDeviceDialog mHistoryDeviceDialog;
    /**
     * Set to null on dismiss, so the next showWaitingDialog builds a fresh dialog.
     */
    private WaitingKeyDialog mWaitingDialog;
    private HistoryBluetoothDevice historyBluetoothDevice;

    @Override
    public ActivityDeviceManagerBinding getViewBinding() {
        return ActivityDeviceManagerBinding.inflate(getLayoutInflater());
    }

    /**
     * 检测蓝牙是否开启，未开启则请求开启
     */
    public void checkPermissionAllow() {
        // Only checks whether Bluetooth is on and, when it is off, asks the system to turn it on
        // through openBtLauncher; no runtime permission is requested here.
        boolean enable = BluetoothUtil.isBluetoothEnable();
        if (!enable) {
            openBtLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * 开启蓝牙
     */
    private final ActivityResultLauncher<Intent> openBtLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The result code is not read; only the adapter state is checked again after the
                // system screen returns.
                if (BluetoothUtil.isBluetoothEnable()) {
                    checkPermissionAllow();
                }
            });

    private void showGPSDialog(final PermissionRequest permissionRequest, boolean isLocationService) {
    }

    private void showOpenGPSDialog() {
        showGPSDialog(null, true);
    }

    /**
     * 单项同步历史设备
     *
     * @param device 设备
     * @param value     连接状态
     */
    private void updateHistoryDeviceMsg(BluetoothDevice device, int value) {
        if (mHistoryAdapter == null) {
            return;
        }
        // Items are matched by the Bluetooth device; a device that is not in the list is ignored.
        HistoryDeviceInfo item = mHistoryAdapter.getItemByDevice(device);
        if (item == null) {
            return;
        }
        // The shown state comes from the view model's lookup by address and device type, not from
        // the status value passed in.
        int historyDeviceState = viewModel.getHistoryDeviceState(device.getAddress(), item.getDevice().getType());
        item.setState(historyDeviceState);
        // A value of 1 moves the item to index 0, so that device is listed first.
        if (value == 1) {
            mHistoryAdapter.getData().remove(item);
            mHistoryAdapter.getData().add(0, item);
        }
        mHistoryAdapter.notifyDataSetChanged();
    }

    private void updateLxHistoryDeviceMsg(BluetoothDevice device, int value) {
        if (mHistoryAdapter == null) {
            return;
        }
        // Same lookup as updateHistoryDeviceMsg, but for LX devices the passed value becomes the
        // state directly.
        HistoryDeviceInfo item = mHistoryAdapter.getItemByDevice(device);
        if (item == null) {
            return;
        }
        // The value is already mapped by the LX observer: 0 disconnected, 1 connecting, 2
        // connected.
        item.setState(value);
        // For example, LX status 6 maps to state 2, so the item is removed and reinserted at index
        // 0.
        if (value == 2) {
            mHistoryAdapter.getData().remove(item);
            mHistoryAdapter.getData().add(0, item);
        }
        mHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * 等待连接弹窗
     */
    private void showWaitingDialog() {
        // Created lazily and shown once; a second call while it is visible does nothing.
        if (mWaitingDialog == null)
            mWaitingDialog = new WaitingKeyDialog(this);
        if (!mWaitingDialog.isShowing())
            mWaitingDialog.show();
    }

    /**
     * 关闭等待连接弹窗
     */
    private void dismissWaitingDialog() {
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            // Dropping the reference means the next show creates a new dialog.
            mWaitingDialog = null;
        }
    }

    /**
     * 开启删除提示弹窗
     */
    private void showDeleteDeviceDialog(HistoryDeviceInfo deviceInfo, int position) {
        // Any previous dialog is dismissed and cleared first, so the lambda below captures this
        // item and position instead of an old one.
        dismissDeleteDeviceDialog();
        final HistoryDeviceInfo historyBean = deviceInfo;
        // Always true after the dismiss call above; the check only guards creation.
        if (mHistoryDeviceDialog == null) {
            mHistoryDeviceDialog = new HistoryDeviceDialog(this, () -> {
                //当点击删除弹窗后对当前历史设备进行数据产出并尝试断开连接，同时更新翻译tab及删除adapter中对应的位置并更新UI
                if (historyBean.getState() == 2) {
                    // State 2 is the connected state, so confirming the dialog disconnects the
                    // device but keeps its history row.
                    SPBelteLioUtils.getInstance().putBoolean("SP_KEY_GET_BOX_DEFAULT_MAC", false);
                    // Type 6 is disconnected through an LX DisconnectRequest, type 3 through BLE
                    // on the active LX device, and any other type through RCSP.
                    if (historyBean.getDevice().getType() == 6) {
                        sendRequestAndWaitSuccess(new DisconnectRequest(), null);
                    } else if (historyBean.getDevice().getType() == 3) {
                        // Without an active LX device the handler returns here, so the list state
                        // and tab flags are left unchanged.
                        if (lxBaseViewModel.getActiveDevice().getValue() == null) {
                            return;
                        }
                        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_DEVICE_MANAGE_CLICK_DISCONNECT", true);
                        // The address is taken from the active LX device, not from the history
                        // item.
                        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lxBaseViewModel.getActiveDevice().getValue().getDevice().getAddress());
                        BleManager manager = BleManager.getInstance(this, bluetoothDevice);
                        manager.disconnectBle();
                    } else if (historyBean.getDevice() != null && viewModel.getConnectedDevice() != null) {
                        SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
                        mRCSPController.disconnectDevice(viewModel.getConnectedDevice());
                        // When the device cannot use TWS, its BLE link is also closed after the
                        // RCSP disconnect.
                        if (!viewModel.isCanUseTws(viewModel.getConnectedDevice())) {
                            SPBelteLioUtils.getInstance().putBoolean("SP_KEY_DEVICE_MANAGE_CLICK_DISCONNECT", true);
                            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(viewModel.getConnectedDevice().getAddress());
                            BleManager manager = BleManager.getInstance(this, bluetoothDevice);
                            manager.disconnectBle();
                        }
                    }
                    // Marks the row as disconnected straight away, without waiting for a
                    // connection callback.
                    mHistoryAdapter.updateStatus(position, 0);
                    updateTransTab();
                    // After any of the branches above, every device held by BleManager2 is
                    // disconnected as well.
                    BleManager2.getInstance().disconnectAllDevices();
                } else {
                    //首先对当前db进行删除操作
                    mDeviceInfoDao.deleteDeviceByAddress(historyBean.getDevice().getDeviceAddress());
                    //最后对livelyDb进行删除操作，如果有绑定的额话，那么对双耳设备进行去除绑定
                    LivelyDeviceInfoDao livelyDeviceInfoDao = LivelyDeviceInfoDatabase.getDatabase(BaseApplication.getInstance()).deviceInfoDao();
                    // The lively record can hold two addresses, and each non-empty one is unbonded
                    // at system level before the record is deleted.
                    LivelyDeviceInfo deviceInfoByAddress = livelyDeviceInfoDao.getDeviceByAddress(historyBean.getDevice().getDeviceAddress());
                    if (deviceInfoByAddress != null) {
                        if (!TextUtils.isEmpty(deviceInfoByAddress.getDeviceAddressOne())) {
                            removeBondByMac(deviceInfoByAddress.getDeviceAddressOne());
                        }
                        if (!TextUtils.isEmpty(deviceInfoByAddress.getDeviceAddressTwo())) {
                            removeBondByMac(deviceInfoByAddress.getDeviceAddressTwo());
                        }
                    }
                    // Both database rows are keyed by the same device address.
                    livelyDeviceInfoDao.deleteDeviceByAddress(historyBean.getDevice().getDeviceAddress());
                    updateTransTab();
                    ToastUtil.showToastShort(R.string.remove_history_success);
                    // The list is reloaded from the database instead of removing a single adapter
                    // row; an empty result gives an empty list.
                    List<DeviceInfo> deviceBeanList = mDeviceInfoDao.getDeviceBeanList();
                    List<HistoryDeviceInfo> list = new ArrayList<>();
                    if (!CommonUtils.isEmpty(deviceBeanList)) {
                        list = viewModel.convertDeviceHistoryRecordByLocal(deviceBeanList);
                        mHistoryAdapter.setList(list);
                    } else {
                        mHistoryAdapter.setList(list);
                    }
                }
            }, historyBean);
        }
        if (!mHistoryDeviceDialog.isShowing()) {
            mHistoryDeviceDialog.show();
        }
    }
    private void removeBondByMac(String mac) {
        // Without a Bluetooth adapter there is nothing to unbond.
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) {
            return;
        }
        Set<BluetoothDevice> bondedDevices = ba.getBondedDevices();
        for (BluetoothDevice dev : bondedDevices) {
            // Addresses are compared without regard to case, so upper- and lower-case MAC strings
            // match.
            if (!dev.getAddress().equalsIgnoreCase(mac)) continue;
            try {
                // removeBond is a hidden BluetoothDevice method, so it is reached through
                // reflection; any failure is only printed.
                Method removeBond = BluetoothDevice.class.getMethod("removeBond");
                boolean b = (Boolean) removeBond.invoke(dev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops after the first matching bonded device.
            break;
        }
    }

    private void dismissDeleteDeviceDialog() {
        if (mHistoryDeviceDialog != null) {
            if (mHistoryDeviceDialog.isShowing()) {
                mHistoryDeviceDialog.dismiss();
            }
            // Setting the field to null makes showDeleteDeviceDialog build a new dialog next time.
            mHistoryDeviceDialog = null;
        }
    }

    /**
     * 当点击删除之后更新tab
     */
    private void updateTransTab() {
        // Every feature flag is reset to false, because after a disconnect or removal no device is
        // known to support these features.
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_AI", false);
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_DOUBLE_HEADSET", false);
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_TRANSLATION", false);
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_HEADSET_MOBILE", false);
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_SUPPORT_FREEDOM_TALK", false);
        // Type 1 on the published event tells subscribers that the support flags changed.
        SupportStatusEvent event = new SupportStatusEvent();
        event.type = 1;
        NotificationCenter.defaultCenter().publish(event);
    }

    /**
     * 初始化设备数据
     */
    @SuppressLint("NonConstantResourceId")
    private void initDeviceList() {
        mHistoryAdapter = new EarphoneHistoryAdapter();
        //设置历史记录子条目点击事件，目前看到的仅仅是重连的点击和搜索设备的点击
        mHistoryAdapter.addChildClickViewIds(R.id.tv_item_history_device_reconnect);
        // Only these two child views report clicks; the listener below tells them apart by view
        // id.
        mHistoryAdapter.addChildClickViewIds(R.id.tv_item_history_search_device);
        mHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HistoryDeviceInfo historyRecord = mHistoryAdapter.getItem(position);
            // A reconnect click acts only when the item's state is 0, so connecting or connected
            // rows ignore it.
            if (view.getId() == R.id.tv_item_history_device_reconnect) {
                if (historyRecord == null) return;
                //只负责尝试连接断开的设备
                if (historyRecord.getState() == 0)
                    //判断蓝牙是否开启
                    if (BluetoothUtil.isBluetoothEnable()) {
                        reconnectHistory(historyRecord);
                    } else {
                        // With Bluetooth off, the enable request is launched and enableBluetooth
                        // is called as well, and no reconnect is started.
                        checkPermissionAllow();
                        BluetoothUtil.enableBluetooth(this);
                    }
            } else if (view.getId() == R.id.tv_item_history_search_device) {
                //lx设备
                if (historyRecord.getDevice().getType() == 6 || historyRecord.getDevice().getType() == 3) {
                    // Types 6 and 3 open the LX search screen with the currently active LX
                    // address, not the address of the clicked item.
                    String lxSearchDeviceAddressDeal = lxBaseViewModel.getActiveDeviceAddress();
                    Intent intent = new Intent(this, LxSearchDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lx_key_search_device_addr", lxSearchDeviceAddressDeal);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                //非LX设备
                if (historyRecord.getDevice().getType() == 2 || historyRecord.getDevice().getType() == 0) {
                    // Types 2 and 0 open the standard search screen with the item's own stored
                    // address; other types start nothing.
                    Intent intent = new Intent(this, SearchDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_search_device_addr", historyRecord.getDevice().getDeviceAddress());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Vertical list with a transparent 20 dp divider between items.
        binding.rvDeviceList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.rvDeviceList.addItemDecoration(new CommonDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.transparent), ValueUtil.dp2px(this, 20)));
        binding.rvDeviceList.setAdapter(mHistoryAdapter);
        // Returning true consumes the long press.
        mHistoryAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseAdapter adapter, @NonNull View view, int position) {
                final HistoryDeviceInfo historyRecord = mHistoryAdapter.getItem(position);
                //长按时判断是否需要对对应的设备进行移除，在弹出的弹窗上进行操作之后会对db进行更新，并更新历史adapter的数据
                showDeleteDeviceDialog(historyRecord, position);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Returns when initDeviceList has not yet built the adapter; otherwise the DAO and view
        // model from initView must already be set.
        if (mHistoryAdapter == null)
            return;
        //读取db中的设备数据
        List<DeviceInfo> deviceBeanList = mDeviceInfoDao.getDeviceBeanList();
        LogUtils.e("lttt", "SSSS::" + GsonUtils.toJson(deviceBeanList));
        // Converts database rows into list items through the view model and replaces the adapter's
        // contents.
        List<HistoryDeviceInfo> list = viewModel.convertDeviceHistoryRecordByLocal(deviceBeanList);
        mHistoryAdapter.setList(list);
    }

    @Override
    public void initVariables() {
        super.initVariables();
    }

    @Override
    public void initView() {
        super.initView();
        mDeviceInfoDao = DeviceInfoDatabase.getDatabase(this).deviceInfoDao();
        // Both view models are scoped to this activity, so they live for as long as this screen
        // does.
        lxBaseViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        viewModel = new ViewModelProvider(this).get(DeviceManagerViewModel.class);
        binding.titleBar.setTitle(R.string.device_manager, this);
        binding.titleBar.hideBottomLine();
        initDeviceList();
        // Status 1 closes the screen, status 3 is ignored and any other status shows a
        // connect-failed toast.
        viewModel.mHistoryConnectStatusMLD.observe(this, historyConnectStatus -> {
            if (historyConnectStatus.getConnectStatus() == 1) {
                finish();
            } else if (historyConnectStatus.getConnectStatus() != 3) {
                ToastUtil.showToastShort(R.string.history_connect_failed);
            }
        });
        //设备的连接状态，首先设置设备历史记录的连接状态，最后因为关闭主页面，连接后需要进入控制界面而把这个界面进行关闭finish
        viewModel.mConnectionDataMLD.observe(this, connectionInfo -> runOnUiThread(() -> {
            // Status 1 closes the screen; any status other than 1 or 3 is passed on to
            // updateHistoryDeviceMsg.
            if (connectionInfo.getStatus() == 1) {
                finish();
            } else if (connectionInfo.getStatus() != 3) {
                updateHistoryDeviceMsg(connectionInfo.getDevice(), connectionInfo.getStatus());
            }
        }));

        //lx设备连接状态变更
        lxBaseViewModel.getDeviceConnectionState().observe(this, data -> {
            // Maps the LX connection status onto the list's state values and shows or hides the
            // waiting dialog to match.
            int state;
            switch (data.getStatus()) {
                case 0:
                    dismissWaitingDialog();
                    state = 0;
                    break;
                // Status 3 is treated as connecting: the waiting dialog is shown and the row gets
                // state 1.
                case 3:
                    showWaitingDialog();
                    state = 1;
                    break;
                case 6:
                    dismissWaitingDialog();
                    state = 2;
                    break;
                // Any status not handled above shows the row as disconnected but leaves the
                // waiting dialog as it is.
                default:
                    state = 0;
                    break;
            }
            updateLxHistoryDeviceMsg(data.getDevice(), state);
        });
    }

    /**
     * 重连历史设备
     *
     * @param record 需要重连的设备对象
     */
    public void reconnectHistory(HistoryDeviceInfo record) {
        //判断位置服务是否打开，打开后才可以进行后续的设备重连
        if (!PermissionUtil.checkGpsProviderEnable(this)) {
            // With location services off, the GPS dialog is requested and no reconnect happens.
            showOpenGPSDialog();
        } else {
            //首先查看是否有已连接的设备，随后断开
            BluetoothDevice connectedDevice = viewModel.getConnectedDevice();
            // A device already connected over RCSP is disconnected before the new connection
            // starts.
            if (connectedDevice != null) {
                // The device is looked up again by address through the SDK's BluetoothUtil before
                // it is passed to disconnectDevice.
                BluetoothDevice bluetoothDevice = com.jieli.bluetooth.utils.BluetoothUtil.getRemoteDevice(connectedDevice.getAddress());
                mRCSPController.disconnectDevice(bluetoothDevice);
                SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
            }
            //查看是否有连接上lx的设备，随后断开lx的连接。
            String address = lxBaseViewModel.getActiveDeviceAddress();
            Log.i("ssssssssssssssssssssssssssssss", "address  =" + address);
            // An empty active LX address means no LX device needs disconnecting.
            if (!TextUtils.isEmpty(address)) {
                // LX devices with a screen are dropped over BLE; any other active LX device gets a
                // DisconnectRequest.
                if (lxBaseViewModel.getActiveDevice().getValue() != null && lxBaseViewModel.getActiveDevice().getValue().isHasScreen()) {
                    BleManager manager = BleManager.getInstance(this, lxBaseViewModel.getActiveDevice().getValue().getDevice());
                    manager.disconnectBle();
                } else {
                    sendRequestAndWaitSuccess(new DisconnectRequest(), null);
                }
            }
            // The row state and the connect flow change only when Bluetooth is on; otherwise
            // Bluetooth is requested and the screen stays open.
            if (BluetoothUtil.isBluetoothEnable()) {
                //更新当前设备的状态
                record.setState(1);
                // A reconnect the user asks for ends the manual disconnect, so auto-reconnect is on again.
                SPBelteLioUtils.getInstance().putBoolean("SP_KEY_DEVICE_MANAGE_CLICK_DISCONNECT", false);
                // Refreshes the list so the row shows state 1 before this screen closes.
                mHistoryAdapter.notifyDataSetChanged();
                //按设备类型选择对应的连接流程
                if (record.getDevice().getType() == 2 || record.getDevice().getType() == 0) {
                    // Types 2 and 0 hand the whole serialized history item to ConnectActivity.
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(this, ConnectActivity.class);
                    bundle.putSerializable("connect_dev", record);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (record.getDevice().getType() == 6) {
                    // The LX model is built from the stored address, pid and uid.
                    DeviceModel deviceModel = new LxDeviceImpl(record.getDevice().getDeviceAddress(), record.getDevice().getPid(), record.getDevice().getUid());
                    //先记录sp设备重要属性，方便app在任何页面进行操作的时候可以快速获取到当前连接设备的项目属性
                    String saveSpTag = deviceModel.getCustomPid() + "-" + deviceModel.getCustomVid();
                    // Stored as the custom pid, a hyphen, then the custom vid.
                    SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", saveSpTag);
                    //开启界面，开始进行配对
                    Intent intent = new Intent(this, LxConnectActivity.class);
                    Bundle bundle = new Bundle();
                    // LxConnectActivity gets only the address; the bond is requested after that
                    // screen is started.
                    bundle.putString("connect_address", record.getDevice().getDeviceAddress());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    //绑定设备
                    lxBaseViewModel.getDeviceRepository().bondDevice(deviceModel);
                } else if (record.getDevice().getType() == 3) {
                    // Type 3 needs a BluetoothDevice object, so it is resolved from the stored
                    // address.
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(record.getDevice().getDeviceAddress());
                    // Built from the device object, pid and uid, plus two boolean flags whose
                    // meaning depends on LxDeviceImpl.
                    DeviceModel abDevice = new LxDeviceImpl(device, record.getDevice().getPid(), record.getDevice().getUid(), false, true);
                    String saveSpTag = abDevice.getCustomPid() + "-" + abDevice.getCustomVid();
                    SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", saveSpTag);
                    //开启界面，开始进行配对
                    Intent intent = new Intent(this, LxConnectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("connect_address", record.getDevice().getDeviceAddress());
                    // Passes type 3 so the connect screen knows this is a BLE device.
                    bundle.putInt(LxConnectActivity.EXTRA_DEVICE_TYPE, 3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    //通过BLE与设备进行连接
                    BleManager bleManager = BleManager.getInstance(this, device);
                    // The BLE callback comes from the view model's screenDeviceLink for this
                    // device model.
                    bleManager.setBleManagerCallback(lxBaseViewModel.screenDeviceLink(abDevice));
                    // Posts status 3 so that observers of the connection state see the device as
                    // connecting.
                    lxBaseViewModel.getDeviceConnectionState().postValue(new DeviceConnectionInfoData(device, 3));
                }
                // Every Bluetooth-on path ends here and closes this screen after starting its
                // connect flow.
                finish();
            } else {
                // With Bluetooth off, only the enable request is made; the row state and the
                // disconnect steps above are not undone.
                BluetoothUtil.enableBluetooth(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the device manager view model release its resources when the activity is destroyed.
        viewModel.release();
    }

    /**
     * 请求并等待其成功
     */
    private void sendRequestAndWaitSuccess(@NonNull BleRequest request, @Nullable RequestCallback callback) {
        // The caller's callback is optional and is forwarded only when it is not null; both
        // callers here pass null and rely on the toast, which shows only for a success.
        lxBaseViewModel.sendRequest(request, new RequestCallback() {
            @Override
            public void onComplete(boolean success) {
                // A failed request (success false) shows no toast; only success shows
                // history_connect_ok.
                if (success) {
                    ToastUtil.showToastShort(R.string.history_connect_ok);
                }
                if (callback != null) {
                    callback.onComplete(success);
                }
            }

            @Override
            public void onTimeout() {
                // A timeout always shows request_timeout, whether or not a callback was passed.
                ToastUtil.showToastShort(R.string.request_timeout);
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        });
    }
}
