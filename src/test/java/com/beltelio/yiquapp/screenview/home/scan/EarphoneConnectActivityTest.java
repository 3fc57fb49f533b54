/*
 * Robolectric tests open the earbud connection screen with an intent that carries a bonded device
 * and a scan message, then run the main looper. The first test checks a successful connection: the
 * connected state, the success text, the stored project key built from the message's two numbers,
 * the saved database row, and, one second later, the chip value and the closing screen. The second
 * test empties the bonded set first and checks that nothing is saved or posted and that the screen
 * shows failure and closes. Each test ends with Earbuds.reset.
 */
package com.beltelio.yiquapp.screenview.home.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.screenview.home.Earbuds;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.HomeViewModel;

@RunWith(RobolectricTestRunner.class)
public class EarphoneConnectActivityTest {

    @After
    public void forgetEarbuds() throws Exception {
        Earbuds.reset();
    }

    /**
     * Puts both extras on one intent and drives the activity through setup (create, start, resume)
     * before returning it.
     */
    private EarphoneConnectActivity start(BluetoothDevice device, BleScanMessage message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarphoneConnectActivity.class)
                .putExtra(EarphoneConnectActivity.EXTRA_CONNECT_DEV, device)
                .putExtra(EarphoneConnectActivity.EXTRA_BLE_SCAN_MESSAGE, message);
        return Robolectric.buildActivity(EarphoneConnectActivity.class, intent).setup().get();
    }

    @Test
    public void connectsSavesTheEarbudsAndClosesWithChipOne() throws Exception {
        BluetoothDevice device = Earbuds.bond("Buds Pro");
        EarphoneConnectActivity activity = start(device, new BleScanMessage(1, "AA:BB:CC:DD:EE:FF", 4660, 8229));
        // idle only runs tasks that are already due, so work delayed on the looper's clock has not
        // run yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(RCSPController.getInstance().isDeviceConnected());
        assertEquals(activity.getString(R.string.dev_connect_success), activity.binding.tvConnectState.getText().toString());
        // The key joins the message's last two numbers with a hyphen: 4660 and 8229 give
        // "4660-8229".
        assertEquals("4660-8229", SPBelteLioUtils.getInstance().getString("KEY_DEVICE_PROJECT"));
        // An audio device (type 1) is saved under its own address, as type 0.
        DeviceInfo saved = DeviceInfoDatabase.getDatabase(activity).deviceInfoDao().getDeviceByAddress(Earbuds.ADDRESS);
        assertEquals("Buds Pro", saved.getDeviceName());
        assertEquals(0, saved.getType());
        // The close is delayed, so right after connecting the activity is still open.
        assertFalse(activity.isFinishing());

        // Moving the clock on by one second releases the delayed step that posts chip 1 and
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Integer.valueOf(1), HomeViewModel.connectEarbudsChip.getValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAbsentDeviceIsNotSavedAndPostsNoChip() throws Exception {
        BluetoothDevice device = Earbuds.bond("Buds Pro");
        // The device was bonded above, so clearing the adapter's bonded set afterwards is what
        // makes it absent.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.emptySet());
        EarphoneConnectActivity activity = start(device, new BleScanMessage(2, Earbuds.ADDRESS, 4660, 8229));
        // Two seconds of clock also runs the delayed work, so the failure text and the finish can
        // both be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(RCSPController.getInstance().isDeviceConnected());
        assertNull(DeviceInfoDatabase.getDatabase(activity).deviceInfoDao().getDeviceByAddress(Earbuds.ADDRESS));
        assertNull(HomeViewModel.connectEarbudsChip.getValue());
        assertEquals(activity.getString(R.string.dev_connect_fail), activity.binding.tvConnectState.getText().toString());
        assertTrue(activity.isFinishing());
    }
}
