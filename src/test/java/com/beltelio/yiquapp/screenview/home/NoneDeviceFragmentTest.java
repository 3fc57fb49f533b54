/*
 * Tests which view NoneDeviceFragment shows (empty, connecting or error) and how it adds or
 * reconnects a device, for earbuds, a box and an Lx device. Before each test, the RCSP earbuds are
 * bonded, the Lx device is placed in range, GPS is turned on, the Bluetooth and location
 * permissions are granted, the chip is cleared and the BleManager2 singleton is dropped. Tests
 * then save a device row and retry flag with save before asking for the page with noneDevice or
 * home. Those start MainActivity only when no test has done so yet, then idle and return whatever
 * fragment fills the tab container.
 */
package com.beltelio.yiquapp.screenview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfoDatabase;
import com.beltelio.yiquapp.device.SimulatedBox;
import com.beltelio.yiquapp.screenview.home.lx.LxHomeFragment;
import com.beltelio.yiquapp.screenview.home.scan.AddDeviceActivity;
import com.beltelio.yiquapp.screenview.home.scan.EarphoneConnectActivity;
import com.beltelio.yiquapp.screenview.main.MainActivity;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.BleManager2;
import unnamed.DeviceRepository;
import unnamed.HomeViewModel;
import unnamed.LxTestDevice;
import unnamed.NoneDeviceBinding;

@RunWith(RobolectricTestRunner.class)
public class NoneDeviceFragmentTest {

