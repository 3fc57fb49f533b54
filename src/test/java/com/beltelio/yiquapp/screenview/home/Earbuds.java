package com.beltelio.yiquapp.screenview.home;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.jieli.bluetooth.impl.rcsp.RCSPController;

import java.lang.reflect.Field;
import java.util.Collections;

/** Test helper: a bonded earbud for a fresh RCSP stand-in, optionally connected. */
public final class Earbuds {
    public static final String ADDRESS = "12:34:56:78:9A:BC";

    private Earbuds() {
    }

    public static BluetoothDevice bond(String name) throws Exception {
        Field instance = RCSPController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    public static BluetoothDevice connect(String name) throws Exception {
        BluetoothDevice device = bond(name);
        RCSPController.getInstance().connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }
}
