/*
 * Lists named BLE devices as the scan finds them, each device once, and connects to the one
 * tapped. It subscribes to ConnectEvent before the scan starts. Any event hides the connecting
 * dialog, and an event with state 1 closes the page. onDestroy stops the scan and drops the
 * subscription, both of which initView starts.
 */
package com.beltelio.yiquapp.screenview.home.livelyscreen;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.beltelio.yiquapp.utils.notification.Subscriber;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLivelyAddDeviceBinding;
import unnamed.BleManager2;
import unnamed.ConnectEvent;

/**
 * Pairs a screen device into the slot named by the "isSelectOne" extra: scans with BleManager2 and
 * connects to the tapped device. LivelyScreenActivity, underneath, saves it into that slot on
 * ConnectEvent state 1, and this page closes then.
 */
public class LivelyAddDeviceActivity extends BaseActivity<ActivityLivelyAddDeviceBinding> {

    /**
     * Devices in the order found. This list backs the adapter, so each change to it needs a
     * matching notify call, as in onScanResult.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> deviceAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BluetoothDevice device = devices.get(position);
            ((TextView) holder.itemView).setText(device.getName() + "  " + device.getAddress());
            // The click listener is set again on each bind, because recycled rows show other
            // devices.
            holder.itemView.setOnClickListener(v -> connect(device));
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    };

    /** Screen devices are listed by name; a device without one could not be saved. */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // contains relies on BluetoothDevice.equals, which compares addresses, so repeated
            // results for one device add only one row.
            if (!TextUtils.isEmpty(device.getName()) && !devices.contains(device)) {
                devices.add(device);
                // The new device was appended, so only the last position is announced as inserted.
                deviceAdapter.notifyItemInserted(devices.size() - 1);
            }
        }
    };

    private final Subscriber<ConnectEvent> connectEventSubscriber = new Subscriber<ConnectEvent>() {
        @Override
        public void onEvent(ConnectEvent event) {
            hideLoadingDialog();
            // Any other state only hides the dialog and leaves the list up for another tap.
            if (event.connectState == 1) {
                finish();
            }
        }
    };

    @Override
    public ActivityLivelyAddDeviceBinding getViewBinding() {
        return ActivityLivelyAddDeviceBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // Defaults to slot one when the extra is missing; on this page the flag only chooses the
        // title.
        boolean isSelectOne = getIntent().getBooleanExtra("isSelectOne", true);
        binding.titleBar.setTitle(isSelectOne ? R.string.lively_add_device_one : R.string.lively_add_device_two, this);
        binding.rvDevice.setLayoutManager(new LinearLayoutManager(this));
        binding.rvDevice.setAdapter(deviceAdapter);
        // Subscribing before scanning means the subscriber is in place before any tap can start a
        // connection.
        NotificationCenter.defaultCenter().subscribeStrongly(ConnectEvent.class, connectEventSubscriber);
        BleManager2.getInstance().init(this);
        BleManager2.getInstance().startScan(scanCallback);
    }

    private void connect(BluetoothDevice device) {
        // The scan stops before connecting and is not restarted, so after a failed connection the
        // list stays as it was.
        BleManager2.getInstance().stopScan(scanCallback);
        showLoadingDialog(getString(R.string.status_connecting));
        BleManager2.getInstance().connectDevice(this, device.getAddress());
    }

    @Override
    protected void onDestroy() {
        // The scan is stopped here as well for the case where no device was tapped.
        BleManager2.getInstance().stopScan(scanCallback);
        NotificationCenter.defaultCenter().unsubscribe(ConnectEvent.class, connectEventSubscriber);
        super.onDestroy();
    }
}
