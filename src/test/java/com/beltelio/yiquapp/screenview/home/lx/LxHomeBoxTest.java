/*
 * Tests the Lx home tab for a saved box with a screen, reached the way a user would reach it.
 * Setup launches the app, connects an Lx test device and then disconnects it, and reconnects the
 * saved box from the device manager. settle() steps the looper and the simulated box together
 * until the home tab shows. The tests check the levels and volume shown, the equalizer and
 * key-setting links, renaming and unbinding. Each test ends by clearing the static chip and
 * closing the home tab's BLE link.
 */
package com.beltelio.yiquapp.screenview.home.lx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDao;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.device.SimulatedBox;
import com.beltelio.yiquapp.screenview.home.NoneDeviceFragment;
import com.beltelio.yiquapp.screenview.home.equalizer.BoxEqualizerActivity;
import com.beltelio.yiquapp.screenview.home.setting.KeyBoxSettingActivity;
import com.beltelio.yiquapp.screenview.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.DeviceRepository;
import unnamed.DisconnectRequest;
import unnamed.HomeViewModel;
import unnamed.LxTestDevice;

/** The Lx home tab of a device with a screen (the box), driven over BleManager. */
@RunWith(RobolectricTestRunner.class)
public class LxHomeBoxTest {
    private static final String ADDRESS = "C0:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private SimulatedBox box;
    /**
     * DAO over the saved-device table; setup saves the box through it and tests read the box back.
     */
    private DeviceInfoDao dao;
    private MainActivity main;
    /**
     * Home tab found after the reconnect; tests act on its bindings.
     */
    private LxHomeFragment home;

    /**
     * From the start, an Lx device connects and drops its link; then the saved box is reconnected in
     * the device manager, whose connect screen posts chip 3.
     */
    @Before
    public void connectTheSavedBox() throws Exception {
        LxTestDevice.inRange();
        HomeViewModel.connectEarbudsChip.setValue(null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The box is created and saved to the database before launch, so the app finds it as a
        // saved device.
        box = new SimulatedBox(ADDRESS, "Box", "C0:11:22:33:44:66");
        dao = DeviceInfoDatabase.getDatabase(app).deviceInfoDao();
        dao.insertDeviceDB(new DeviceInfo(ADDRESS, ADDRESS, "Box", 3, 1, 2, "", ""));
        main = (MainActivity) StartApp.launch();
        // An Lx device connects and is then disconnected, leaving the tab on the no-device page,
        // whose manage button opens the device manager.
        LxTestDevice.connect();
        DeviceRepository.getInstance().sendRequest(new DisconnectRequest(), null);
        shadowOf(Looper.getMainLooper()).idle();
        ((NoneDeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_container)).binding.deviceManageButton.performClick();
        // The manager's first row is the saved box; its reconnect link starts the connect screen,
        // which is then started as well.
        Activity manager = StartApp.startActivity(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) manager.findViewById(R.id.rv_device_list)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_item_history_device_reconnect).performClick();
        StartApp.startActivity(shadowOf(manager).getNextStartedActivity());
        // settle() runs the connect exchange with the box before the home tab is read.
        settle();
        home = (LxHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_container);
    }

    @After
    public void dropChipAndLink() {
        HomeViewModel.connectEarbudsChip.setValue(null);
        // Also closes the BLE link that the home tab holds.
        home.bleManager.disconnectBle();
    }

    private void settle() {
        // Four rounds, each one simulated second of main-looper time followed by box.drain(), give
        // exchanges that take several steps time to finish.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            box.drain();
        }
    }

    private boolean boxLinkClosed() {
        // The box's first GATT link, which counts as closed once the app has closed its
        // connection.
        return shadowOf(shadowOf(box.device).getBluetoothGatts().get(0)).isClosed();
    }

    @Test
    public void showsTheBoxBatteryAndVolumeAndOpensItsScreens() {
        // The title, three battery levels and volume come from the box, and the saved device keeps
        // type 3 after the reconnect.
        assertEquals("Box", home.viewBinding.tvTitleName.getText().toString());
        assertEquals("100%", home.viewBinding.homeContent.tvBatteryLeftValue.getText().toString());
        assertEquals("90%", home.viewBinding.homeContent.tvBatteryRightValue.getText().toString());
        assertEquals("60%", home.viewBinding.homeContent.tvBatteryBoxValue.getText().toString());
        assertEquals(50, home.viewBinding.homeContent.seekBar.getProgress());
        assertEquals(3, dao.getDeviceByAddress(ADDRESS).getType());
        // The 5 s refresh keeps the box's own levels, not those of the Lx device before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("100%", home.viewBinding.homeContent.tvBatteryLeftValue.getText().toString());
        assertEquals("90%", home.viewBinding.homeContent.tvBatteryRightValue.getText().toString());

        // The bar sets the phone's music volume.
        SeekBar bar = home.viewBinding.homeContent.seekBar;
        // A full bar of 100 must set the phone's music stream to volume 15 once tracking stops.
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(15, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));

        // Both links open their screens with the box's address under key_search_device_addr.
        home.viewBinding.homeContent.clEq.performClick();
        Intent eq = shadowOf(main).getNextStartedActivity();
        assertEquals(BoxEqualizerActivity.class.getName(), eq.getComponent().getClassName());
        assertEquals(ADDRESS, eq.getStringExtra("key_search_device_addr"));
        home.viewBinding.homeContent.clSetting.performClick();
        Intent keys = shadowOf(main).getNextStartedActivity();
        assertEquals(KeyBoxSettingActivity.class.getName(), keys.getComponent().getClassName());
        assertEquals(ADDRESS, keys.getStringExtra("key_search_device_addr"));
    }

    @Test
    public void renameWritesTheNameToTheBoxThenDropsTheLink() {
        // Rename opens an input dialog; confirming writes the name to the box and the database,
        // closes the link and returns the tab to the no-device page.
        home.viewBinding.homeContent.deviceName.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = home.inputTextDialog.getDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("Box Max");
        dialog.findViewById(R.id.tv_dialog_input_right).performClick();
        settle();
        assertEquals("Box Max", box.name);
        assertEquals("Box Max", dao.getDeviceByAddress(ADDRESS).getDeviceName());
        assertTrue(boxLinkClosed());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof NoneDeviceFragment);
    }

    @Test
    public void unbindResetsTheBoxThenDisconnectsAndForgetsIt() {
        // Confirming the unbind resets the box once, closes the link, empties the saved-device
        // table and returns the tab to the no-device page.
        home.viewBinding.homeContent.clearHistory.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.unbindingDialog.getDialog().findViewById(R.id.tv_dialog_input_right).performClick();
        settle();
        assertEquals(1, box.resets);
        assertTrue(boxLinkClosed());
        assertTrue(dao.getDeviceBeanList().isEmpty());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof NoneDeviceFragment);
    }
}
