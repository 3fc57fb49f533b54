/*
 * Lists the box's equalizer presets from R.array.box_eq_presets, one row per index, and keeps one
 * row checked to match the box. initView builds the rows and then, only for a valid address in the
 * extra, sets the BleManager callbacks and the tap handler before asking for the current preset,
 * so the reply has a handler waiting.
 */
package com.beltelio.yiquapp.screenview.home.equalizer;

import android.bluetooth.BluetoothAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.beaninfo.setting.BoxFunctionInfo;
import com.beltelio.yiquapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityBoxDevSettingDetailsBinding;
import unnamed.BleManager;
import unnamed.BoxFunctionAdapter;

/**
 * Box equalizer: the presets, with a check mark on the one the box reports (getEQ, reply
 * 88 88 02 02 02 status preset). A tap sends 88 88 06 01 01 preset; the mark moves when the box
 * answers 88 88 06 01 01 status with status 0.
 */
public class BoxEqualizerActivity extends BaseActivity<ActivityBoxDevSettingDetailsBinding> {
    private final BoxFunctionAdapter adapter = new BoxFunctionAdapter();
    private BleManager bleManager;
    /**
     * Index of the last tapped preset, held until the box confirms it; -1 before any tap.
     */
    private int pendingPreset = -1;

    @Override
    public ActivityBoxDevSettingDetailsBinding getViewBinding() {
        return ActivityBoxDevSettingDetailsBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        binding.topBar.setTitle(R.string.equalizer, this);
        List<BoxFunctionInfo> list = new ArrayList<>();
        String[] presets = getResources().getStringArray(R.array.box_eq_presets);
        for (int i = 0; i < presets.length; i++) {
            BoxFunctionInfo info = new BoxFunctionInfo();
            info.setFunction(presets[i]);
            info.setFuncId(i);
            list.add(info);
        }
        adapter.setNewInstance(list);
        binding.rvFunction.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFunction.setAdapter(adapter);
        String address = getIntent().getStringExtra("key_search_device_addr");
        // Without a valid address the list still shows, but no callback or tap handler is set, so
        // taps do nothing.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        bleManager = BleManager.getInstance(this, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        bleManager.setEQCallback(data -> {
            // Byte 5 is the status and byte 6 the preset. & 0xFF reads the preset as unsigned, so
            // 0x80 gives 128, which matches no row and clears every mark.
            if (data.length > 6 && data[5] == 0) {
                // The adapter is changed only on the UI thread, through runOnUiThread.
                runOnUiThread(() -> select(data[6] & 0xFF));
            }
        });
        bleManager.setEQModelCallback(data -> {
            if (data.length > 5 && data[5] == 0) {
                // Marks the most recent tap, so after two quick taps the first confirmation
                // already marks the second preset.
                runOnUiThread(() -> select(pendingPreset));
                ToastUtil.show(R.string.request_succeeded);
            } else {
                ToastUtil.show(R.string.request_failed);
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            pendingPreset = position;
            // The row position is sent as the preset byte, so the rows in the array must stay in
            // the box's preset order.
            bleManager.setEQModel(new byte[]{(byte) 0x88, (byte) 0x88, 0x06, 0x01, 0x01, (byte) position});
        });
        bleManager.getEQ();
    }

    private void select(int preset) {
        // Checks only the row equal to preset; -1 or an out-of-range value leaves every row
        // unchecked.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).setSelected(i == preset);
        }
        adapter.notifyDataSetChanged();
    }
}
