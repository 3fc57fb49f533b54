/*
 * Tests the home tab for connected RCSP earbuds by working its controls and checking both the
 * views and the fields of the controller's Earbud record. Before each test, the content server
 * starts, the earbuds are bonded with volume 8 of 32 and batteries 80, 70 and 50, the app is
 * launched, and the test waits until the network reply enables renaming. Tests that launch the app
 * a second time detach the first activity from the app-wide connectEarbudsChip themselves.
 * stopServer does the same for the current activity, stops the server and clears the controller,
 * so no connection or chip is left for the next test.
 */
package com.beltelio.yiquapp.screenview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.SimulatedEarbud;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.screenview.home.equalizer.EqualizerActivity;
import com.beltelio.yiquapp.screenview.home.manage.DeviceManagerActivity;
import com.beltelio.yiquapp.screenview.home.scan.AddDeviceActivity;
import com.beltelio.yiquapp.screenview.home.scan.EarphoneConnectActivity;
import com.beltelio.yiquapp.screenview.home.search.SearchDeviceActivity;
import com.beltelio.yiquapp.screenview.home.setting.KeySettingActivity;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;
import unnamed.DeviceSupportConfig;
import unnamed.FragmentJlHomeBinding;
import unnamed.HomeViewModel;

/**
 * Each test begins in startWithConnectedEarbuds with the earbuds already connected and the home
 * page showing them.
 */
@RunWith(RobolectricTestRunner.class)
public class JLHomeFragmentTest {

    /**
     * The simulated earbud behind the controller. Tests set its fields before an action and read
     * them afterwards to see what the app wrote.
     */
    private RCSPController.Earbud earbud;
    private FragmentActivity main;
    private JLHomeFragment home;
    private FragmentJlHomeBinding binding;

    @Before
    public void startWithConnectedEarbuds() throws Exception {
        OkhttpClientManager.setBaseUrl(ContentServer.start());
        Earbuds.bond("Buds Pro");
        earbud = RCSPController.getInstance().earbud(Earbuds.ADDRESS);
        // With maxVol 32, volume 8 should show as 8/32 = 25 on the bar, which the first test
        // asserts.
        earbud.volume = 8;
        earbud.maxVol = 32;
        SimulatedEarbud.connectSaved("Buds Pro", 80, 70, 50);
        main = (FragmentActivity) StartApp.launch();
        home = (JLHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        binding = home.viewBinding;
        // The rename button's visibility depends on this flag, which only arrives with the
        // server's reply on another thread, so plain idling would not be enough.
        Earbuds.await(() -> DeviceSupportConfig.supportEditName);
    }

    @After
    public void stopServer() throws Exception {
        // The chip is one LiveData for the whole app; this test's main screen stops following it.
        HomeViewModel.connectEarbudsChip.removeObservers(main);
        ContentServer.stop();
        Earbuds.reset();
    }

    @Test
    public void showsNameBatteryAndVolumeAndTheBarSetsTheEarbudVolume() throws Exception {
        assertEquals("Buds Pro", binding.tvDeviceName.getText().toString());
        assertEquals("Buds Pro", binding.includeDevice.deviceName.getText().toString());
        assertEquals("80%", binding.includeDevice.tvBatteryLeftValue.getText().toString());
        assertEquals("70%", binding.includeDevice.tvBatteryRightValue.getText().toString());
        assertEquals("50%", binding.includeDevice.tvBatteryBoxValue.getText().toString());
        // 8 of a maximum of 32 gives 25 percent.
        assertEquals(25, binding.includeDevice.seekBar.getProgress());
        assertEquals(View.VISIBLE, binding.includeDevice.updateDeviceName.getVisibility());
        // The picture of the earbuds' project on the content server.
        Earbuds.await(() -> StartApp.showsPicture(binding.includeDevice.ivEarbuds));
        // The picture loads asynchronously, so the wait above has to come before this check.
        assertTrue(StartApp.showsPicture(binding.includeDevice.ivEarbuds));
    }

    private void release(int progress) {
        SeekBar bar = binding.includeDevice.seekBar;
        // setProgress does not call onStopTrackingTouch, and the app acts on release, so both are
        // needed. Idling afterwards runs the write that release posts.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Earbuds.idle();
    }

    @Test
    public void theBarSetsTheEarbudsVolumeOrWithVolumeSyncThePhones() {
        // Without volume sync the bar's percentage is a level of the earbuds' own scale.
        release(75);
        // 75 percent of 32 levels is 24.
        assertEquals(24, earbud.volume);

        // With volume sync the bar sets the phone's media volume, which the earbuds follow.
        earbud.volumeSync = true;
        // 100 percent now moves the phone's music stream to its maximum. The device info reports
        // 32 as a result, while earbud.volume keeps the 24 from before, because the bar did not
        // write to it.
        release(100);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(32, RCSPController.getInstance().getDeviceInfo().getVolume());
        assertEquals(24, earbud.volume);
    }

    @Test
    public void ancButtonsSwitchTheModeAndItsHighlight() {
        assertEquals(View.VISIBLE, binding.includeDevice.clAnc.getVisibility());
        binding.includeDevice.clAncOn.performClick();
        Earbuds.idle();
        // Mode 1 is the ANC-on button's mode and 2 is transparency's; each click also moves the
        // highlight to the clicked label.
        assertEquals(1, earbud.currentMode);
        int selected = main.getColor(R.color.login_text_bg);
        assertEquals(selected, binding.includeDevice.tvAncOn.getCurrentTextColor());
        binding.includeDevice.clAncTrans.performClick();
        Earbuds.idle();
        assertEquals(2, earbud.currentMode);
        assertEquals(selected, binding.includeDevice.tvAncTrans.getCurrentTextColor());
        // The highlight leaves the previous button, so only one label has the selected colour.
        assertFalse(selected == binding.includeDevice.tvAncOn.getCurrentTextColor());
    }

    private void enterName(String name) {
        // Looks the input dialog up again by tag on every call, since a new name opens a new
        // dialog.
        View dialog = ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("input_text_dialog")).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(name);
        // The right-hand button confirms the entry; idling afterwards lets any toast or follow-up
        // dialog appear.
        dialog.findViewById(R.id.tv_dialog_input_right).performClick();
        Earbuds.idle();
    }

