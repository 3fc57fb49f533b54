/*
 * Robolectric tests open the box's key-setting and equalizer screens against a SimulatedBox
 * reached through BleManager. They click list rows and check that the selection mark moves only
 * when the box accepts the change. Before each test a new box is built, the manager is fetched for
 * its device and settle runs, so the link is up before any screen opens. After each test the
 * manager disconnects. settle alternates clock steps with box.drain, so requests reach the box and
 * its replies come back in turn.
 */
package com.beltelio.yiquapp.screenview.home.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.device.SimulatedBox;
import com.beltelio.yiquapp.screenview.home.equalizer.BoxEqualizerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.BleManager;
import unnamed.BoxFunctionAdapter;

@RunWith(RobolectricTestRunner.class)
public class BoxSettingScreensTest {
    /**
     * A new simulated box is made before every test; its keyFunctions, eqPreset and ancSupported
     * fields are both set up and checked here.
     */
    private SimulatedBox box;
    private BleManager manager;

    @Before
    public void connect() {
        box = new SimulatedBox("C0:11:22:33:44:55", "Box", "C0:11:22:33:44:66");
        manager = BleManager.getInstance(RuntimeEnvironment.getApplication(), box.device);
        settle();
    }

    @After
    public void disconnect() {
        manager.disconnectBle();
    }

    /**
     * Three rounds of three clock seconds each, with the box draining its frames after each step,
     * give a request and its reply time to cross; the last idle runs whatever the final drain
     * posted.
     */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            box.drain();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Without a measure and a layout the list creates no view holders and
     * findViewHolderForAdapterPosition returns null; the 1000x2000 bounds must be large enough to
     * hold the row being clicked.
     */
    private static void click(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Reads the row's tv_function label, which is where the key list shows its function text.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_function)).getText().toString();
    }

    /** The text of the last toast (the toast library shows it in its own view). */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void choosingAKeyFunctionMovesTheMarkOnlyWhenTheBoxAccepts() {
        // The screen finds the box by the address under "key_search_device_addr".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), KeyBoxSettingActivity.class)
                .putExtra("key_search_device_addr", box.device.getAddress());
        ActivityController<KeyBoxSettingActivity> keys = Robolectric.buildActivity(KeyBoxSettingActivity.class, open).setup();
        settle();
        RecyclerView keyList = keys.get().findViewById(R.id.rv_function);
        click(keyList, 0);
        assertEquals("Left earbud, double tap: Play / pause", text(keyList, 0));

        // Clicking the first key row opens the details page, and the intent names the function
        // that key holds now.
        Intent details = shadowOf(keys.get()).getNextStartedActivity();
        assertEquals("Play / pause", details.getStringExtra("BOX_SETTING_NAME"));
        BoxDevSettingDetailsActivity page = Robolectric.buildActivity(BoxDevSettingDetailsActivity.class, details).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_function);
        // List positions match the box's function codes: key 0 starts at 1, shown as Play / pause,
        // so the mark starts on row 1.
        assertEquals(1, page.adapter.getSelectPos());

        click(list, 3);
        settle();
        // Only key 0 changes to function 3; the other keys keep their values.
        assertArrayEquals(new int[]{3, 1, 3, 3}, box.keyFunctions);
        assertEquals(3, page.adapter.getSelectPos());
        assertEquals(page.getString(R.string.request_succeeded), toast());

        // Without noise control the box refuses that function: the mark stays.
        box.ancSupported = false;
        // The function code is used directly as a list position, which matches the details rows
        // following the function codes.
        click(list, SimulatedBox.FUNCTION_NOISE_CONTROL);
        settle();
        assertEquals(3, box.keyFunctions[0]);
        assertEquals(3, page.adapter.getSelectPos());
        assertEquals(page.getString(R.string.request_failed), toast());

        // Back on the key list, the row shows what the box now holds.
        keys.pause().resume();
        settle();
        assertEquals("Left earbud, double tap: Next track", text(keyList, 0));
    }

    @Test
    public void equalizerMarksTheBoxPresetAndMovesWhenTheBoxAccepts() {
        // The preset is set before the screen opens so that the first request reads 2 from the
        // box.
        box.eqPreset = 2;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BoxEqualizerActivity.class)
                .putExtra("key_search_device_addr", box.device.getAddress());
        BoxEqualizerActivity page = Robolectric.buildActivity(BoxEqualizerActivity.class, open).setup().get();
        settle();
        RecyclerView list = page.findViewById(R.id.rv_function);
        BoxFunctionAdapter adapter = (BoxFunctionAdapter) list.getAdapter();
        assertEquals(2, adapter.getSelectPos());

        // Row 5 is sent as preset 5; the mark follows only after the reply arrives during settle.
        click(list, 5);
        settle();
        assertEquals(5, box.eqPreset);
        assertEquals(5, adapter.getSelectPos());
    }
}
