/*
 * Robolectric tests of the Lx home page and the screens it opens. Each test starts from a launched
 * main activity whose simulated Lx device has been linked through the connect screen, then drives
 * the page's views. Every test checks what the page shows and what the simulated device records:
 * battery text, ANC mode, name, key choice and EQ gains. Setup runs in a fixed order: range,
 * launch, connect screen, link, then a looper step before the fragment lookup. Teardown clears the
 * static chip value and battery count that outlive a test. Helpers read toasts, confirm input
 * dialogs, take the next started intent and scroll list entries into view.
 */
package com.beltelio.yiquapp.screenview.home.lx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.screenview.home.Earbuds;
import com.beltelio.yiquapp.screenview.home.NoneDeviceFragment;
import com.beltelio.yiquapp.screenview.home.lx.connect.LxConnectActivity;
import com.beltelio.yiquapp.screenview.home.lx.equalizer.LxEqualizerActivity;
import com.beltelio.yiquapp.screenview.home.lx.search.LxSearchDeviceActivity;
import com.beltelio.yiquapp.screenview.home.lx.setting.LxKeySettingActivity;
import com.beltelio.yiquapp.screenview.main.MainActivity;
import com.beltelio.yiquapp.utils.EqCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import contentserver.ContentServer;
import unnamed.DeviceRepository;
import unnamed.DeviceSupportConfig;
import unnamed.HomeViewModel;
import unnamed.LxDeviceImpl;
import unnamed.LxTestDevice;
import unnamed.SimulatedLxDevice;

@RunWith(RobolectricTestRunner.class)
public class LxHomeFragmentTest {
    /**
     * The device the app is linked to, found by address after launch; tests change its power,
     * silence and gains, and read back the mode, gains, name, keys and ringing the app wrote to
     * it.
     */
    private SimulatedLxDevice device;
    /**
     * The fragment found in the tab container after the link; tests reach its views and dialogs
     * through its fields.
     */
    private LxHomeFragment home;
    private MainActivity main;

    /** From the start, connects the device as the device manager does; home switches to it. */
    @Before
    public void showHomeOfConnectedDevice() throws Exception {
        // Done before the launch; the device object itself is looked up only after the launch.
        LxTestDevice.inRange();
        // The chip value is static and outlives a test, so it is cleared here as well as in
        // teardown.
        HomeViewModel.connectEarbudsChip.setValue(null);
        main = (MainActivity) StartApp.launch();
        // The start put its own simulated device in range.
        device = SimulatedLxDevice.find(LxTestDevice.ADDRESS);
        // The connect screen is opened with the address as an extra before the link is made.
        StartApp.startActivity(new Intent(RuntimeEnvironment.getApplication(), LxConnectActivity.class)
                .putExtra(LxConnectActivity.EXTRA_ADDRESS, LxTestDevice.ADDRESS));
        LxTestDevice.connect();
        // Gives the main looper 200 ms of posted work after the link, so home has switched before
        // the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home = (LxHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_container);
    }

