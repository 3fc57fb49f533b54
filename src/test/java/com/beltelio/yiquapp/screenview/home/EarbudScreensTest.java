/*
 * Robolectric tests that open three earbud screens for the fake device at Earbuds.ADDRESS. They
 * check the per-earbud state kept by the test RCSPController: ringing, equalizer bands and key
 * bindings. After each UI action Earbuds.idle runs pending work before the asserts, and the @After
 * method resets the fake so state does not carry over to the next test.
 */
package com.beltelio.yiquapp.screenview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltelio.yiquapp.beaninfo.eardevice.HistoryDeviceInfo;
import com.beltelio.yiquapp.database.device.DeviceInfo;
import com.beltelio.yiquapp.screenview.home.equalizer.EqualizerActivity;
import com.beltelio.yiquapp.screenview.home.search.SearchDeviceActivity;
import com.beltelio.yiquapp.screenview.home.setting.KeySettingActivity;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EarbudScreensTest {

    @After
    public void forgetEarbuds() throws Exception {
        Earbuds.reset();
    }

    private static Intent intent(Class<?> screen) {
        // Each screen gets its target device through the key_search_device_addr extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_search_device_addr", Earbuds.ADDRESS);
    }

    @Test
    public void findEarbudsRingsAndStopsThem() throws Exception {
        Earbuds.connect("Buds Pro");
        SearchDeviceActivity screen = Robolectric.buildActivity(SearchDeviceActivity.class, intent(SearchDeviceActivity.class)).setup().get();
        // The first press starts the ring, and a second press on the same button stops it.
        screen.binding.btnSearch.performClick();
        Earbuds.idle();
        assertTrue(RCSPController.getInstance().earbud(Earbuds.ADDRESS).ringing);
        screen.binding.btnSearch.performClick();
        Earbuds.idle();
        assertFalse(RCSPController.getInstance().earbud(Earbuds.ADDRESS).ringing);
    }

    @Test
    public void equalizerShowsAndSetsTheEarbudsBands() throws Exception {
        Earbuds.connect("Buds Pro");
        // Band 0 starts at +3 dB so that the screen's first reading can be checked.
        RCSPController.getInstance().earbud(Earbuds.ADDRESS).eq[0] = 3;
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class, intent(EqualizerActivity.class)).setup().get();
        Earbuds.idle();
        // Each band is a label and a bar from -12 to +12 dB.
        SeekBar first = (SeekBar) screen.binding.layoutBands.getChildAt(1);
        // +3 dB shows as progress 15: the bar runs from 0 to 24, and progress is the gain plus 12.
        assertEquals(15, first.getProgress());
        SeekBar second = (SeekBar) screen.binding.layoutBands.getChildAt(3);
        // Progress 4 stands for 4 - 12 = -8 dB.
        second.setProgress(4);
        // Ends the drag by calling the screen's listener directly; band 1 then reads -8.
        Shadows.shadowOf(second).getOnSeekBarChangeListener().onStopTrackingTouch(second);
        assertEquals(-8, RCSPController.getInstance().earbud(Earbuds.ADDRESS).eq[1]);
        // Band 0 keeps +3, so only the moved band changed.
        assertEquals(3, RCSPController.getInstance().earbud(Earbuds.ADDRESS).eq[0]);
    }

    @Test
    public void keySettingChangesTheTapFunctionOfOneKey() throws Exception {
        Earbuds.connect("Buds Pro");
        RCSPController.Earbud earbud = RCSPController.getInstance().earbud(Earbuds.ADDRESS);
        // Going by the rows checked below, each binding reads as (key, action, function): key 1 is
        // left, key 2 is right, action 1 is a tap, and function 3 shows as Next track.
        earbud.keySettings.add(new ADVInfoResponse.KeySettings(1, 1, 1));
        earbud.keySettings.add(new ADVInfoResponse.KeySettings(2, 1, 3));
        earbud.keySettings.add(new ADVInfoResponse.KeySettings(2, 2, 5));
        HistoryDeviceInfo record = new HistoryDeviceInfo(new DeviceInfo(Earbuds.ADDRESS, Earbuds.ADDRESS, "Buds Pro", 0, 4660, 8229, "", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeySettingActivity.class).putExtra("key_earphone_history_record", record);
        KeySettingActivity screen = Robolectric.buildActivity(KeySettingActivity.class, intent).setup().get();
        Earbuds.idle();
        LinearLayout rows = screen.binding.layoutKeys;
        // Only tap (action 1) bindings are listed.
        assertEquals(2, rows.getChildCount());
        // Row 1 is the right key's tap binding with function 3.
        assertEquals("Right key, tap: Next track", ((TextView) rows.getChildAt(1)).getText().toString());

        rows.getChildAt(0).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 4 stores function 4, which shows as Voice assistant.
        Shadows.shadowOf(picker).clickOnItem(4);
        Earbuds.idle();
        assertEquals(4, earbud.keySettings.get(0).getFunction());
        // The right key's non-tap binding keeps function 5, so only the tapped row's binding
        // changed.
        assertEquals(5, earbud.keySettings.get(2).getFunction());
        // The choice is also saved under SP_KEY_LEFT_ONE_FUNCTION, and the default of -1 makes a
        // missing save fail the test.
        assertEquals(4, SPBelteLioUtils.getInstance().getInt("SP_KEY_LEFT_ONE_FUNCTION", -1));
        assertEquals("Left key, tap: Voice assistant", ((TextView) rows.getChildAt(0)).getText().toString());
    }
}