    /**
     * The Robolectric application, used for system services, permissions and the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Bonding also resets the RCSP controller, so no connection is left over from an earlier
        // test.
        Earbuds.bond("Buds");
        LxTestDevice.inRange();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeViewModel.connectEarbudsChip.setValue(null);
        // Dropping the singleton means the next call builds a new manager, so no state is left
        // over from an earlier test.
        BleManager2.instance = null;
    }

    private void save(String address, int type, boolean retry) {
        // The address fills both of the first two fields. The type is what decides the device's
        // kind: 0 for the JL earbuds, 6 for the Lx device and 3 for the box, as the tests use
        // them.
        DeviceInfoDatabase.getDatabase(app).deviceInfoDao().insertDeviceDB(new DeviceInfo(address, address, "Saved buds", type, 12, 34, null, null));
        // The flag decides whether the page reconnects by itself when it opens or waits for the
        // reconnect button.
        SPBelteLioUtils.getInstance().putBoolean("KEY_RETRY_CONNECT_FIRST", retry);
    }

    private Fragment home() {
        // Reuses a main activity that a test already launched. Idling then lets the fragment
        // settle before the tab container is read.
        main = main == null ? (MainActivity) StartApp.startActivity(new Intent(app, MainActivity.class)) : main;
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.tab_container);
    }

    private NoneDeviceBinding noneDevice() {
        return ((NoneDeviceFragment) home()).binding;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void withoutSavedDevicesAddDeviceListsScannedDevicesAndConnectsThePicked() {
        main = (MainActivity) StartApp.launch();
        NoneDeviceBinding binding = noneDevice();
        assertEquals(View.VISIBLE, binding.emptyLayout.container.getVisibility());
        assertEquals(View.GONE, binding.deviceManageButton.getVisibility());
        binding.emptyLayout.addDeviceButton.performClick();
        AddDeviceActivity add = (AddDeviceActivity) StartApp.startActivity(shadowOf(main).getNextStartedActivity());

        // The start's simulated earbuds and Lx device advertise; a repeat and a device of another kind are left out.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The first scan callback registered; it is copied into a list because the shadow returns
        // a collection with no index.
        ScanCallback callback = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()).get(0);
        BluetoothDevice earbuds = adapter.getRemoteDevice(Earbuds.ADDRESS);
        // The earbuds' result uses the test manufacturer data with kind 1.
        callback.onScanResult(1, new ScanResult(earbuds, advertisement(1), -50, 0));
        // This record has no manufacturer data, so the assertions expect the device to stay off
        // the list.
        callback.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -60, 0));
        ListView list = add.findViewById(R.id.device_list);
        // Two rows, one per name, so the earbuds' result here does not add a second row for the
        // same device.
        assertEquals(2, list.getAdapter().getCount());
        // The order of the two rows is not fixed, so the earbuds' row is found by its name.
        int buds = "Buds".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        assertEquals("Lx Buds", list.getAdapter().getItem(1 - buds));

        list.performItemClick(null, buds, 0);
        Intent connect = shadowOf(add).getNextStartedActivity();
        assertEquals(EarphoneConnectActivity.class.getName(), connect.getComponent().getClassName());
        // The connect page gets the scanned device itself, not just its address.
        assertEquals(earbuds, connect.getParcelableExtra("connect_dev"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void aPickedScreenDeviceConnectsOverBleIsSavedAndHomeShowsIt() {
        main = (MainActivity) StartApp.launch();
        SimulatedBox box = new SimulatedBox("C0:11:22:33:44:55", "Box", "C0:11:22:33:44:66");
        // Kind 3 advertised for the box's address is what puts Box on the Add device list.
        StartApp.advertise("C0:11:22:33:44:55", 3, 1, 2);
        noneDevice().emptyLayout.addDeviceButton.performClick();
        AddDeviceActivity add = (AddDeviceActivity) StartApp.startActivity(shadowOf(main).getNextStartedActivity());
        ListView list = add.findViewById(R.id.device_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Box".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
            }
        }
        StartApp.startActivity(shadowOf(add).getNextStartedActivity());
        // Each round gives the connect page one second and then lets the box answer, so the BLE
        // connection can finish.
        for (int i = 0; i < 3; i++) {
            idle(1000);
            box.drain();
        }
        assertTrue(home() instanceof LxHomeFragment);
        // The device is saved with the advertised kind 3 as its type.
        assertEquals(3, DeviceInfoDatabase.getDatabase(app).deviceInfoDao().getDeviceByAddress("C0:11:22:33:44:55").getType());
        ((LxHomeFragment) home()).bleManager.disconnectBle();
    }

    /** Manufacturer data under the test id: kind, pid 0x1234, vid 0x0005. */
    private static ScanRecord advertisement(int kind) {
        // The first byte, 8, counts the 0xFF type byte and the seven bytes after it; pid and vid
        // are each sent low byte first.
        return ScanRecord.parseFromBytes(new byte[]{8, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) kind, 0x34, 0x12, 5, 0});
    }

    @Test
    public void savedEarbudsWithTheRetryFlagReconnectAndTheHomeTabFollowsThem() {
        save(Earbuds.ADDRESS, 0, true);
        NoneDeviceBinding binding = noneDevice();
        // With the retry flag set, the page starts connecting as soon as it opens and names the
        // saved device.
        assertEquals(View.VISIBLE, binding.connectingLayout.container.getVisibility());
        assertEquals("Connecting to Saved buds…", binding.connectingLayout.statusText.getText().toString());
        assertTrue(RCSPController.getInstance().isDeviceConnected());
        idle(2000);
        // After two seconds the tab switches from this page to the earbuds' home.
        assertTrue(home() instanceof JLHomeFragment);
    }

    @Test
    public void withTheFlagClearedTheErrorViewReconnectsAnLxDeviceOnRequest() {
        save(LxTestDevice.ADDRESS, 6, false);
        NoneDeviceBinding binding = noneDevice();
        assertEquals(View.VISIBLE, binding.errorLayout.container.getVisibility());
        assertEquals("Saved buds is not connected", binding.errorLayout.statusText.getText().toString());
        // No connection state yet, which shows that nothing tried to connect before the button.
        assertNull(DeviceRepository.getInstance().getDeviceConnectionState().getValue());

        binding.errorLayout.reconnectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, binding.connectingLayout.container.getVisibility());
        idle(1500);
        // Reconnecting an Lx device leads to its own home fragment, not JLHomeFragment.
        assertTrue(home() instanceof LxHomeFragment);
    }

    @Test
    public void aReconnectThatCannotRunOrFailsEndsOnTheErrorView() {
        // With GPS off the reconnect cannot run at all, so the error view appears without any
        // connecting phase.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // This address belongs to no simulated device, so later connects fail.
        save("12:34:56:78:9A:BD", 6, true);
        NoneDeviceBinding binding = noneDevice();
        assertEquals(View.VISIBLE, binding.errorLayout.container.getVisibility());
        assertEquals(View.GONE, binding.connectingLayout.container.getVisibility());

        // With GPS on, the device is out of range: its link reports 0 and the error view comes back.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        binding.errorLayout.reconnectButton.performClick();
        idle(1500);
        // The failed link reports status 0, and the page returns to the error view.
        assertEquals(0, DeviceRepository.getInstance().getDeviceConnectionState().getValue().getStatus());
        assertEquals(View.VISIBLE, binding.errorLayout.container.getVisibility());
        assertEquals(View.GONE, binding.connectingLayout.container.getVisibility());
        // The default passed is true, so reading false proves the failure cleared the stored flag.
        assertEquals(false, SPBelteLioUtils.getInstance().getBoolean("KEY_RETRY_CONNECT_FIRST", true));
    }

    @Test
    public void bluetoothOffShowsTheEmptyViewAsTheErrorViewFallsBack() {
        save(Earbuds.ADDRESS, 0, true);
        // Bluetooth is turned off before the page first opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        NoneDeviceBinding binding = noneDevice();
        assertEquals(View.VISIBLE, binding.emptyLayout.container.getVisibility());
        assertEquals(View.GONE, binding.errorLayout.container.getVisibility());
        // In this state the page's own add button is hidden too, not just the error view.
        assertEquals(View.GONE, binding.addDeviceButton.getVisibility());
    }

    @Test
    public void backWithBluetoothTurnedOnTheReconnectReportsToThePage() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        save("12:34:56:78:9A:BD", 6, true);
        // Built with Robolectric.buildActivity so the test can drive pause and resume itself.
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        NoneDeviceBinding binding = ((NoneDeviceFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.tab_container)).binding;
        // Bluetooth is turned on outside the app; back in it, the saved device is out of range.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Pausing and resuming stands for returning to the app; this is when the page looks at
        // Bluetooth again and reconnects.
        page.pause().resume();
        idle(1500);
        assertEquals(View.VISIBLE, binding.errorLayout.container.getVisibility());
        assertEquals(View.GONE, binding.connectingLayout.container.getVisibility());
        // The activity is taken down explicitly because this test built it outside StartApp.
        page.pause().stop().destroy();
    }

    @Test
    public void locationGrantedAtThePromptRunsTheReconnect() {
        // With location denied, the page asks for it before any reconnect.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        save(LxTestDevice.ADDRESS, 6, true);
        home();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        assertNull(DeviceRepository.getInstance().getDeviceConnectionState().getValue());
        int granted = PackageManager.PERMISSION_GRANTED;
        // Both requested permissions are reported as granted, as the prompt would.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted});
        // The grant alone starts the reconnect, with no further click, and the connection state
        // moves to 3.
        assertEquals(3, DeviceRepository.getInstance().getDeviceConnectionState().getValue().getStatus());
    }
}
