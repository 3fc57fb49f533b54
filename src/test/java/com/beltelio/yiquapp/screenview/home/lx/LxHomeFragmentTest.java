package com.beltelio.yiquapp.screenview.home.lx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import android.content.Intent;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.screenview.home.NoneDeviceFragment;
import com.beltelio.yiquapp.screenview.home.lx.connect.LxConnectActivity;
import com.beltelio.yiquapp.screenview.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.DeviceRepository;
import unnamed.HomeViewModel;
import unnamed.LxTestDevice;
import unnamed.SimulatedLxDevice;

@RunWith(RobolectricTestRunner.class)
public class LxHomeFragmentTest {
    private SimulatedLxDevice device;
    private LxHomeFragment home;
    private MainActivity main;

    /** From the start, connects the device as the device manager does; home switches to it. */
    @Before
    public void showHomeOfConnectedDevice() throws Exception {
        LxTestDevice.inRange();
        HomeViewModel.connectEarbudsChip.setValue(null);
        main = (MainActivity) StartApp.launch();
        // The start put its own simulated device in range.
        device = SimulatedLxDevice.find(LxTestDevice.ADDRESS);
        StartApp.startActivity(new Intent(RuntimeEnvironment.getApplication(), LxConnectActivity.class)
                .putExtra(LxConnectActivity.EXTRA_ADDRESS, LxTestDevice.ADDRESS));
        LxTestDevice.connect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home = (LxHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_container);
    }

    @After
    public void dropChip() {
        HomeViewModel.connectEarbudsChip.setValue(null);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The text of the last toast (the toast library shows it as text or in its own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types into the shown input dialog and confirms. */
    private static void confirm(Dialog dialog, String input) {
        if (input != null) {
            ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(input);
        }
        dialog.findViewById(R.id.tv_dialog_input_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsNameAndBatteryPerSideAndSavesTheDevice() {
        assertEquals("Lx Buds", text(home.viewBinding.tvTitleName));
        assertEquals("Lx Buds", text(home.viewBinding.homeContent.deviceName));
        assertEquals("80%", text(home.viewBinding.homeContent.tvBatteryLeftValue));
        assertEquals("70%", text(home.viewBinding.homeContent.tvBatteryRightValue));
        assertEquals("60%", text(home.viewBinding.homeContent.tvBatteryBoxValue));
        assertEquals(6, DeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao()
                .getDeviceByAddress(LxTestDevice.ADDRESS).getType());

        device.setPower(40, SimulatedLxDevice.NO_POWER, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("40%", text(home.viewBinding.homeContent.tvBatteryLeftValue));
        assertEquals("?", text(home.viewBinding.homeContent.tvBatteryRightValue));
    }

    @Test
    public void ancButtonsChangeTheModeAndAnUnansweredOneShowsTimeout() {
        home.viewBinding.homeContent.clAncOn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, device.ancMode);
        int selected = RuntimeEnvironment.getApplication().getColor(R.color.home_text_bg);
        assertEquals(selected, home.viewBinding.homeContent.tvAncOn.getCurrentTextColor());

        device.silent = true;
        home.viewBinding.homeContent.clAncTrans.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, device.ancMode);
        assertEquals("The device did not answer", toast());
    }

    @Test
    public void renameChecksTheNameThenRenamesTheDevice() {
        home.viewBinding.homeContent.deviceName.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = home.inputTextDialog.getDialog();
        confirm(dialog, "a name longer than twenty bytes");
        assertEquals("The name may take at most 20 bytes", toast());
        confirm(dialog, "Lx Buds");
        assertEquals("The name is unchanged", toast());
        confirm(dialog, "New Buds");
        assertEquals("New Buds", device.name);
        assertEquals("New Buds", text(home.viewBinding.tvTitleName));
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
    }

    @Test
    public void unbindResetsAndDropsTheDeviceAndForgetsSavedDevices() {
        device.eqGains[0] = 4;
        home.viewBinding.homeContent.clearHistory.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(home.unbindingDialog.getDialog(), null);
        assertEquals(0, device.eqGains[0]);
        assertEquals(false, device.isConnected());
        assertNull(DeviceRepository.getInstance().getActiveDevice().getValue());
        assertEquals(0, DeviceRepository.getInstance().getDeviceConnectionState().getValue().getStatus());
        assertTrue(DeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao()
                .getDeviceBeanList().isEmpty());
        // The no-device page comes back.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof NoneDeviceFragment);
    }
}
