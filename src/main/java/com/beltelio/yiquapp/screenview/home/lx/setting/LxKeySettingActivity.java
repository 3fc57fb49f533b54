/*
 * Builds one row for each of the two keys and shows the function index stored for it. Tapping a
 * row opens a dialog listing the function names. Picking one sends a KeySettingRequest through
 * DeviceViewModel. Only a successful reply stores the new index and redraws the row; a failure or
 * a timeout shows a toast and leaves both as they were.
 */
package com.beltelio.yiquapp.screenview.home.lx.setting;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.jieli.component.utils.ToastUtil;

import unnamed.ActivityKeySettingBinding;
import unnamed.DeviceViewModel;
import unnamed.KeySettingRequest;
import unnamed.RequestCallback;

/**
 * The single-tap function of the Lx earbuds' left (key 1) and right (key 2) keys, kept in the
 * settings the home tab fills from the device.
 */
public class LxKeySettingActivity extends BaseActivity<ActivityKeySettingBinding> {
    private DeviceViewModel deviceViewModel;
    /**
     * Names from lx_key_functions; a stored or chosen function value is used directly as an index
     * into this array.
     */
    private String[] functionNames;

    @Override
    public ActivityKeySettingBinding getViewBinding() {
        return ActivityKeySettingBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        binding.titleBar.setTitle(R.string.key_setting, this);
        deviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        functionNames = getResources().getStringArray(R.array.lx_key_functions);
        addKeyRow(1, "SP_KEY_LX_LEFT_ONE_FUNCTION");
        addKeyRow(2, "SP_KEY_LX_RIGHT_ONE_FUNCTION");
    }

    private void addKeyRow(int key, String spKey) {
        TextView row = new TextView(this);
        row.setPadding(0, 24, 0, 24);
        row.setTextSize(16);
        // With nothing stored yet, 0 is used, so the row shows the first name in lx_key_functions.
        showFunction(row, key, SPBelteLioUtils.getInstance().getInt(spKey, 0));
        row.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(key == 1 ? R.string.left_key : R.string.right_key)
                .setItems(functionNames, (dialog, which) -> setFunction(row, key, spKey, which))
                .show());
        binding.layoutKeys.addView(row);
    }

    private void setFunction(TextView row, int key, String spKey, int function) {
        deviceViewModel.sendRequest(new KeySettingRequest(key, function), new RequestCallback() {
            @Override
            public void onComplete(boolean isSuccess) {
                // The setting is stored only after the device confirms it, so the row and the
                // stored value keep matching what the device reported.
                if (isSuccess) {
                    SPBelteLioUtils.getInstance().putInt(spKey, function);
                    showFunction(row, key, function);
                } else {
                    ToastUtil.showToastShort(R.string.key_setting_failed);
                }
            }

            @Override
            public void onTimeout() {
                ToastUtil.showToastShort(R.string.request_timeout);
            }
        });
    }

    private void showFunction(TextView row, int key, int function) {
        row.setText(getString(key == 1 ? R.string.left_key : R.string.right_key) + ": " + functionNames[function]);
    }
}
