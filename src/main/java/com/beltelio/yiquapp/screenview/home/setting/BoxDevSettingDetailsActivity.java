/*
 * Lists the key functions passed in the Intent, marks the one in use, and sends a new choice to
 * the earphone case over BleManager when a row is tapped. Each tap builds a seven-byte command and
 * records the tapped index in selectedPosition. The manager's reply callback reads a result code
 * from the reply and moves the selection mark to that index only on code 0. The command is sent
 * only when the Intent carried a valid Bluetooth address, because only then is a manager created.
 */
package com.beltelio.yiquapp.screenview.home.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.setting.BoxFunctionInfo;
import com.beltelio.yiquapp.utils.LogUtils;
import com.beltelio.yiquapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityBoxDevSettingDetailsBinding;
import unnamed.BaseAdapter;
import unnamed.BleManager;
import unnamed.BoxFunctionAdapter;
import unnamed.HexUtil;
import unnamed.ItemClickListener;

public class BoxDevSettingDetailsActivity extends BaseActivity<ActivityBoxDevSettingDetailsBinding> {
    public Handler handler = new Handler();
    /**
     * Index of the most recent tap, -1 until the first one; the reply callback reads it to mark
     * the new selection.
     */
    public int selectedPosition = -1;

    public String[] functionNames; //按键功能
    public String selectedFunctionName; //正在使用的按键功能
    /**
     * Sent as the first data byte; a missing extra gives -1, which becomes 0xFF after the byte
     * cast.
     */
    public int keyType; //按键类型
    public BoxFunctionAdapter adapter;
    public int settingType;

    public String deviceAddress;
    public BleManager keySettingManager;

    @Override
    public ActivityBoxDevSettingDetailsBinding getViewBinding() {
        return ActivityBoxDevSettingDetailsBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initVariables() {
        super.initVariables();
        Intent intent = getIntent();
        if (intent == null){
            finish();
            return;
        }

        functionNames = intent.getStringArrayExtra("BOX_SETTING_STRING");
        settingType = intent.getIntExtra("BOX_SETTING",-1);
        keyType = intent.getIntExtra("BOX_KEY_TYPE",-1);
        selectedFunctionName = intent.getStringExtra("BOX_SETTING_NAME");
        String tempDeviceAddr = intent.getStringExtra("key_search_device_addr");
        // The address is kept only if checkBluetoothAddress accepts it; otherwise deviceAddress
        // stays null and no command is ever sent.
        if (BluetoothAdapter.checkBluetoothAddress(tempDeviceAddr)){
            this.deviceAddress = tempDeviceAddr;
        }
    }

    @Override
    public void initView() {
        super.initView();
        binding.topBar.hideBottomLine();
        if (!TextUtils.isEmpty(deviceAddress)){
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice serverDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
            keySettingManager = BleManager.getInstance(this,serverDevice);

            keySettingManager.setKeySettingModelCallback(new BleManager.KeySettingModelCallback() {
                @Override
                public void onKeySettingModelChanged(byte[] keySettingModelData) {
                    LogUtils.e("zzzzzzzzzzzzzzzzzzz","keySettingData =" + HexUtil.bytesToHex(keySettingModelData,false));
                    // The byte at index 5 of the reply is the result code, masked to 0..255; 0
                    // means the device accepted the change.
                    int resultCode = keySettingModelData[5] & 0xFF;
                    LogUtils.e("zzzzzzzzzzzzzzzzzzz","resultCode =" + resultCode);
                    if (resultCode == 0){
                        if (adapter != null){
                            // The callback may arrive off the main thread, so the adapter is
                            // changed on the UI thread.
                            runOnUiThread(() -> {
                                // The old mark is cleared from the adapter's own selected
                                // position, and the new one is set from selectedPosition.
                                int oldIndex = adapter.getSelectPos();
                                if (oldIndex != -1){
                                    BoxFunctionInfo functionOldInfo = adapter.getItem(adapter.getSelectPos());
                                    if (functionOldInfo != null){
                                        functionOldInfo.setSelected(false);
                                    }
                                }
                                if (selectedPosition != -1){
                                    BoxFunctionInfo functionNewInfo = adapter.getItem(selectedPosition);
                                    if (functionNewInfo != null){
                                        functionNewInfo.setSelected(true);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            });

                        }
                        ToastUtil.show(R.string.request_succeeded);
                    } else {
                        ToastUtil.show(R.string.request_failed);
                    }
                }
            });
        }
        initFuncList();

        setListener();



    }

    private void setListener() {

    }

    /**
     * describe : 功能列表
     */
    private void initFuncList() {
        // Each name becomes a row whose funcId is its array index; every name equal to
        // selectedFunctionName is marked selected.
        List<BoxFunctionInfo> list = new ArrayList<>();
        for (int i = 0; i < functionNames.length; i++) {
            BoxFunctionInfo functionInfo = new BoxFunctionInfo();
            functionInfo.setFunction(functionNames[i]);
            if (selectedFunctionName.equals(functionNames[i])) {
                functionInfo.setSelected(true);
            }
            functionInfo.setFuncId(i);
            list.add(functionInfo);
        }
        binding.rvFunction.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and its click listener are created once; later calls only replace the list.
        if (adapter == null) {
            adapter = new BoxFunctionAdapter();
            adapter.setOnItemClickListener(itemClickListener);
        }
        adapter.setNewInstance(list);
        binding.rvFunction.setAdapter(adapter);
    }

    //处理item点击
    public final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseAdapter adapter, @NonNull View view, int position) {
            // Taps are ignored until the adapter exists.
            if (BoxDevSettingDetailsActivity.this.adapter != null) {
                updateKeyFunction((byte) keyType, position);
            }
        }
    };

    private void updateKeyFunction(byte keyType, int functionIndex){
        // Set before sending, so the reply callback knows which row to mark.
        selectedPosition = functionIndex;
        // The function index is cast to a byte, so indexes above 127 are sent as negative byte
        // values.
        byte[] data = {keyType, (byte) functionIndex};
        // The command is the fixed header followed by the key type and function index; for
        // example, key type 3 and index 2 give 88 88 08 01 02 03 02.
        byte[] header = new byte[]{(byte) 0x88,(byte) 0x88,8,1,2};
        byte[] keyFunctionData = new byte[header.length + data.length];
        System.arraycopy(header,0,keyFunctionData,0,header.length);
        System.arraycopy(data,0,keyFunctionData,header.length,data.length);
        if (keySettingManager != null){
            keySettingManager.setKeySettingModel(keyFunctionData);
        }
    }
}
