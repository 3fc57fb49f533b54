/*
 * Robolectric tests of BleManager against a SimulatedBox. Before each test a new box and manager
 * are built, with a callback that records "ready" and "disconnected" in events; after each test
 * the manager disconnects. settle moves the clock one second and drains the box, three times. The
 * tests cover: frames held back until notifications are set up; a frame shorter than a command;
 * out-of-range volume; text split into frames of the size the box asks for; the flags after
 * unbinding; link loss from the box; and status replies seen through a BluetoothServiceMonitor
 * with a fake A2DP proxy.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.beltelio.yiquapp.device.SimulatedBox;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    private SimulatedBox box;
    private BleManager manager;
    /**
     * Synchronized because callbacks can arrive on the link's thread while the test thread reads
     * the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void connect() {
        box = new SimulatedBox("C0:11:22:33:44:55", "Box", "C0:11:22:33:44:66");
        manager = BleManager.getInstance(RuntimeEnvironment.getApplication(), box.device);
        manager.setBleManagerCallback(new BleManager.BleManagerCallback() {
            @Override
            public void onBleDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onNotificationSetupComplete() {
                events.add("ready");
            }
        });
    }

    @After
    public void disconnect() {
        manager.disconnectBle();
    }

    private void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            box.drain();
        }
    }

    @Test
    public void framesGoOutOnlyOnceTheLinkIsReady() {
        // Sent before the link is ready, this request reaches the box as nothing, and no callback
        // has fired yet.
        manager.getBattery();
        box.drain();
        assertEquals(0, box.received.size());
        assertTrue(events.isEmpty());

        settle();
        assertEquals(List.of("ready"), events);
        // The battery reply's bytes 6 to 8 are recorded; the simulated box answers 100, 90 and 60.
        manager.setBatteryCallback(data -> events.add("battery " + data[6] + " " + data[7] + " " + data[8]));
        manager.getBattery();
        box.drain();
        // Only one battery event appears, so the request made before the link was ready was
        // dropped and not queued.
        assertEquals(List.of("ready", "battery 100 90 60"), events);
    }

    @Test
    public void aFrameShorterThanACommandIsIgnored() throws Exception {
        settle();
        // Frames arrive on the link's thread; an exception there would end the app.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // The default handler is swapped for one that collects exceptions and is put back in
        // finally, so the rest of the run keeps the usual handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // A three-byte frame, shorter than a command.
            box.send(new byte[]{(byte) 0x88, (byte) 0x88, 0x01});
            box.drain();
            // Gives the link's thread time to handle the frame before the handler is restored.
            Thread.sleep(100);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void volumeOutOfRangeIsRefusedAndNegativeMeansTheTop() {
        settle();
        manager.setVolumeResponseCallback(data -> events.add("set " + data[5]));
        // -1 sets the box to its top volume, and the reply's byte 5 is 0.
        manager.setVolume(-1);
        box.drain();
        assertEquals(SimulatedBox.MAX_VOLUME, box.volume);
        // 17 is refused: the volume stays at the top and the reply's byte 5 is 1.
        manager.setVolume(17);
        box.drain();
        assertEquals(SimulatedBox.MAX_VOLUME, box.volume);
        assertEquals(List.of("ready", "set 0", "set 1"), events);
    }

    @Test
    public void longTextIsSentInFramesOfTheSizeTheBoxAsksFor() {
        settle();
        // 0x15/0x02 sets the frame size, clamped to at least 11 bytes.
        box.send(new byte[]{(byte) 0x88, (byte) 0x88, 0x15, 0x02, 0x02, 0x00, 0x05});
        box.drain();
        String text = "Hello, 世界! A longer line of text.";
        // The box's request asked for 5 bytes, which is clamped to 11, so each text frame carries
        // at most 11 bytes, checked at byte 9.
        manager.sendTransText(text);
        settle();
        int frames = 0;
        for (byte[] frame : box.received) {
            if (frame[2] == 0x11) {
                frames++;
                assertTrue(frame[9] <= 11);
            }
        }
        // The text is 37 UTF-8 bytes (each of the two CJK characters takes 3), so (37 + 10) / 11 =
        // 4 frames: 11, 11, 11 and 4.
        assertEquals((text.getBytes(java.nio.charset.StandardCharsets.UTF_8).length + 10) / 11, frames);
        assertEquals(text, box.text);
    }

    @Test
    public void unbindingClearsTheBoxFlagAndTheNextConnectionIsNew() {
        settle();
        // The flag is set to true first, so the false read after unbinding shows that unbinding
        // cleared it.
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_GET_BOX_DEFAULT_MAC", true);
        manager.disconnectBle();
        settle();
        assertEquals(List.of("ready", "disconnected"), events);
        assertFalse(SPBelteLioUtils.getInstance().getBoolean("SP_KEY_GET_BOX_DEFAULT_MAC", true));
        assertTrue(SPBelteLioUtils.getInstance().getBoolean("KEY_RETRY_CONNECT_FIRST", false));
        assertTrue(manager.isDisconnected());
        // After disconnecting, getInstance returns a new manager; it is stored in the field so
        // that the disconnect after the test acts on that one.
        BleManager next = BleManager.getInstance(RuntimeEnvironment.getApplication(), box.device);
        assertNotSame(manager, next);
        manager = next;
    }

    @Test
    public void linkLossFromTheBoxIsReported() {
        settle();
        // The shadow GATT reports a disconnection as if the box had dropped the link.
        shadowOf(shadowOf(box.device).getBluetoothGatts().get(0)).notifyDisconnection(box.device.getAddress());
        settle();
        assertEquals(List.of("ready", "disconnected"), events);
        assertTrue(manager.isDisconnected());
    }

    @Test
    public void statusReplyTellsWhetherTheEarbudsAudioLinkIsUp() {
        List<BluetoothDevice> audio = new ArrayList<>();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, new BluetoothProfile() {
            @Override
            public List<BluetoothDevice> getConnectedDevices() {
                return audio;
            }

            @Override
            public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
                return audio;
            }

            public BluetoothAdapter getAdapter() {
                return null;
            }

            public void onServiceConnected(android.os.IBinder service) {
            }

            public void onServiceDisconnected() {
            }

            @Override
            public int getConnectionState(BluetoothDevice device) {
                return audio.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
            }
        });
        BluetoothServiceMonitor monitor = new BluetoothServiceMonitor(RuntimeEnvironment.getApplication());
        monitor.setServiceStatusCallback(new BluetoothServiceHelper.BluetoothServiceStatusCallback() {
            @Override
            public void onBluetoothServiceStatus(boolean isReady, String address) {
                events.add(isReady + " " + address);
            }

            @Override
            public void onConnectedAddress(String address) {
                events.add("connected " + address);
            }

            @Override
            public void onDisconnected() {
                events.add("lost");
            }
        });
        settle();
        monitor.watch(manager);
        // The earbuds are not in the audio list yet, so the first status gives "false" with their
        // address.
        manager.getDeviceStatus();
        box.drain();
        // Once the earbuds are in the list, the next status reports them as connected and then
        // ready.
        audio.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(box.earbudsAddress));
        manager.getDeviceStatus();
        // This frame from the box leads to the final onDisconnected, recorded as "lost".
        box.send(new byte[]{(byte) 0x88, (byte) 0x88, 0x0F, 0x02, 0x00});
        box.drain();
        assertEquals(List.of("ready", "false C0:11:22:33:44:66", "connected C0:11:22:33:44:66",
                "true C0:11:22:33:44:66", "lost"), events);
    }
}
