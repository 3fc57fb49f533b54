/*
 * Resolves the saved device from the connect_dev extra and closes at once if none is found.
 * Otherwise it starts a connection through DeviceConnectViewModel and turns each reported status
 * into text. Status 3 means connecting. Status 1 saves the device to preferences and the database,
 * shows success, then after one second posts chip 1 and closes. Any other status shows failure and
 * closes. The main-thread handler's pending close is cancelled in onDestroy.
 */
package com.beltelio.yiquapp.screenview.home.manage;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.jieli.bluetooth.utils.BluetoothUtil;

import unnamed.ActivityLxConnectBinding;
import unnamed.DeviceConnectViewModel;

/** Reconnects a saved earbud device (extra connect_dev, its HistoryDeviceInfo) over RCSP. */
public class ConnectActivity extends BaseActivity<ActivityLxConnectBinding> {

    /**
     * Only carries the delayed close after a successful connection; onDestroy clears it so the
     * close cannot run on a destroyed page.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceInfo deviceInfo;
    private BluetoothDevice device;
    private DeviceConnectViewModel viewModel;

    @Override
    public ActivityLxConnectBinding getViewBinding() {
        return ActivityLxConnectBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initVariables() {
        super.initVariables();
        HistoryDeviceInfo history = (HistoryDeviceInfo) getIntent().getSerializableExtra("connect_dev");
        if (history != null) {
            deviceInfo = history.getDevice();
            // The earbuds are reached at the address they were connected by when it was saved.
            device = BluetoothUtil.getRemoteDevice(TextUtils.isEmpty(deviceInfo.getConnectAddress())
                    ? deviceInfo.getDeviceAddress() : deviceInfo.getConnectAddress());
        }
        // This also covers a missing extra, because device is then never assigned.
        if (device == null) {
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Without this guard the rest would run with the null device and deviceInfo left by
        // initVariables.
        if (device == null) {
            return;
        }
        binding.topBar.hideBottomLine();
        binding.topBar.setTitle(R.string.connect_device, this);
        binding.tvDeviceMsg.setText(getString(R.string.cur_dev_msg, deviceInfo.getDeviceName()));
        binding.ivDevice.showHomeImg(deviceInfo.getDeviceImg());
        viewModel = new ViewModelProvider(this).get(DeviceConnectViewModel.class);
        viewModel.connectionInfoData.observe(this, data -> updateStateUI(data.getStatus()));
        viewModel.connectDevice(device, null);
    }

    private void updateStateUI(int connState) {
        if (connState == 3) {
            binding.tvConnectState.setText(R.string.dev_connecting);
        } else if (connState == 1) {
            // Saved again, the device becomes the last row: the one the home tab reconnects next.
            SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", false);
            // The project key joins pid and uid with a dash, so pid 5 and uid 7 give "5-7".
            SPBelteLioUtils.getInstance().putString("KEY_DEVICE_PROJECT", deviceInfo.getPid() + "-" + deviceInfo.getUid());
            // This is the address the connection was made by: the connect address, or the device
            // address when that is empty.
            SPBelteLioUtils.getInstance().putString("KEY_MAC_ADDRESS", device.getAddress());
            DeviceInfoDatabase.getDatabase(this).deviceInfoDao().insertDeviceDB(deviceInfo);
            binding.tvConnectState.setText(R.string.dev_connect_success);
            // The one-second delay keeps the success text on screen before the page closes.
            handler.postDelayed(() -> {
                viewModel.connectEarbudsChip.postValue(1);
                finish();
            }, 1000);
        } else {
            // Every status other than 3 and 1, including 0 and 2, is treated as a failure and ends
            // the page.
            binding.tvConnectState.setText(R.string.dev_connect_fail);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending delayed close, so it cannot post the chip or finish after the page
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
