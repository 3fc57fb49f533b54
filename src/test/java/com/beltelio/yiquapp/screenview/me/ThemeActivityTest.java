/*
 * Launches the app, opens the theme screen from its tab and picks dark (row 1). It checks the
 * stored preferences, the restart intent to the splash screen with new-task and clear-task flags,
 * and that the theme screen finishes. It then forces night mode off and launches again, so that
 * night mode being on afterwards can only come from the stored choice. Finally it picks light (row
 * 0) and checks both the stored value and the night mode.
 */
package com.beltelio.yiquapp.screenview.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.screenview.main.MainActivity;
import com.beltelio.yiquapp.screenview.splash.SplashActivity;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void choosingDarkThenLightSwitchesAndRestartsAtSplash() {
        Activity main = StartApp.launch();
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.tab_theme).performClick();

        // The tab click started the theme screen, and that intent is taken from the application's
        // queue of started activities.
        ThemeActivity theme = (ThemeActivity) StartApp.startActivity(nextStarted());
        RecyclerView list = theme.findViewById(R.id.recycler_view);
        // Two rows: light at position 0 and dark at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        pick(list, 1);
        assertEquals("dark", SPBelteLioUtils.getInstance().getString("THEMES"));
        assertTrue(SPBelteLioUtils.getInstance().getBoolean("THEME_DARK", false));
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Equality with exactly these two flags also rules out any extra flag on the restart
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(theme.isFinishing());

        // A fresh start reads the stored choice back.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Activity dark = StartApp.launch();
        // Both the delegate's default mode and the new activity's configuration must report night.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                dark.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        ThemeActivity again = (ThemeActivity) StartApp.startActivity(new Intent(dark, ThemeActivity.class));
        pick(again.findViewById(R.id.recycler_view), 0);
        assertEquals("light", SPBelteLioUtils.getInstance().getString("THEMES"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * Lays the list out so that its view holders exist, clicks the row, then idles so that the
     * work the click posted runs before any assertion.
     */
    private static void pick(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // Each call takes one intent off the application-wide queue, so the calls must match the
        // order in which activities were started.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
