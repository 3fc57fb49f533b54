package com.beltelio.yiquapp.screenview.home.lx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.screenview.home.lx.equalizer.LxEqualizerActivity;
import com.beltelio.yiquapp.utils.EqCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LxTestDevice;
import unnamed.SimulatedLxDevice;

@RunWith(RobolectricTestRunner.class)
public class LxEqualizerActivityTest {

    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void presetThenCustomCurveAreAppliedAndReportedBack() throws Exception {
        SimulatedLxDevice device = LxTestDevice.inRange();
        device.eqGains = EqCacheUtil.EQ_GAINS_ROCK.clone();
        LxTestDevice.connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LxEqualizerActivity.class)
                .putExtra("lx_key_search_device_addr", LxTestDevice.ADDRESS);
        LxEqualizerActivity activity = Robolectric.buildActivity(LxEqualizerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The device's rock curve (model 3) is the third of the presets 1-9.
        assertTrue(activity.eqAdapter.getItem(2).isCustom());

        item(activity.binding.rvEqPreset, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pop", activity.binding.tvCurrentEq.getText().toString());
        assertArrayEquals(EqCacheUtil.EQ_GAINS_POP, device.eqGains);
        assertEquals(2, device.eqMode);
        assertTrue(activity.eqAdapter.getItem(1).isCustom());
        assertEquals(View.VISIBLE, activity.binding.viewBandMask.getVisibility());

        item(activity.binding.rvEqPreset, 8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.binding.viewBandMask.getVisibility());
        SeekBar band = item(activity.binding.rvEqBand, 0).findViewById(com.beltelio.yiquapp.R.id.sb_gain);
        band.setProgress(20);
        shadowOf(band).getOnSeekBarChangeListener().onProgressChanged(band, 20, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, device.eqGains[0]);
        // The device reports the curve back: it matches no preset, so the custom entry holds it.
        assertEquals(8, activity.eqAdapter.getItem(8).getGains()[0]);
        assertTrue(activity.eqAdapter.getItem(8).isCustom());
        assertEquals(View.VISIBLE, activity.binding.btnReset.getVisibility());

        activity.binding.btnReset.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[10], device.eqGains);
    }
}
