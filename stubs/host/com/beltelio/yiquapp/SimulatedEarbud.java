// The simulated earbud for the start and the tests: Robolectric's Bluetooth shadows bond it to the
// phone, and the RCSP SDK stand-in (stubs/main/com/jieli) keeps its state and connects it.
package com.beltelio.yiquapp;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

public final class SimulatedEarbud {
    public static final String ADDRESS = "00:11:22:AA:BB:CC";

    private SimulatedEarbud() {
    }

    /** Turns Bluetooth on and bonds the earbud, named as given. */
    public static BluetoothDevice bond(String name) {
        return bond(ADDRESS, name);
    }

    /** Turns Bluetooth on and bonds the earbud at this address, named as given. */
    public static BluetoothDevice bond(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        return device;
    }

    /** Bonds the earbud, saves it as the app saves earbuds it connected (project 4660-8229), and connects it. */
    public static void connectSaved(String name, int left, int right, int chargingCase) {
        BluetoothDevice device = bond(name);
        RCSPController.Earbud earbud = RCSPController.getInstance().earbud(ADDRESS);
        earbud.leftBattery = left;
        earbud.rightBattery = right;
        earbud.caseBattery = chargingCase;
        DeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao()
                .insertDeviceDB(new DeviceInfo(ADDRESS, ADDRESS, name, 0, 4660, 8229, "", ""));
        RCSPController.getInstance().connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
