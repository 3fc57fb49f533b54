/*
 * Resolves the device from the key_search_device_addr extra. Each button tap asks RCSPController
 * to start or stop ringing, for up to RING_SECONDS. The ringing flag follows the device's reply,
 * not the request, and drives the state text and button label; an error only shows a toast.
 */
package com.beltelio.yiquapp.screenview.home.search;

import android.bluetooth.BluetoothDevice;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.component.utils.ToastUtil;

import unnamed.ActivitySearchDeviceBinding;

/** Find the earbuds: makes the device with the given address ring, or stops it. */
public class SearchDeviceActivity extends BaseActivity<ActivitySearchDeviceBinding> {

    /** The earbuds ring for at most this many seconds. */
    private static final int RING_SECONDS = 60;
    private BluetoothDevice device;
    /**
     * Starts false, so the first tap asks the device to ring.
     */
    private boolean ringing;

    @Override
    public ActivitySearchDeviceBinding getViewBinding() {
        return ActivitySearchDeviceBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        binding.titleBar.setTitle(R.string.text_search_earphone, this);
        device = BluetoothUtil.getRemoteDevice(getIntent().getStringExtra("key_search_device_addr"));
        // Sends the opposite of the last state the device confirmed: 1 to ring, 0 to stop.
        binding.btnSearch.setOnClickListener(v -> search(!ringing));
    }

    private void search(boolean ring) {
        RCSPController.getInstance().searchDev(device, ring ? 1 : 0, RING_SECONDS, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                // On error this flag stays unchanged, so the next tap sends the same request
                // again.
                ringing = message;
                binding.tvSearchState.setText(ringing ? R.string.search_ringing : R.string.search_silent);
                binding.btnSearch.setText(ringing ? R.string.search_stop : R.string.search_start);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                ToastUtil.showToastShort(R.string.dev_connect_fail);
            }
        });
    }
}