    @Test
    public void renameRejectsEmptyAndSameNamesAndWritesANewOne() {
        binding.includeDevice.updateDeviceName.performClick();
        Earbuds.idle();
        // An empty name and the current name are each refused with their own toast, and neither
        // reaches the earbud.
        enterName("");
        assertEquals(main.getString(R.string.tip_empty_device_name), ShadowToast.getTextOfLatestToast());
        enterName("Buds Pro");
        assertEquals(main.getString(R.string.tip_same_device_name), ShadowToast.getTextOfLatestToast());
        enterName("Buds Max");
        // The page title changes at once, before the restart question has been answered.
        assertEquals("Buds Max", binding.tvDeviceName.getText().toString());
        // Closed with back, the restart question comes again for the next name, and keeps that one.
        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("reboot_notify")).getDialog().cancel();
        // After the question is cancelled, the earbud keeps its old name; only the confirmed
        // restart below writes the new one.
        Earbuds.idle();
        binding.includeDevice.updateDeviceName.performClick();
        Earbuds.idle();
        enterName("Buds Air");

        View reboot = ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("reboot_notify")).getDialog().getWindow().getDecorView();
        assertEquals("The new name takes effect after the earbuds restart. Restart them now?",
                ((android.widget.TextView) reboot.findViewById(R.id.tv_dialog_notify_message)).getText().toString());
        reboot.findViewById(R.id.tv_dialog_notify_bottom_right).performClick();
        Earbuds.idle();
        // The confirmed name reaches both the earbud and the saved device row for this address.
        assertEquals("Buds Air", earbud.name);
        assertEquals("Buds Air", DeviceInfoDatabase.getDatabase(main).deviceInfoDao().getDeviceByAddress(Earbuds.ADDRESS).getDeviceName());
    }

    @Test
    public void unbindForgetsTheEarbudsAndLeavesTheirHomeTab() throws Exception {
        // Unbinding goes through a confirmation dialog tagged clear_dialog.
        binding.includeDevice.clearHistory.performClick();
        Earbuds.idle();
        View dialog = ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("clear_dialog")).getDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_dialog_input_right).performClick();
        Earbuds.await(() -> !RCSPController.getInstance().isDeviceConnected());
        assertFalse(RCSPController.getInstance().isDeviceConnected());
        // The device list is expected to be empty afterwards, not just to lack this one device.
        assertTrue(DeviceInfoDatabase.getDatabase(main).deviceInfoDao().getDeviceBeanList().isEmpty());
        assertFalse(home.isAdded());
        // Without a device left, the tab container switches to NoneDeviceFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof NoneDeviceFragment);

        // The page's RCSP events went with it: the earbuds connecting again leave its views alone.
        binding.includeDevice.seekBar.setProgress(0);
        RCSPController.getInstance().connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Earbuds.ADDRESS));
        Earbuds.await(() -> RCSPController.getInstance().isDeviceConnected());
        assertEquals(0, binding.includeDevice.seekBar.getProgress());
    }

    /** Picks the scanned device with this name in Add device, opened from the home page; returns its connect page. */
    private EarphoneConnectActivity pick(String name) {
        // Goes through the home page's add button, using click to take the started intent.
        AddDeviceActivity add = (AddDeviceActivity) StartApp.startActivity(click(binding.ivAddDevice));
        ListView list = add.findViewById(R.id.device_list);
        // Every row with a matching name is clicked; if no row matches, no connect page is
        // started.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
            }
        }
        return (EarphoneConnectActivity) StartApp.startActivity(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void aSecondPairFailsOutOfRangeAndOnceConnectedKeepsItsOwnNameAndBatteries() throws Exception {
        String second = "00:11:22:AA:BB:DD";
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(second)).setName("Buds Two");
        // Makes the second pair visible to the scan so that Add device lists it, even though
        // nothing is bonded at that address yet.
        StartApp.advertise(second, 1, 4660, 8229);
        // Out of range, the pick fails and its page closes, though the first pair is connected.
        EarphoneConnectActivity failed = pick("Buds Two");
        Earbuds.idle();
        assertEquals(main.getString(R.string.dev_connect_fail), failed.binding.tvConnectState.getText().toString());
        assertTrue(failed.isFinishing());

        // Bonding now lets the second pick connect. The battery values are set before the pick so
        // the home page has something new to show.
        SimulatedEarbud.bond(second, "Buds Two");
        RCSPController.Earbud two = RCSPController.getInstance().earbud(second);
        two.leftBattery = 60;
        two.rightBattery = 40;
        EarphoneConnectActivity connect = pick("Buds Two");
        // The home page reads the connected pair again at its next poll, ten seconds on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(connect.isFinishing());
        assertEquals("Buds Two", binding.tvDeviceName.getText().toString());
        assertEquals("60%", binding.includeDevice.tvBatteryLeftValue.getText().toString());
        assertEquals("40%", binding.includeDevice.tvBatteryRightValue.getText().toString());

        // Started again, the app shows the second pair; the device manager lists both under their own names.
        FragmentActivity first = main;
        // A fresh launch checks that the second pair is now the one the app starts with, not only
        // what the old page showed.
        main = (FragmentActivity) StartApp.launch();
        // The first activity stops following the shared chip, so later chip values reach only the
        // new page.
        HomeViewModel.connectEarbudsChip.removeObservers(first);
        binding = ((JLHomeFragment) main.getSupportFragmentManager().getFragments().get(0)).viewBinding;
        Earbuds.idle();
        assertEquals("Buds Two", binding.tvDeviceName.getText().toString());
        assertEquals("60%", binding.includeDevice.tvBatteryLeftValue.getText().toString());
        // The device manager is started with the intent the button sends; idling then lays out its
        // rows.
        RecyclerView rows = StartApp.startActivity(click(binding.ivDeviceManager)).findViewById(R.id.rv_device_list);
        Earbuds.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows not laid out, so this relies
            // on both rows fitting on screen.
            names.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_history_device_name)).getText().toString());
        }
        // The expected order puts the first pair before the second.
        assertEquals(Arrays.asList("Buds Pro", "Buds Two"), names);
    }

    /** A finger's tap: the view is pressed when it clicks. */
    private static void tap(View view) {
        // Down and up use the same timestamp at point (1, 1) inside the view, so the gesture
        // counts as a short tap rather than a long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Earbuds.idle();
    }

    private TextView sound(int position) {
        // Each row's item view is itself the TextView; the panel must be open and laid out, or the
        // holder is null.
        return (TextView) binding.rvMusicBeans.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sleepModeSwitchSoundsAndPlayButtonDriveTheEarbudAndTheHomePageShowsItsState() throws Exception {
        binding.btnMusicPanel.performClick();
        // One second lets the panel load its sound list, which should have four entries starting
        // with Rain.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, binding.rvMusicBeans.getAdapter().getItemCount());
        assertEquals("Rain", sound(0).getText().toString());
        assertEquals(View.GONE, binding.layoutMusicPlaying.getVisibility());

        // The switch is tapped rather than clicked, so it goes through its touch handling the way
        // a finger would.
        tap(binding.includeDevice.swSleepmusic);
        assertTrue(earbud.sleepMode);
        assertTrue(binding.includeDevice.swSleepmusic.isChecked());
        assertEquals(View.VISIBLE, binding.layoutMusicPlaying.getVisibility());
        // Turning sleep mode on shows the playing bar with the first sound, Rain, before any sound
        // has been picked.
        assertEquals("Rain", binding.tvMusicName.getText().toString());

        sound(1).performClick();
        Earbuds.idle();
        // Row position 1 becomes sound number 2 on the earbud, and picking it also starts
        // playback.
        assertEquals(2, earbud.sleepSound);
        assertTrue(earbud.sleepPlaying);
        assertEquals("Ocean waves", binding.tvMusicName.getText().toString());
        assertEquals(R.drawable.ic_sleep_sound_waves, shadowOf(binding.ivMusicCover.getBackground()).getCreatedFromResId());
        // The picked row's text colour differs from the row it replaced.
        assertFalse(sound(0).getCurrentTextColor() == sound(1).getCurrentTextColor());

        // The play button toggles: first it stops the earbud's sleep sound, then it starts it
        // again.
        binding.ivMusicPlay.performClick();
        Earbuds.idle();
        assertFalse(earbud.sleepPlaying);
        binding.ivMusicPlay.performClick();
        Earbuds.idle();
        assertTrue(earbud.sleepPlaying);

        // Opened again, the home page shows the earbud's sleep mode and sound.
        FragmentActivity first = main;
        // Relaunching checks that the page reads the sleep state from the earbud and does not keep
        // it only in the old view.
        main = (FragmentActivity) StartApp.launch();
        HomeViewModel.connectEarbudsChip.removeObservers(first);
        binding = ((JLHomeFragment) main.getSupportFragmentManager().getFragments().get(0)).viewBinding;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(binding.includeDevice.swSleepmusic.isChecked());
        assertEquals(View.VISIBLE, binding.layoutMusicPlaying.getVisibility());
        assertEquals("Ocean waves", binding.tvMusicName.getText().toString());

        // Turning the switch off also stops playback and hides the playing bar.
        tap(binding.includeDevice.swSleepmusic);
        assertFalse(earbud.sleepMode);
        assertFalse(earbud.sleepPlaying);
        assertEquals(View.GONE, binding.layoutMusicPlaying.getVisibility());
    }

    private Intent click(View button) {
        button.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each later click
        // returns its own intent and not an earlier one.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        Intent search = click(binding.includeDevice.clFind);
        assertEquals(SearchDeviceActivity.class.getName(), search.getComponent().getClassName());
        // The search and equalizer screens both get the connected address under the same extra
        // key.
        assertEquals(Earbuds.ADDRESS, search.getStringExtra("key_search_device_addr"));
        Intent eq = click(binding.includeDevice.clEq);
        assertEquals(EqualizerActivity.class.getName(), eq.getComponent().getClassName());
        assertEquals(Earbuds.ADDRESS, eq.getStringExtra("key_search_device_addr"));
        Intent keys = click(binding.includeDevice.clSetting);
        assertEquals(KeySettingActivity.class.getName(), keys.getComponent().getClassName());
        // The key settings screen gets a whole history record instead of a bare address.
        HistoryDeviceInfo record = (HistoryDeviceInfo) keys.getSerializableExtra("key_earphone_history_record");
        assertEquals(Earbuds.ADDRESS, record.getDevice().getConnectAddress());
        assertEquals(AddDeviceActivity.class.getName(), click(binding.ivAddDevice).getComponent().getClassName());
        assertEquals(DeviceManagerActivity.class.getName(), click(binding.ivDeviceManager).getComponent().getClassName());
    }
}
