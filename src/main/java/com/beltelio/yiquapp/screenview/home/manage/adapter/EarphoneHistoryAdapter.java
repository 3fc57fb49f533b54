/*
 * Binds each saved device row: the image, a display name with fallbacks, a state label chosen by
 * index, and a reconnect control shown only in state 0. getItemByDevice finds the row for a
 * Bluetooth device by either of its two saved addresses. updateStatus changes one row's state and
 * redraws only that row.
 */
package com.beltelio.yiquapp.screenview.home.manage.adapter;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.component.WqImageView;
import com.beltelio.yiquapp.database.device.DeviceInfo;

import unnamed.BaseAdapter;

/** The saved devices: image, name and state; a disconnected row offers reconnect. */
public class EarphoneHistoryAdapter extends BaseAdapter<HistoryDeviceInfo> {

    /**
     * Indexed by the row's state: 0 disconnected, 1 connecting, 2 connected. A state outside 0..2
     * would be out of range.
     */
    private static final int[] STATE_TEXTS = {R.string.history_state_disconnected, R.string.history_state_connecting,
            R.string.history_state_connected};

    public EarphoneHistoryAdapter() {
        super(R.layout.item_history_device);
    }

    @Override
    protected void convert(@NonNull View itemView, HistoryDeviceInfo item) {
        DeviceInfo device = item.getDevice();
        // The name falls back from device name to address name, and on the next line to the raw
        // device address when both are empty.
        String name = TextUtils.isEmpty(device.getDeviceName()) ? device.getAddressName() : device.getDeviceName();
        ((TextView) itemView.findViewById(R.id.tv_item_history_device_name)).setText(TextUtils.isEmpty(name) ? device.getDeviceAddress() : name);
        ((TextView) itemView.findViewById(R.id.tv_item_history_device_state)).setText(STATE_TEXTS[item.getState()]);
        // Reconnect is offered only for state 0; connecting and connected rows hide it.
        itemView.findViewById(R.id.tv_item_history_device_reconnect).setVisibility(item.getState() == 0 ? View.VISIBLE : View.GONE);
        ((WqImageView) itemView.findViewById(R.id.iv_item_history_device)).showHomeImg(device.getDeviceImg());
    }

    /** The row saved under the device's address, as its own or as the address it connects by. */
    public HistoryDeviceInfo getItemByDevice(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        // The first matching row wins. The comparison ignores case, so "aa:bb:cc:dd:ee:ff" matches
        // "AA:BB:CC:DD:EE:FF".
        for (HistoryDeviceInfo item : getData()) {
            if (device.getAddress().equalsIgnoreCase(item.getDevice().getDeviceAddress())
                    || device.getAddress().equalsIgnoreCase(item.getDevice().getConnectAddress())) {
                return item;
            }
        }
        return null;
    }

    public void updateStatus(int position, int state) {
        // position must be a valid index in the adapter's data.
        getItem(position).setState(state);
        notifyItemChanged(position);
    }
}
