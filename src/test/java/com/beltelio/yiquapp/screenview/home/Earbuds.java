package com.beltelio.yiquapp.screenview.home;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.beltelio.yiquapp.SimulatedEarbud;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import java.lang.reflect.Field;

import unnamed.HomeViewModel;

/** Test helper: a bonded earbud for a fresh RCSP stand-in, optionally connected. */
public final class Earbuds {
    public static final String ADDRESS = SimulatedEarbud.ADDRESS;

    private Earbuds() {
    }

    /** A fresh RCSP stand-in and a bonded earbud. */
    public static BluetoothDevice bond(String name) throws Exception {
        reset();
        return SimulatedEarbud.bond(name);
    }

    /** Leaves no connected earbud and no chip behind for other tests. */
    public static void reset() throws Exception {
        Field instance = RCSPController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HomeViewModel.connectEarbudsChip.setValue(null);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static BluetoothDevice connect(String name) throws Exception {
        BluetoothDevice device = bond(name);
        RCSPController.getInstance().connectDevice(device);
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }
}
