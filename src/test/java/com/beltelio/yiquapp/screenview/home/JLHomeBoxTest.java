/*
 * Tests the home tab of a connected box by clicking its views and checking the results on a
 * SimulatedBox that answers the app's BLE requests. Before each test, startWithConnectedBox points
 * the app at a local content server, bonds an RCSP device with tws off, builds the box on the same
 * address, connects it and then launches the app. settle alternates main-looper time with
 * box.drain, and each action is followed by it so that requests and replies can go back and forth.
 * stop detaches the app-wide connectEarbudsChip from this activity and closes the box's BLE link,
 * so the next test starts with no link.
 */
package com.beltelio.yiquapp.screenview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.SimulatedEarbud;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.device.SimulatedBox;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import contentserver.ContentServer;
import unnamed.BleManager;
import unnamed.FragmentJlHomeBinding;
import unnamed.HomeViewModel;

/** The home tab of a box: an RCSP device that is not earbuds, driven over BleManager. */
@RunWith(RobolectricTestRunner.class)
public class JLHomeBoxTest {
    /**
     * Answers the app's BLE traffic and records what was written to it (volume, ancMode, name,
     * resets), which the assertions read.
     */
    private SimulatedBox box;
    private FragmentActivity main;
    private FragmentJlHomeBinding binding;

    @Before
    public void startWithConnectedBox() throws Exception {
        // The server has to be running before launch, so that the app's network requests have
        // somewhere to go.
        OkhttpClientManager.setBaseUrl(ContentServer.start());
        Earbuds.bond("Box");
        // tws is cleared on the bonded RCSP record before the box and the saved connection exist,
        // so the app treats this address as a box rather than as a pair of earbuds.
        RCSPController.getInstance().earbud(Earbuds.ADDRESS).tws = false;
        box = new SimulatedBox(Earbuds.ADDRESS, "Box", "C0:11:22:33:44:66");
        // Mode 2 is where the box starts, so the transparency button should be the highlighted one
        // when the first test looks.
        box.ancMode = 2;
        // The zero batteries passed here are not what the tab shows: the asserted 100, 90 and 60
        // percent can only come from the box over BLE.
        SimulatedEarbud.connectSaved("Box", 0, 0, 0);
        main = (FragmentActivity) StartApp.launch();
        // The first fragment after launch is the home tab; its view binding is what the tests
        // click and read.
        binding = ((JLHomeFragment) main.getSupportFragmentManager().getFragments().get(0)).viewBinding;
        settle();
    }

    @After
    public void stop() {
        HomeViewModel.connectEarbudsChip.removeObservers(main);
        ContentServer.stop();
        BleManager.getInstance(main, box.device).disconnectBle();
    }

    private void settle() {
        // Each round first runs one second of queued main-looper work, which may write to the box,
        // and then lets the box answer. A chain of requests and replies longer than four rounds
        // would not finish within one call.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            box.drain();
        }
    }

    /** The box's latest BLE link is closed. */
    private boolean boxLinkClosed() {
        // Each connection adds one GATT to the shadow device's list. The last one is the current
        // link, and at least one must exist or get throws.
        List<BluetoothGatt> links = shadowOf(box.device).getBluetoothGatts();
        return shadowOf(links.get(links.size() - 1)).isClosed();
    }

    private View dialog(String tag) {
        // Fails with a NullPointerException if no dialog with that tag is showing, so the tag also
        // checks that the expected dialog is open.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void showsTheBoxBatteryAndVolumeAndTheControlsSetThem() {
        assertEquals("100%", binding.includeDevice.tvBatteryLeftValue.getText().toString());
        assertEquals("90%", binding.includeDevice.tvBatteryRightValue.getText().toString());
        assertEquals("60%", binding.includeDevice.tvBatteryBoxValue.getText().toString());
        assertEquals(50, binding.includeDevice.seekBar.getProgress());

        SeekBar bar = binding.includeDevice.seekBar;
        // Setting the progress alone does not fire the stop-tracking callback, so it is called by
        // hand, as when a finger lets go.
        bar.setProgress(75);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
        // From 50 percent the bar is released at 75, and the box ends up on volume level 12.
        assertEquals(12, box.volume);

        // The noise-control panel shows the box's mode; each button sets the box's.
        assertEquals(View.VISIBLE, binding.includeDevice.clAnc.getVisibility());
        // The highlight colour, compared against the text colour of the mode's label.
        int selected = main.getColor(R.color.login_text_bg);
        assertEquals(selected, binding.includeDevice.tvAncTrans.getCurrentTextColor());
        binding.includeDevice.clAncOn.performClick();
        settle();
        assertEquals(1, box.ancMode);
        binding.includeDevice.clAncOff.performClick();
        settle();
        assertEquals(0, box.ancMode);
        binding.includeDevice.clAncTrans.performClick();
        settle();
        assertEquals(2, box.ancMode);
    }

    @Test
    public void renameWritesTheNameToTheBoxThenDropsBothLinks() throws Exception {
        // Each time, the box's reply closes the RCSP and the BLE link; then the box connects again.
        for (int i = 1; i <= 5; i++) {
            // The binding is fetched again each round from the fragment now in the tab container,
            // since the earlier one may belong to a fragment from before the reconnect.
            binding = ((JLHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_container)).viewBinding;
            binding.includeDevice.updateDeviceName.performClick();
            settle();
            ((EditText) dialog("input_text_dialog").findViewById(R.id.et_dialog_input)).setText("Box " + i);
            dialog("input_text_dialog").findViewById(R.id.tv_dialog_input_right).performClick();
            settle();
            // Confirming the restart question is what sends the name; the box's reply should then
            // drop both the RCSP link and the BLE link.
            dialog("reboot_notify").findViewById(R.id.tv_dialog_notify_bottom_right).performClick();
            settle();
            // Polls because the disconnect is not reached by the looper alone.
            Earbuds.await(() -> !RCSPController.getInstance().isDeviceConnected());
            assertEquals("Box " + i, box.name);
            assertFalse(RCSPController.getInstance().isDeviceConnected());
            assertTrue(boxLinkClosed());
            // Connects again so the next round starts from a connected box, just as the setup did.
            SimulatedEarbud.connectSaved("Box", 0, 0, 0);
            settle();
        }
    }

    @Test
    public void unbindResetsTheBoxAndDisconnects() throws Exception {
        // Volume is moved off its starting level so the check after the reset proves the reset
        // restored 8.
        box.volume = 3;
        binding.includeDevice.clearHistory.performClick();
        settle();
        dialog("clear_dialog").findViewById(R.id.tv_dialog_input_right).performClick();
        settle();
        Earbuds.await(() -> !RCSPController.getInstance().isDeviceConnected());
        // Exactly one reset, even though unbinding also closes the link.
        assertEquals(1, box.resets);
        assertEquals(8, box.volume);
        assertTrue(boxLinkClosed());
        assertFalse(RCSPController.getInstance().isDeviceConnected());
    }
}
