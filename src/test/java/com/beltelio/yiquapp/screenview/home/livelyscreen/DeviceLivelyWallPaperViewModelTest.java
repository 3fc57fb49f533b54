/*
 * Exercises the wallpaper view model against a simulated screen device reached through
 * BleManager2. Before each test, connect() resets the BleManager2 singleton, installs the
 * simulated device and waits for its first ConnectEvent. It then builds the view model, records
 * every running progress value and fetches the screen list so existingScreenIds is set. Tests
 * drive transfers through upload(), which writes a seeded random file and waits for a fresh
 * stopped Resource, then compare the device's stored bytes with that file. waitUntil pumps the
 * main looper while the writer thread works, so LiveData values posted from that thread are seen,
 * and release() frees the view model after each test.
 */
package com.beltelio.yiquapp.screenview.home.livelyscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.SimulatedScreenDevice;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;
import com.beltelio.yiquapp.utils.notification.Subscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import unnamed.BleManager2;
import unnamed.ConnectEvent;
import unnamed.Resource;
import unnamed.ScreenEvent;

/** The transfer rules between the view model, BleManager2 and a screen device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLivelyWallPaperViewModelTest {

    private static final String MAC = "11:22:33:44:55:66";
    /** A screen device that is not connected, as one that has gone. */
    private static final String GONE = "11:22:33:44:55:77";
    private final Application app = RuntimeEnvironment.getApplication();
    private SimulatedScreenDevice device;
    private DeviceLivelyWallPaperViewModel viewModel;
    /**
     * Running-state progress values in arrival order; JUnit builds a new test instance for each
     * method, so each test starts with an empty list.
     */
    private final List<Integer> progress = new ArrayList<>();

    @Before
    public void connect() {
        // Dropping the shared instance makes getInstance() below build a new manager for this
        // test's device instead of the one an earlier test used.
        BleManager2.instance = null;
        device = new SimulatedScreenDevice(MAC, "Screen-A", 2).install();
        List<ConnectEvent> events = new ArrayList<>();
        Subscriber<ConnectEvent> subscriber = events::add;
        NotificationCenter.defaultCenter().subscribeStrongly(ConnectEvent.class, subscriber);
        BleManager2.getInstance().connectDevice(app, MAC);
        // The subscriber is removed only after the first event has arrived, and only that first
        // event is checked for state 1.
        waitUntil(() -> !events.isEmpty());
        NotificationCenter.defaultCenter().unsubscribe(ConnectEvent.class, subscriber);
        assertEquals(1, events.get(0).connectState);
        viewModel = new DeviceLivelyWallPaperViewModel(app);
        // Only STATE_RUNNING values are recorded; the stopped Resource that ends a transfer is
        // read through getValue() instead.
        viewModel.progressData.observeForever(result -> {
            if (result.getState() == DeviceLivelyWallPaperViewModel.STATE_RUNNING) {
                progress.add(result.getData());
            }
        });
        // The refusal test decides "already there" and "full" from this list, so setup waits for
        // existingScreenIds to be non-null before any test runs.
        viewModel.getDeviceLivelyScreenList(MAC);
        waitUntil(() -> viewModel.existingScreenIds != null);
    }

    @After
    public void release() {
        viewModel.release();
    }

    @Test
    public void uploadSendsTheFileInSegmentsAndReportsRisingProgress() throws IOException {
        // The MTU exchange is not refused: it ends before the notifications are enabled.
        assertEquals(250, device.mtu);
        // 9000 bytes at an MTU of 250 take many writes, enough for at least one progress value
        // strictly between 0 and 100.
        byte[] file = upload(9000, "7");
        assertArrayEquals(file, device.screens.get(7));
        assertEquals(7, device.currentScreenId);
        assertEquals(Integer.valueOf(100), viewModel.progressData.getValue().getData());
        assertTrue(viewModel.progressData.getValue().isSuccess());
        assertTrue("progress between 0 and 100: " + progress, progress.stream().anyMatch(p -> p > 0 && p < 100));
        // The screen list is refreshed after the upload has stopped, so id 7 can appear later than
        // the stopped state.
        waitUntil(() -> viewModel.existingScreenIds.contains(7));
    }

    @Test
    public void aSegmentFailingItsCrcIsSentAgainFromItsStart() throws IOException {
        // The simulated device spoils the chunk starting at this byte offset, chunk 20, so that
        // segment fails its CRC; the stored file can only match if the segment is sent again from
        // its first byte.
        device.corruptChunkAt = 20 * SimulatedScreenDevice.CHUNK_UNIT;
        byte[] file = upload(9000, "8");
        assertArrayEquals(file, device.screens.get(8));
    }

    @Test
    public void aResendPastSixtyFourKilobytesRestartsAtThatOffset() throws IOException {
        // The spoiled chunk is 296 chunk units in, past the 64 KiB mark, and the file is 17 whole
        // segments plus a 1000-byte tail; matching bytes show the resend started at the failing
        // segment's offset.
        device.corruptChunkAt = 296 * SimulatedScreenDevice.CHUNK_UNIT;
        byte[] file = upload(17 * SimulatedScreenDevice.SEGMENT_UNIT + 1000, "9");
        assertArrayEquals(file, device.screens.get(9));
    }

    @Test
    public void anIdAlreadyOnTheDeviceOrAFullDeviceIsRefused() throws IOException {
        upload(500, "1");
        waitUntil(() -> viewModel.existingScreenIds.contains(1));
        File file = write(500);
        viewModel.transferScreenInfo(app, MAC, file.getPath(), "1");
        // idle() alone is enough before both checks, so each refusal is reported without waiting
        // on the writer thread.
        idle();
        assertEquals(app.getString(R.string.string_lively_exist), viewModel.progressData.getValue().getMessage());

        upload(500, "2");
        // Once the view model counts two screens, the test expects id 3 to be refused as full with
        // code -1.
        waitUntil(() -> viewModel.screenCount == 2);
        viewModel.transferScreenInfo(app, MAC, file.getPath(), "3");
        idle();
        assertEquals(app.getString(R.string.string_lively_full), viewModel.progressData.getValue().getMessage());
        assertEquals(-1, viewModel.progressData.getValue().getCode());
    }

    @Test
    public void deleteRemovesTheScreenAndReportsIt() throws IOException {
        upload(500, "5");
        // transferResult turns true once the delete is done; deleting id 6, which was never
        // uploaded, must turn it false.
        viewModel.deleteLivelyScreen(MAC, "5");
        waitUntil(() -> Boolean.TRUE.equals(viewModel.transferResult.getValue()));
        assertTrue(device.screens.isEmpty());
        waitUntil(() -> viewModel.existingScreenIds.isEmpty());

        viewModel.deleteLivelyScreen(MAC, "6");
        waitUntil(() -> Boolean.FALSE.equals(viewModel.transferResult.getValue()));
    }

    @Test
    public void aRequestForAGoneDeviceDoesNotHoldUpTheNext() throws InterruptedException {
        // The set-up's list request has ended its write.
        Thread.sleep(100);
        // The GONE request sits between two requests for the connected device; the test passes
        // only if the write for id 4 still reaches the device afterwards.
        BleManager2.getInstance().getDeviceLivelyScreenList(MAC);
        BleManager2.getInstance().setLivelyScreenId(GONE, 3);
        BleManager2.getInstance().setLivelyScreenId(MAC, 4);
        waitUntil(() -> device.currentScreenId == 4);
    }

    @Test
    public void aFileThatCannotBeReadEndsTheTransferAndTheNextOneRuns() throws IOException {
        // A missing file stops the transfer at once; uploading id 7 straight after shows that the
        // failed transfer does not keep the next one from running.
        viewModel.transferScreenInfo(app, MAC, new File(app.getCacheDir(), "missing.bin").getPath(), "7");
        idle();
        assertEquals(DeviceLivelyWallPaperViewModel.STATE_STOPPED, viewModel.progressData.getValue().getState());
        byte[] file = upload(500, "7");
        assertArrayEquals(file, device.screens.get(7));
    }

    @Test
    public void aWallpaperInChunksOfTheDefaultMtuIsQueuedWhole() throws IOException {
        // 320 x 320 pixels of two bytes, in chunks of 23 - 3 - 11 bytes.
        File file = write(320 * 320 * 2);
        // GONE never answers, so the transfer-unit event is published here by hand; sentBytes is
        // read right after publish, with no looper pumping, and must already equal the whole
        // 204800-byte file.
        viewModel.transferScreenInfo(app, GONE, file.getPath(), "4");
        ScreenEvent unit = new ScreenEvent();
        unit.eventType = ScreenEvent.TYPE_TRANSFER_UNIT;
        unit.macAddress = GONE;
        unit.maxFileLength = 9;
        unit.segmentUnit = SimulatedScreenDevice.SEGMENT_UNIT;
        NotificationCenter.defaultCenter().publish(unit);
        assertEquals(file.length(), viewModel.sentBytes);
    }

    private byte[] upload(int size, String screenId) throws IOException {
        File file = write(size);
        // The earlier stopped Resource is kept so the wait below needs a new instance rather than
        // accepting the stopped one left by a previous upload.
        Resource<Integer> before = viewModel.progressData.getValue();
        viewModel.transferScreenInfo(app, MAC, file.getPath(), screenId);
        waitUntil(() -> viewModel.progressData.getValue() != before
                && viewModel.progressData.getValue().getState() == DeviceLivelyWallPaperViewModel.STATE_STOPPED);
        // Returns the bytes as written, for comparison with what the device stored.
        return com.blankj.utilcode.util.FileIOUtils.readFile2BytesByChannel(file);
    }

    private File write(int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding with the size makes equal sizes give equal bytes: both 500-byte files in the
        // refusal test hold the same content.
        new Random(size).nextBytes(bytes);
        File file = File.createTempFile("wallpaper", ".bin", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while BleManager2's writer thread works, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // Gives up after 60 seconds of wall time. Each pass moves the main looper's clock on by 10
        // ms, running posted and delayed tasks, then sleeps 2 ms of real time so the writer thread
        // can progress.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
