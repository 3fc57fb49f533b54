/*
 * Reads the device address and the key-type and function-name arrays. When the address is valid,
 * it registers a key-setting callback on that device's BleManager. Each onResume asks for the key
 * settings again. The reply reaches showKeys on the UI thread and becomes one row per key type.
 * Tapping a row opens BoxDevSettingDetailsActivity with the function names, the key type and the
 * current function's name.
 */
package com.beltelio.yiquapp.screenview.home.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.setting.BoxFunctionInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityBoxDevSettingDetailsBinding;
import unnamed.BleManager;
import unnamed.BoxFunctionAdapter;

/**
 * Box key settings: one row per key with the function the box reports for it (reply 88 88 05 02 N
 * status f0 f1 .., one function index per key type). A row opens the list of functions for that key.
 */
public class KeyBoxSettingActivity extends BaseActivity<ActivityBoxDevSettingDetailsBinding> {
    private final BoxFunctionAdapter adapter = new BoxFunctionAdapter();
    private String deviceAddress;
    private BleManager bleManager;
    /**
     * One entry per key type; its index is both the reply byte offset minus 6 and the list row
     * position.
     */
    private String[] keyTypes;
    private String[] functionNames;

    @Override
    public ActivityBoxDevSettingDetailsBinding getViewBinding() {
        return ActivityBoxDevSettingDetailsBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initVariables() {
        deviceAddress = getIntent().getStringExtra("key_search_device_addr");
        keyTypes = getResources().getStringArray(R.array.box_key_types);
        functionNames = getResources().getStringArray(R.array.box_key_functions);
    }

    @Override
    public void initView() {
        binding.topBar.setTitle(R.string.key_setting, this);
        binding.rvFunction.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFunction.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> openKey(position));
        // With a null or invalid address no manager is made, onResume requests nothing, and the
        // list stays empty.
        if (BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            bleManager = BleManager.getInstance(this, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress));
            // The reply is handed to the UI thread before showKeys touches the adapter.
            bleManager.setKeySettingCallback(data -> runOnUiThread(() -> showKeys(data)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked again on each return, so a function chosen on the next page shows here.
        if (bleManager != null) {
            bleManager.getKeySetting();
        }
    }

    private void showKeys(byte[] data) {
        // Byte 5 is the status; a short reply or a nonzero status is ignored, and the previous
        // list stays.
        if (data.length < 6 || data[5] != 0) {
            return;
        }
        List<BoxFunctionInfo> list = new ArrayList<>();
        // Rows are limited by both the key types and the reply length: 3 key types and an 8-byte
        // reply give 2 rows.
        for (int i = 0; i < keyTypes.length && 6 + i < data.length; i++) {
            // Masked to read the byte unsigned, so 0xFF becomes 255, not -1.
            int function = data[6 + i] & 0xFF;
            BoxFunctionInfo info = new BoxFunctionInfo();
            info.setFuncId(function);
            // A function index beyond functionNames shows the key type with an empty name.
            info.setFunction(keyTypes[i] + ": " + (function < functionNames.length ? functionNames[function] : ""));
            list.add(info);
        }
        adapter.setNewInstance(list);
    }

    private void openKey(int keyType) {
        // Rows are built in keyTypes order from 0, so the row position is the key type index.
        int function = adapter.getItem(keyType).getFuncId();
        Intent intent = new Intent(this, BoxDevSettingDetailsActivity.class);
        intent.putExtra("BOX_SETTING_STRING", functionNames);
        intent.putExtra("BOX_SETTING", 0);
        intent.putExtra("BOX_KEY_TYPE", keyType);
        intent.putExtra("BOX_SETTING_NAME", function < functionNames.length ? functionNames[function] : "");
        intent.putExtra("key_search_device_addr", deviceAddress);
        startActivity(intent);
    }
}