    @After
    public void dropChip() {
        HomeViewModel.connectEarbudsChip.setValue(null);
        // The project's battery count is static: later tests start without the single battery.
        DeviceSupportConfig.powerNum = 0;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The text of the last toast (the toast library shows it as text or in its own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with no custom view keeps its text in ShadowToast; one with a view holds it in
        // that view's android.R.id.message TextView.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types into the shown input dialog and confirms. */
    private static void confirm(Dialog dialog, String input) {
        // Null skips typing, so the same helper confirms dialogs that have no input field, such as
        // the unbind dialog.
        if (input != null) {
            ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(input);
        }
        dialog.findViewById(R.id.tv_dialog_input_right).performClick();
        // Runs the click's posted work so the toast, rename or unbind is visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsNameAndBatteryPerSideAndSavesTheDevice() {
        assertEquals("Lx Buds", text(home.viewBinding.tvTitleName));
        assertEquals("Lx Buds", text(home.viewBinding.homeContent.deviceName));
        assertEquals("80%", text(home.viewBinding.homeContent.tvBatteryLeftValue));
        assertEquals("70%", text(home.viewBinding.homeContent.tvBatteryRightValue));
        assertEquals("60%", text(home.viewBinding.homeContent.tvBatteryBoxValue));
        assertEquals(View.VISIBLE, home.viewBinding.homeContent.leftBatteryLayout.getVisibility());
        assertEquals(View.VISIBLE, home.viewBinding.homeContent.rightBatteryLayout.getVisibility());
        assertEquals(View.VISIBLE, home.viewBinding.homeContent.boxBatteryLayout.getVisibility());
        // Linking also saved the device: its stored row is found by address and its type checked.
        assertEquals(6, DeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao()
                .getDeviceByAddress(LxTestDevice.ADDRESS).getType());

        // NO_POWER on the right side shows "?" once the 5 s refresh has run.
        device.setPower(40, SimulatedLxDevice.NO_POWER, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("40%", text(home.viewBinding.homeContent.tvBatteryLeftValue));
        assertEquals("?", text(home.viewBinding.homeContent.tvBatteryRightValue));

        // Each 5 s refresh shows the reading once, and a report reaches the page once.
        int[] shown = {0};
        // The one-element array lets the anonymous watcher change a counter the test reads
        // afterward.
        home.viewBinding.homeContent.tvBatteryLeftValue.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // 15 s covers three 5 s refreshes, so three text changes, even though each writes the same
        // "40%".
        assertEquals(3, shown[0]);
        device.setPower(35, 70, 30);
        shadowOf(Looper.getMainLooper()).idle();
        // A new report updates the text at once, without waiting for a refresh: 3 becomes 4.
        assertEquals(4, shown[0]);
    }

    @Test
    public void theVolumeBarSetsALevelOfThePhonesOwnScale() {
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The phone's music stream is given a maximum of 25, so the expected level shows whether
        // the bar is scaled to the phone's range.
        shadowOf(audio).setStreamMaxVolume(25);
        SeekBar bar = home.viewBinding.homeContent.seekBar;
        bar.setProgress(100);
        // The level is applied when tracking stops, so the listener is called by hand after
        // setProgress; progress 100 must give the stream's maximum of 25.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(25, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aSingleBatteryDeviceShowsItsOneLevelAlone() throws Exception {
        // A device of the single-battery project 6658-8229 takes the link.
        new SimulatedLxDevice("12:34:56:78:9A:BD", "Lx Solo").setPower(SimulatedLxDevice.NO_POWER, 55, SimulatedLxDevice.NO_POWER);
        // A slow network: the content server answers nothing while it reads an unfinished request,
        // so the reading, and the case label's 200 ms step after it, come before the project info.
        try (Socket held = new Socket("127.0.0.1", URI.create(ContentServer.start()).getPort())) {
            // The request line has no ending blank line, so the server keeps reading and sends no
            // answer while the socket stays open.
            held.getOutputStream().write("GET /api/ HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII));
            // Gives the server time to accept the held connection before the device is bonded.
            Thread.sleep(200);
            DeviceRepository.getInstance().bondDevice(new LxDeviceImpl("12:34:56:78:9A:BD", 6658, 8229));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // After 1.5 s of looper time the project info is still stuck, so the single battery
            // count is not yet set.
            assertEquals(0, DeviceSupportConfig.powerNum);
        }
        // Closing the socket lets the server answer; the test waits until the count becomes 1.
        Earbuds.await(() -> DeviceSupportConfig.powerNum == 1);
        // The next refresh shows the reading again, now in the case label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5200));
        assertEquals(View.GONE, home.viewBinding.homeContent.leftBatteryLayout.getVisibility());
        assertEquals(View.GONE, home.viewBinding.homeContent.rightBatteryLayout.getVisibility());
        assertEquals(View.VISIBLE, home.viewBinding.homeContent.boxBatteryLayout.getVisibility());
        assertEquals("55%", text(home.viewBinding.homeContent.tvBatteryBoxValue));
    }

    @Test
    public void ancButtonsChangeTheModeAndAnUnansweredOneShowsTimeout() {
        home.viewBinding.homeContent.clAncOn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ANC on button sets mode 1 on the device and marks its label in the selected color.
        assertEquals(1, device.ancMode);
        int selected = RuntimeEnvironment.getApplication().getColor(R.color.home_text_bg);
        assertEquals(selected, home.viewBinding.homeContent.tvAncOn.getCurrentTextColor());

        // A silent device answers nothing: after 10 s the mode is still 1 and the timeout toast
        // shows.
        device.silent = true;
        home.viewBinding.homeContent.clAncTrans.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, device.ancMode);
        assertEquals("The device did not answer", toast());
    }

    @Test
    public void renameChecksTheNameThenRenamesTheDevice() {
        // The Rename label opens the dialog (LxHomeBoxTest taps the name).
        home.viewBinding.homeContent.updateDeviceName.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = home.inputTextDialog.getDialog();
        // The input is 31 ASCII bytes, over the 20-byte limit; the dialog stays open, so the same
        // dialog takes the next two inputs.
        confirm(dialog, "a name longer than twenty bytes");
        assertEquals("The name may take at most 20 bytes", toast());
        confirm(dialog, "Lx Buds");
        // The current name is refused as unchanged before any rename is sent.
        assertEquals("The name is unchanged", toast());
        confirm(dialog, "New Buds");
        // A new name reaches both the device and the page title.
        assertEquals("New Buds", device.name);
        assertEquals("New Buds", text(home.viewBinding.tvTitleName));
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
    }

    @Test
    public void unbindResetsAndDropsTheDeviceAndForgetsSavedDevices() {
        // A non-zero gain lets the test see that unbinding reset the device's EQ to 0.
        device.eqGains[0] = 4;
        home.viewBinding.homeContent.clearHistory.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unbind dialog is confirmed without typing anything.
        confirm(home.unbindingDialog.getDialog(), null);
        assertEquals(0, device.eqGains[0]);
        assertEquals(false, device.isConnected());
        assertNull(DeviceRepository.getInstance().getActiveDevice().getValue());
        // After unbinding the repository has no active device and its connection state reports
        // status 0.
        assertEquals(0, DeviceRepository.getInstance().getDeviceConnectionState().getValue().getStatus());
        assertTrue(DeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao()
                .getDeviceBeanList().isEmpty());
        // The no-device page comes back.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof NoneDeviceFragment);
    }

    private static Intent nextStarted() {
        // Idling first lets a click's posted startActivity be recorded before the application's
        // next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void findAndKeyRowsOpenScreensThatDriveTheDevice() {
        home.viewBinding.homeContent.clFind.performClick();
        LxSearchDeviceActivity find = (LxSearchDeviceActivity) StartApp.startActivity(nextStarted());
        find.binding.btnSearch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(device.ringing);

        home.viewBinding.homeContent.clSetting.performClick();
        LxKeySettingActivity keys = (LxKeySettingActivity) StartApp.startActivity(nextStarted());
        // The second key row opens a chooser; clicking its item 3 stores 3 in the device's key
        // entry at index 2.
        keys.binding.layoutKeys.getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, (int) device.keys.get(2));
    }

    /** The entry at position on the laid-out screen, scrolled to as a user would; it must show. */
    private static View item(RecyclerView list, int position) {
        // Scrolling then idling lays the entry out, so its view holder exists and the click lands
        // on a view shown on screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(item.getGlobalVisibleRect(new Rect()));
        return item;
    }

    @Test
    public void equalizerAppliesTwoPresetsAndACustomCurveThatTheDeviceReportsBack() {
        // A clone, so the test's later changes to the device's gains leave the shared rock table
        // untouched.
        device.eqGains = EqCacheUtil.EQ_GAINS_ROCK.clone();
        home.viewBinding.homeContent.clEq.performClick();
        Intent open = nextStarted();
        // The EQ screen gets the device address under this extra key.
        assertEquals(LxTestDevice.ADDRESS, open.getStringExtra("lx_key_search_device_addr"));
        LxEqualizerActivity activity = (LxEqualizerActivity) StartApp.startActivity(open);
        shadowOf(Looper.getMainLooper()).idle();
        // The device's rock curve (model 3) is the third of the presets 1-9.
        assertTrue(activity.eqAdapter.getItem(2).isCustom());

        // Entry 1 is Pop: the device gets the Pop table and mode 2, and the band mask covers the
        // sliders.
        item(activity.binding.rvEqPreset, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pop", activity.binding.tvCurrentEq.getText().toString());
        assertArrayEquals(EqCacheUtil.EQ_GAINS_POP, device.eqGains);
        assertEquals(2, device.eqMode);
        assertTrue(activity.eqAdapter.getItem(1).isCustom());
        assertEquals(View.VISIBLE, activity.binding.viewBandMask.getVisibility());

        // With a preset marked, the next one can still be chosen.
        item(activity.binding.rvEqPreset, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Classical", activity.binding.tvCurrentEq.getText().toString());
        assertArrayEquals(EqCacheUtil.EQ_GAINS_CLASSIC, device.eqGains);

        // Entry 8 is the custom entry: choosing it removes the mask so the band sliders can move.
        item(activity.binding.rvEqPreset, 8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.binding.viewBandMask.getVisibility());
        SeekBar band = item(activity.binding.rvEqBand, 0).findViewById(R.id.sb_gain);
        band.setProgress(20);
        // setProgress alone does not count as a user change, so the listener is called with
        // fromUser true; progress 20 becomes gain 8 on band 0.
        shadowOf(band).getOnSeekBarChangeListener().onProgressChanged(band, 20, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, device.eqGains[0]);
        // The device reports the curve back: it matches no preset, so the custom entry holds it.
        assertEquals(8, activity.eqAdapter.getItem(8).getGains()[0]);
        assertTrue(activity.eqAdapter.getItem(8).isCustom());
        assertEquals(View.VISIBLE, activity.binding.btnReset.getVisibility());

        // Reset sets all ten band gains on the device to 0.
        activity.binding.btnReset.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[10], device.eqGains);

        // Choosing the custom entry while it holds a curve of its own: custom (model 9), sliders free.
        band = item(activity.binding.rvEqBand, 0).findViewById(R.id.sb_gain);
        band.setProgress(20);
        shadowOf(band).getOnSeekBarChangeListener().onProgressChanged(band, 20, true);
        shadowOf(Looper.getMainLooper()).idle();
        item(activity.binding.rvEqPreset, 8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Custom", activity.binding.tvCurrentEq.getText().toString());
        assertEquals(View.GONE, activity.binding.viewBandMask.getVisibility());
        // With its own curve held, the custom entry sends mode 9 and leaves the sliders unmasked.
        assertEquals(9, device.eqMode);
        // The sliders moved copies: the presets' own tables stay as they were.
        assertArrayEquals(new byte[10], EqCacheUtil.EQ_GAINS_DEFAULT);
    }
}
