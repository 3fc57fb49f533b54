/*
 * Builds one label and one SeekBar per frequency in BluetoothConstant.DEFAULT_EQ_FREQS, shows the
 * gains the earbuds report through RCSPController, and sends the gains of all bars together. A
 * bar's progress of 0 to 24 maps to a gain of progress minus 12, so the middle value, 12, is 0 dB.
 * The bars have to exist before initData asks for the current values, because the reply writes
 * into them. The event callback added in initData is removed in onDestroy.
 */
package com.beltelio.yiquapp.screenview.home.equalizer;

import android.bluetooth.BluetoothDevice;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.component.utils.ToastUtil;

import unnamed.ActivityEqualizerBinding;

/** The earbuds' equalizer: one bar per band, gains from -12 to +12 dB, sent when a bar is let go. */
public class EqualizerActivity extends BaseActivity<ActivityEqualizerBinding> {

    private static final int MAX_GAIN = 12;
    private final RCSPController rcspController = RCSPController.getInstance();
    /**
     * Sized from the frequency list, so bar i always belongs to the i-th frequency.
     */
    private final SeekBar[] bands = new SeekBar[BluetoothConstant.DEFAULT_EQ_FREQS.length];
    private BluetoothDevice device;

    private final BTRcspEventCallback eqCallback = new BTRcspEventCallback() {
        @Override
        public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
            byte[] value = eqInfo.getValue();
            // Stops at the shorter of the bars and the reported values; bars without a value keep
            // their position.
            for (int i = 0; i < bands.length && i < value.length; i++) {
                // A gain of -3 dB becomes progress 9, and +12 becomes 24.
                bands[i].setProgress(value[i] + MAX_GAIN);
            }
        }
    };

    @Override
    public ActivityEqualizerBinding getViewBinding() {
        return ActivityEqualizerBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        binding.titleBar.setTitle(R.string.equalizer, this);
        device = BluetoothUtil.getRemoteDevice(getIntent().getStringExtra("key_search_device_addr"));
        for (int i = 0; i < bands.length; i++) {
            int freq = BluetoothConstant.DEFAULT_EQ_FREQS[i];
            TextView label = new TextView(this);
            // Frequencies of 1000 and above show in kHz after integer division, so 1500 shows as
            // "1k Hz" and 500 as "500 Hz".
            label.setText(freq >= 1000 ? freq / 1000 + "k Hz" : freq + " Hz");
            binding.layoutBands.addView(label);
            bands[i] = new SeekBar(this);
            bands[i].setMax(2 * MAX_GAIN);
            // Every bar starts at 0 dB until the earbuds report their values.
            bands[i].setProgress(MAX_GAIN);
            bands[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Sending only on release gives one command per drag, not one per step.
                    sendEq();
                }
            });
            binding.layoutBands.addView(bands[i]);
        }
    }

    @Override
    public void initData() {
        rcspController.addBTRcspEventCallback(eqCallback);
        // No callback is passed; the values arrive through eqCallback's onEqChange.
        rcspController.getEqInfo(device, null);
    }

    private void sendEq() {
        byte[] value = new byte[bands.length];
        for (int i = 0; i < bands.length; i++) {
            // Every bar is sent, not only the one moved: progress 15 sends 3, and progress 0 sends
            // -12.
            value[i] = (byte) (bands[i].getProgress() - MAX_GAIN);
        }
        rcspController.configEqInfo(device, new EqInfo(value), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                // Only failures are shown; on success the bars already hold the values that were
                // sent.
                ToastUtil.showToastShort(R.string.dev_connect_fail);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops later EQ events from writing into the bars of a closed page.
        rcspController.removeBTRcspEventCallback(eqCallback);
        super.onDestroy();
    }
}
