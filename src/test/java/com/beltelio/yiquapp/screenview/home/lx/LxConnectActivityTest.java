/*
 * Tests the Lx connect screen. start() opens it with an address and an optional device type, then
 * bonds an Lx device through DeviceRepository. Connecting to the in-range test device shows
 * progress, saves the address, posts chip 2 and closes the screen. With type 3 the device and its
 * project code are also saved, while an unknown address fails and closes with no chip. Tests
 * advance the main looper's clock so each step can happen.
 */
package com.beltelio.yiquapp.screenview.home.lx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.screenview.home.lx.connect.LxConnectActivity;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.DeviceRepository;
import unnamed.HomeViewModel;
import unnamed.LxDeviceImpl;
import unnamed.LxTestDevice;

@RunWith(RobolectricTestRunner.class)
public class LxConnectActivityTest {

    private LxConnectActivity start(String address, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LxConnectActivity.class)
                .putExtra(LxConnectActivity.EXTRA_ADDRESS, address);
        // Type 0 leaves the type extra out of the intent.
        if (type != 0) {
            intent.putExtra(LxConnectActivity.EXTRA_DEVICE_TYPE, type);
        }
        // As the device manager does: the screen opens, then the device is bonded.
        LxConnectActivity activity = Robolectric.buildActivity(LxConnectActivity.class, intent).setup().get();
        // The bonded device's two numbers, 12 and 34, come back as the saved project code "12-34".
        DeviceRepository.getInstance().bondDevice(new LxDeviceImpl(address, 12, 34));
        return activity;
    }

    @After
    public void dropChip() {
        // The chip LiveData is static, so it is cleared after every test.
        HomeViewModel.connectEarbudsChip.setValue(null);
    }

    @Test
    public void connectingShowsProgressThenPostsTheLxChipAndCloses() throws Exception {
        LxTestDevice.inRange();
        HomeViewModel.connectEarbudsChip.setValue(null);
        LxConnectActivity activity = start(LxTestDevice.ADDRESS, 0);
        assertEquals("Connecting…", activity.binding.tvConnectState.getText().toString());
        // One simulated second is enough to connect and save the address, but the page is still
        // open at that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Connected", activity.binding.tvConnectState.getText().toString());
        assertEquals(LxTestDevice.ADDRESS, SPBelteLioUtils.getInstance().getString("KEY_MAC_ADDRESS", ""));
        assertFalse(activity.isFinishing());
        // After another 100 ms, chip 2 has been posted and the page is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, (int) HomeViewModel.connectEarbudsChip.getValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typeThreeSavesTheDeviceAndAFailedConnectClosesWithoutAChip() throws Exception {
        // A type of 3 is stored as the saved device's type, and the project code is saved with it.
        LxTestDevice.inRange();
        start(LxTestDevice.ADDRESS, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DeviceInfo saved = DeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .deviceInfoDao().getDeviceByAddress(LxTestDevice.ADDRESS);
        assertEquals(3, saved.getType());
        assertEquals("12-34", SPBelteLioUtils.getInstance().getString("KEY_DEVICE_PROJECT", ""));

        // The test device is put back in range and the chip is cleared, so the failure below comes
        // from the unknown address alone.
        LxTestDevice.inRange();
        HomeViewModel.connectEarbudsChip.setValue(null);
        LxConnectActivity failed = start("AA:BB:CC:DD:EE:FF", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Connection failed", failed.binding.tvConnectState.getText().toString());
        assertTrue(failed.isFinishing());
        assertNull(HomeViewModel.connectEarbudsChip.getValue());
    }
}
