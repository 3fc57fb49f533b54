/*
 * Resolves the device from the history record's connect address. initData asks RCSPController for
 * the device settings and adds a row for each key setting whose action is 1. Tapping a row opens a
 * dialog of function names. A pick sends configKeySettings with the same key number and action and
 * the new function. On success the function is stored under the left or right preference key,
 * which the home tab reads, and the row is redrawn; an error shows a toast.
 */
package com.beltelio.yiquapp.screenview.home.setting;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.component.utils.ToastUtil;

import unnamed.ActivityKeySettingBinding;

/**
 * The tap function of each earbud key, for the device of the history record it is given. Key 1 is
 * the left key, any other the right one, as on the home tab, which keeps them in the same settings.
 */
public class KeySettingActivity extends BaseActivity<ActivityKeySettingBinding> {

    private final RCSPController rcspController = RCSPController.getInstance();
    private BluetoothDevice device;
    private String[] functionNames;

    @Override
    public ActivityKeySettingBinding getViewBinding() {
        return ActivityKeySettingBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        binding.titleBar.setTitle(R.string.key_setting, this);
        functionNames = getResources().getStringArray(R.array.key_functions);
        HistoryDeviceInfo record = (HistoryDeviceInfo) getIntent().getSerializableExtra("key_earphone_history_record");
        // If the record or its device is missing, device stays null.
        if (record != null && record.getDevice() != null) {
            device = BluetoothUtil.getRemoteDevice(record.getDevice().getConnectAddress());
        }
    }

    @Override
    public void initData() {
        rcspController.getDeviceSettingsInfo(device, -1, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice device, ADVInfoResponse result) {
                for (ADVInfoResponse.KeySettings settings : result.getKeySettingsList()) {
                    // Only key settings with action 1 become rows; every other action in the reply
                    // is skipped.
                    if (settings.getAction() == 1) {
                        addKeyRow(settings);
                    }
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                ToastUtil.showToastShort(R.string.dev_connect_fail);
            }
        });
    }

    private void addKeyRow(ADVInfoResponse.KeySettings settings) {
        TextView row = new TextView(this);
        row.setPadding(0, 24, 0, 24);
        row.setTextSize(16);
        showFunction(row, settings.getKeyNum(), settings.getFunction());
        row.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(settings.getKeyNum() == 1 ? R.string.left_key : R.string.right_key)
                .setItems(functionNames, (dialog, which) -> setFunction(row, settings, which))
                .show());
        binding.layoutKeys.addView(row);
    }

    private void setFunction(TextView row, ADVInfoResponse.KeySettings key, int function) {
        int keyNum = key.getKeyNum();
        // A new KeySettings keeps the key number and action and replaces only the function.
        rcspController.configKeySettings(device, new ADVInfoResponse.KeySettings(keyNum, key.getAction(), function), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                // Key 1 is stored as the left key and any other number as the right key, so key 2
                // goes to SP_KEY_RIGHT_ONE_FUNCTION.
                SPBelteLioUtils.getInstance().putInt(keyNum == 1 ? "SP_KEY_LEFT_ONE_FUNCTION" : "SP_KEY_RIGHT_ONE_FUNCTION", function);
                showFunction(row, keyNum, function);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                ToastUtil.showToastShort(R.string.key_setting_failed);
            }
        });
    }

    private void showFunction(TextView row, int keyNum, int function) {
        // A function outside functionNames is shown as its number: 9 with five names shows "9".
        String name = function >= 0 && function < functionNames.length ? functionNames[function] : String.valueOf(function);
        row.setText(getString(keyNum == 1 ? R.string.left_key : R.string.right_key) + ": " + name);
    }
}
