/*
 * Robolectric tests of the device manager list. Setup bonds earbuds, puts Lx devices in range and
 * saves two rows, earbuds then an Lx device, so row 0 is the earbuds and row 1 the Lx device
 * unless a test saves more. Tests open the activity, read or tap rows, and follow the started
 * intents into connect screens. They check the resulting connection in the controller or
 * repository, the rows' state text and the saved list. Main-looper idling after each action lets
 * posted list updates, dialogs and connections finish before assertions.
 */
package com.beltelio.yiquapp.screenview.home.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.SimulatedEarbud;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDao;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.device.SimulatedBox;
import com.beltelio.yiquapp.screenview.home.Earbuds;
import com.beltelio.yiquapp.screenview.home.JLHomeFragment;
import com.beltelio.yiquapp.screenview.home.NoneDeviceFragment;
import com.beltelio.yiquapp.screenview.home.lx.connect.LxConnectActivity;
import com.beltelio.yiquapp.screenview.home.search.SearchDeviceActivity;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import unnamed.BleManager;
import unnamed.DeviceRepository;
import unnamed.HomeViewModel;
import unnamed.LxDeviceImpl;
import unnamed.LxTestDevice;
import unnamed.SimulatedLxDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {
    /**
     * A second Lx address saved as row 1, separate from the test device's own address.
     */
    private static final String LX_ADDRESS = "AA:BB:CC:DD:EE:01";

    private DeviceInfoDao dao;

    @Before
    public void saveEarbudsAndLxDevice() throws Exception {
        Earbuds.bond("Buds Pro");
        LxTestDevice.inRange();
        new SimulatedLxDevice(LX_ADDRESS, "Lx Buds");
        HomeViewModel.connectEarbudsChip.setValue(null);
        dao = DeviceInfoDatabase.getDatabase(RuntimeEnvironment.getApplication()).deviceInfoDao();
        // Rows follow the order of saving: the earbuds inserted first take row 0.
        dao.insertDeviceDB(new DeviceInfo(Earbuds.ADDRESS, Earbuds.ADDRESS, "Buds Pro", 0, 4660, 8229, "", ""));
        dao.insertDeviceDB(new DeviceInfo(LX_ADDRESS, LX_ADDRESS, "Lx Buds", 6, 12, 34, "", ""));
    }

    private DeviceManagerActivity open() {
        // setup() takes the activity through create, start and resume; idling lets the list fill
        // from the database.
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View row(DeviceManagerActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_device_list);
        // Only a row that has been laid out has a view holder; an unlaid position gives null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String state(DeviceManagerActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_item_history_device_state)).getText().toString();
    }

    private void confirmDialog() {
        // The right-hand bottom button of the latest notify dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_notify_bottom_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFromTheHomeTabsDeviceManageButton() {
        android.app.Activity main = StartApp.launch();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.device_manage_button).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceManagerActivity.class.getName(), next.getComponent().getClassName());
        android.app.Activity manager = StartApp.startActivity(next);
        // The manager opened from home lists the two saved rows.
        assertEquals(2, ((RecyclerView) manager.findViewById(R.id.rv_device_list)).getAdapter().getItemCount());
    }

    @Test
    public void listsTheSavedDevicesWithTheirState() throws Exception {
        // With the earbuds connected first, row 0 reads connected with no reconnect button, and
        // row 1 reads disconnected with one.
        Earbuds.connect("Buds Pro");
        DeviceManagerActivity activity = open();

        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_device_list)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.history_state_connected), state(activity, 0));
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.tv_item_history_device_reconnect).getVisibility());
        assertEquals(activity.getString(R.string.history_state_disconnected), state(activity, 1));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.tv_item_history_device_reconnect).getVisibility());
    }

    @Test
    public void reconnectingTheEarbudsConnectsThemAndShowsTheirHome() {
        // Set true here so the test can see that reconnecting clears it.
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_DEVICE_MANAGE_CLICK_DISCONNECT", true);
        // Out of range at first: the connect fails and the list says so.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new java.util.HashSet<>());
        DeviceManagerActivity failed = open();
        row(failed, 0).findViewById(R.id.tv_item_history_device_reconnect).performClick();
        // The failed attempt still starts a screen; running it shows the connect-failed toast.
        StartApp.startActivity(shadowOf(failed).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failed.getString(R.string.history_connect_failed), ShadowToast.getTextOfLatestToast());

        SimulatedEarbud.bond("Buds Pro");
        DeviceManagerActivity activity = open();
        row(activity, 0).findViewById(R.id.tv_item_history_device_reconnect).performClick();

        // After bonding, the reconnect closes the list, clears the flag and starts the connect
        // screen.
        assertTrue(activity.isFinishing());
        assertFalse(SPBelteLioUtils.getInstance().getBoolean("SP_KEY_DEVICE_MANAGE_CLICK_DISCONNECT", true));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, next).setup().get();
        // One second lets the connect screen link the earbuds, set the chip to 1 and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(RCSPController.getInstance().isDeviceConnected());
        assertEquals(Integer.valueOf(1), HomeViewModel.connectEarbudsChip.getValue());
        assertTrue(connect.isFinishing());
        // Saved again, the earbuds are now the last row: the device the home tab reconnects.
        List<DeviceInfo> saved = dao.getDeviceBeanList();
        // The reconnect saves the earbuds again, which puts them last in the saved list.
        assertEquals(Earbuds.ADDRESS, saved.get(saved.size() - 1).getDeviceAddress());
    }

    @Test
    public void reconnectingWithBluetoothOffAsksToTurnItOn() {
        // With Bluetooth off, reconnect only asks to enable it: the list stays open and row 0
        // stays disconnected.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DeviceManagerActivity activity = open();
        row(activity, 0).findViewById(R.id.tv_item_history_device_reconnect).performClick();

        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.history_state_disconnected), state(activity, 0));
    }

    @Test
    public void reconnectingAnLxDeviceBondsItThroughItsConnectScreen() {
        DeviceManagerActivity activity = open();
        row(activity, 1).findViewById(R.id.tv_item_history_device_reconnect).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LxConnectActivity.class.getName(), next.getComponent().getClassName());
        // An Lx row starts the Lx connect screen with its address under this extra.
        assertEquals(LX_ADDRESS, next.getStringExtra("connect_address"));
        // The screen itself is not started; one second of looper time is enough for the repository
        // to report the device active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LX_ADDRESS, DeviceRepository.getInstance().getActiveDevice().getValue().getAddress());
    }

    @Test
    public void reconnectingABoxConnectsItOverBle() {
        SimulatedBox box = new SimulatedBox("C0:11:22:33:44:55", "Box", "C0:11:22:33:44:66");
        // The box is saved after the two setup rows, so it is row 2.
        dao.insertDeviceDB(new DeviceInfo(box.device.getAddress(), box.device.getAddress(), "Box", 3, 1, 2, "", ""));
        DeviceManagerActivity activity = open();
        row(activity, 2).findViewById(R.id.tv_item_history_device_reconnect).performClick();

        assertEquals(LxConnectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Each round gives the link 3 s of looper time, then drains the simulated box, three times
        // over.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            box.drain();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(box.device, DeviceRepository.getInstance().getActiveDevice().getValue().getDevice());
        assertEquals(6, DeviceRepository.getInstance().getDeviceConnectionState().getValue().getStatus());
        // Closes the BLE link this test opened.
        BleManager.getInstance(activity, box.device).disconnectBle();
    }

    @Test
    public void anLxDeviceConnectingMeanwhileShowsTheWaitingDialogThenMovesToTheTop() {
        DeviceManagerActivity activity = open();
        // Bonding while the list is open shows the waiting dialog and marks row 1 connecting.
        DeviceRepository.getInstance().bondDevice(new LxDeviceImpl(LX_ADDRESS, 12, 34));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.history_state_connecting), state(activity, 1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once connected, the dialog closes and the Lx device moves to row 0 as connected.
        assertEquals(activity.getString(R.string.history_state_connected), state(activity, 0));
    }

    @Test
    public void theEarbudsConnectingMeanwhileCloseTheList() {
        DeviceManagerActivity activity = open();
        // Earbuds connecting through the controller while the list is open close it.
        RCSPController.getInstance().connectDevice(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Earbuds.ADDRESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOnTheConnectedEarbudsDisconnectsThemThenDeletesThemAndHomeHasNoDevice() throws Exception {
        Earbuds.connect("Buds Pro");
        SimulatedBox box = new SimulatedBox("C0:11:22:33:44:55", "Box", "C0:11:22:33:44:66");
        dao.insertDeviceDB(new DeviceInfo(box.device.getAddress(), box.device.getAddress(), "Box", 3, 1, 2, "", ""));
        FragmentActivity main = (FragmentActivity) StartApp.launch();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof JLHomeFragment);
        // The earbuds' home saves them again, so they are the last row.
        DeviceManagerActivity activity = open();
        // Row 2 is the earbuds after home saved them again; the first confirmed long press only
        // disconnects, keeping all three rows.
        row(activity, 2).performLongClick();
        confirmDialog();
        Earbuds.await(() -> !RCSPController.getInstance().isDeviceConnected());
        assertFalse(RCSPController.getInstance().isDeviceConnected());
        assertEquals(activity.getString(R.string.history_state_disconnected), state(activity, 2));
        assertEquals(3, dao.getDeviceBeanList().size());

        // A second confirmed long press on the now disconnected earbuds deletes their row, and
        // home shows the no-device page.
        row(activity, 2).performLongClick();
        confirmDialog();
        assertNull(dao.getDeviceByAddress(Earbuds.ADDRESS));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_device_list)).getAdapter().getItemCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof NoneDeviceFragment);
        // Removes the observers main registered on the static chip, which would otherwise outlive
        // the test.
        HomeViewModel.connectEarbudsChip.removeObservers(main);
    }

    @Test
    public void searchOnTheEarbudsOpensTheFindScreenForThem() {
        DeviceManagerActivity activity = open();
        // The search button on the earbuds row opens the find screen with their address as an
        // extra.
        row(activity, 0).findViewById(R.id.tv_item_history_search_device).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Earbuds.ADDRESS, next.getStringExtra("key_search_device_addr"));
    }
}
