/*
 * Tests the sleep music tab and provides waitFor and openSleepTab, which the player page test also
 * uses. The test launches the app, opens the tab and waits for two category pages and the banner.
 * It checks a tab title and its colour, then pages the first list: 10 tracks plus a footer, 13
 * rows after loading more, and back to 11 after a refresh. It then points the base URL at an
 * address where requests fail and opens a new main screen, checking that the tab and the list
 * still fill from cache.
 */
package com.beltelio.yiquapp.screenview.sleepmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.main.MainActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SleepMusicFragmentTest {

    @Before
    public void setUp() {
        OkhttpClientManager.setBaseUrl(ContentServer.start());
    }

    /** Lets the main looper and its clock run until the condition holds (replies come from other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each moving the clock 50 ms and sleeping 20 ms of real time, so that
        // replies from other threads can land: at most 10 clock seconds and about 4 real seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The final assert turns a timeout into a test failure rather than a silent return.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The idle lets the tab's fragment transaction run before the fragments are searched; a
     * missing tab fails the test with AssertionError.
     */
    static SleepMusicFragment openSleepTab(MainActivity main) {
        main.findViewById(R.id.tab_sleep_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SleepMusicFragment) {
                return (SleepMusicFragment) fragment;
            }
        }
        throw new AssertionError("no sleep tab");
    }

    @Test
    public void tabsBannerAndPagedListsLoadThenShowFromCacheOffline() throws Exception {
        // From the app's start: the splash screen opens the main screen.
        MainActivity main = (MainActivity) StartApp.launch();
        SleepMusicFragment sleep = openSleepTab(main);
        waitFor(() -> sleep.fragments.size() == 2 && sleep.binding.banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, sleep.binding.tabContainer.getVisibility());
        assertEquals("White noise", sleep.binding.tabLayout.getTitleView(1).getText().toString());
        // The unselected title takes the theme's secondary text colour.
        assertEquals(main.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary}).getColor(0, 0),
                sleep.binding.tabLayout.getTitleView(1).getCurrentTextColor());
        // The banner's picture loads asynchronously, so the test polls for it.
        waitFor(() -> StartApp.showsPicture(sleep.binding.banner));

        SleepMusicSortListFragment nature = (SleepMusicSortListFragment) sleep.fragments.get(0);
        // Ten tracks a page, plus the footer row; load-more adds the last two, refresh goes back to page 1.
        waitFor(() -> nature.listAdapter != null && nature.listAdapter.getItemCount() == 11);
        waitFor(() -> StartApp.showsPicture(nature.binding.refreshRecyclerView));
        nature.binding.refreshRecyclerView.autoLoadMore();
        // Thirteen rows are the 12 tracks plus the footer.
        waitFor(() -> nature.listAdapter.getItemCount() == 13);
        // Waits for the list's refresh state to return to None before a refresh is started.
        waitFor(() -> nature.binding.refreshRecyclerView.getState() == RefreshState.None);
        nature.binding.refreshRecyclerView.autoRefresh();
        waitFor(() -> nature.listAdapter.getItemCount() == 11);

        // The offline half depends on requests to this address failing.
        OkhttpClientManager.setBaseUrl("http://127.0.0.1:9/");
        SleepMusicFragment offline = openSleepTab((MainActivity) StartApp.startActivity(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
        // Checked at once with no waitFor, so the two pages must come from what was stored during
        // the online half.
        assertEquals(2, offline.fragments.size());
        SleepMusicSortListFragment cachedNature = (SleepMusicSortListFragment) offline.fragments.get(0);
        waitFor(() -> cachedNature.listAdapter != null && cachedNature.listAdapter.getItemCount() == 11);
    }
}
