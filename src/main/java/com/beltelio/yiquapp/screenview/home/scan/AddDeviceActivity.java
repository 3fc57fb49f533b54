/*
 * Runs a BLE scan and keeps only results carrying manufacturer data under MANUFACTURER_ID. Each
 * new device is wrapped according to its advertised kind and labelled in a plain list. The devices
 * list and the list adapter grow together, so a tapped position picks the matching
 * ScanBtDeviceInfo. That entry goes to NoneDeviceFragment.tryToConnectDevice and the page closes.
 * Scanning starts only when Bluetooth is on and is stopped in onDestroy.
 */
package com.beltelio.yiquapp.screenview.home.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.beaninfo.headsetphone.ScanBtDeviceInfo;
import com.beltelio.yiquapp.component.TitleBar;
import com.beltelio.yiquapp.screenview.home.NoneDeviceFragment;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth_connect.util.BluetoothUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BleManager2;
import unnamed.LxDeviceImpl;

/** Scans for nearby devices and connects the one picked. */
public class AddDeviceActivity extends AppCompatActivity {

    /**
     * The devices advertise manufacturer data under this id (the one kept for tests): kind (1 RCSP
     * earbuds, 2 Lx device, 3 Lx device with a screen), pid and vid, each u16 little-endian.
     */
    public static final int MANUFACTURER_ID = 0xFFFF;

    /**
     * Grows in step with adapter entries: position i in the list view is devices.get(i).
     */
    private final List<ScanBtDeviceInfo> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result without a scan record is treated the same as one without this manufacturer
            // data.
            byte[] data = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData(MANUFACTURER_ID);
            BluetoothDevice device = result.getDevice();
            // Five bytes are needed: one for the kind and two each for pid and vid.
            if (data == null || data.length < 5) {
                return;
            }
            // BluetoothDevice equality compares addresses, so repeated results for the same device
            // are dropped.
            for (ScanBtDeviceInfo known : devices) {
                if (known.getDevice().equals(device)) {
                    return;
                }
            }
            // The kind is a signed byte; values other than 1, 2 and 3 reach the final else and are
            // not listed.
            int kind = data[0];
            // Little-endian: bytes 0x34 then 0x12 give pid 0x1234.
            int pid = (data[1] & 0xFF) | (data[2] & 0xFF) << 8;
            int vid = (data[3] & 0xFF) | (data[4] & 0xFF) << 8;
            if (kind == 1) {
                devices.add(new ScanBtDeviceInfo(1, device, new BleScanMessage(1, device.getAddress(), pid, vid), null));
            } else if (kind == 2 || kind == 3) {
                // Kinds 2 and 3 share type 2 and an LxDeviceImpl; the last flag is true only for
                // kind 3, the device with a screen.
                devices.add(new ScanBtDeviceInfo(2, device, null, new LxDeviceImpl(device, pid, vid, false, kind == 3)));
            } else {
                return;
            }
            // The label is the device name, or its address when the name is null.
            adapter.add(device.getName() != null ? device.getName() : device.getAddress());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.add_device, this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.device_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            NoneDeviceFragment.tryToConnectDevice(this, devices.get(position));
            finish();
        });
        BleManager2.getInstance().init(this);
        // When Bluetooth is off, no scan runs and the list stays empty.
        if (BluetoothUtil.isBluetoothEnable()) {
            BleManager2.getInstance().startScan(scanCallback);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback so no scan results arrive after the page closes.
        BleManager2.getInstance().stopScan(scanCallback);
        super.onDestroy();
    }
}
