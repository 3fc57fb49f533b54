/*
 * Robolectric tests of the sleep music player page against a local content server, using
 * openSleepTab and waitFor from SleepMusicFragmentTest. The first test opens a track from the
 * nature list with a 62:05 length. It checks the single download, pause and resume, and the
 * favourite, then goes back and reopens the track from the mini-player to check that playback
 * continues without a second fetch. The second test plays two favourites through the play-order
 * modes as tracks end, picks a favourite from the list dialog, and sets a 15-minute countdown. The
 * countdown pauses playback, shows on the mini-player, and its ticker stops with the main screen.
 * Both tests use the MusicPlayerManager instance for the application context, so playback state
 * carries across page openings.
 */
package com.beltelio.yiquapp.screenview.sleepmusic;

import static com.beltelio.yiquapp.screenview.sleepmusic.SleepMusicFragmentTest.openSleepTab;
import static com.beltelio.yiquapp.screenview.sleepmusic.SleepMusicFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltelio.yiquapp.StartApp;
import com.beltelio.yiquapp.database.download.UrlDBManager;
import com.beltelio.yiquapp.database.favorite.FavoriteDBManager;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.screenview.main.MainActivity;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import contentserver.ContentServer;
import unnamed.CountdownManager;
import unnamed.MusicPlayerManager;
import unnamed.PlayOrderManager;

@RunWith(RobolectricTestRunner.class)
public class PlaySleepMusicDetailActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String server;

    /**
     * Runs before each test, so each test gets a server and a base URL; the one-minute provider
     * applies unless a test replaces it.
     */
    @Before
    public void setUp() {
        server = ContentServer.start();
        OkhttpClientManager.setBaseUrl(server);
        // Every track the simulated player opens lasts one minute.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /**
     * Drives the page through setup so that it is created, started and resumed from the given
     * intent.
     */
    private static ActivityController<PlaySleepMusicDetailActivity> open(Intent intent) {
        return Robolectric.buildActivity(PlaySleepMusicDetailActivity.class, intent).setup();
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text matches exactly; it
     * keeps going after a match, so duplicate labels are all clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void trackFromTheListDownloadsOncePlaysPausesAndBecomesAFavourite() throws Exception {
        MainActivity main = (MainActivity) StartApp.startActivity(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        SleepMusicFragment sleep = openSleepTab(main);
        // Two sort-list pages, with the nature list first.
        waitFor(() -> sleep.fragments.size() == 2);
        SleepMusicSortListFragment nature = (SleepMusicSortListFragment) sleep.fragments.get(0);
        // More than one child means at least one track row is laid out beside the footer.
        waitFor(() -> nature.recyclerView != null && nature.recyclerView.getChildCount() > 1);
        nature.recyclerView.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Rain", intent.getStringExtra(PlaySleepMusicDetailActivity.EXTRA_MUSIC_NAME));

        // A track over an hour shows its length in minutes, as the elapsed time does.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_725_000, 0));
        ActivityController<PlaySleepMusicDetailActivity> page = open(intent);
        MusicPlayerManager player = MusicPlayerManager.getInstance(context);
        // Waits for both playback and the download record for id "101", so the file is stored
        // before its length is checked.
        waitFor(() -> player.isPlaying() && UrlDBManager.getInstance().getLocalUrlById(context, "101") != null);
        // 3,725,000 ms is 3,725 s, which is 62 min 5 s; minutes are not folded into hours, so it
        // shows "62:05".
        assertEquals("62:05", page.get().binding.tvDuration.getText().toString());
        waitFor(() -> StartApp.showsPicture(page.get().binding.ivMusicIcon));
        File local = new File(UrlDBManager.getInstance().getLocalUrlById(context, "101"));
        // The stored file must have the same length as the file the server sends.
        assertEquals(new File("stubs/content/files/rain.wav").length(), local.length());

        // Pause takes effect at once, but resume is awaited because the player restarts on the
        // looper.
        page.get().binding.btnPlayPause.performClick();
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());
        page.get().binding.btnPlayPause.performClick();
        waitFor(player::isPlaying);

        page.get().binding.btnFavorite.performClick();
        // The favourite is stored under the track id "101".
        assertTrue(FavoriteDBManager.getInstance().isMusicCollectedByID(context, "101"));
        page.get().binding.btnBack.performClick();
        page.pause().stop().destroy();
        // After the page closes, the sleep tab's mini-player shows the track cover.
        waitFor(() -> StartApp.showsPicture(sleep.binding.musicCover));

        // Back from the player, a tap on the mini-player opens the track again (the page takes its
        // download's URL): it goes on where it was and is not fetched a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int position = player.getCurrentPosition();
        assertTrue(position >= 5000);
        // The file's timestamp is set to 1000 ms, so a second download would show up as a changed
        // timestamp at the end.
        local.setLastModified(1000);
        sleep.binding.bottomPlayer.performClick();
        open(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());
        // The reopened page continues from the earlier position instead of starting the track
        // again.
        assertTrue(player.getCurrentPosition() >= position);
        // A short real-time wait gives any background write a chance to happen before the
        // timestamp is checked.
        Thread.sleep(300);
        assertEquals(1000, local.lastModified());
    }

    @Test
    public void nextTrackFollowsThePlayOrderAndTheCountdownPausesAndShowsOnTheMiniPlayer() throws Exception {
        // Both URLs are built on the server's base address, which this code expects to end in a
        // slash.
        String rain = server + "files/rain.wav";
        String waves = server + "files/waves.wav";
        // Two favourites in order, 201 then 202, each with the same URL in both URL arguments.
        FavoriteDBManager.getInstance().insertMusicFavoriteDB(context, "201", "Rain", rain, rain, null);
        FavoriteDBManager.getInstance().insertMusicFavoriteDB(context, "202", "Waves", waves, waves, null);
        // The timer flag is stored before the main screen is built.
        SPBelteLioUtils.getInstance().putBoolean("SP_KEY_MUSIC_TIMER", true);
        ActivityController<MainActivity> mainPage = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainPage.get();
        SleepMusicFragment sleep = openSleepTab(main);
        PlayOrderManager.setMusicPlayOrderMode(context, PlayOrderManager.MODE_LIST_LOOP);

        PlaySleepMusicDetailActivity.actionStart(main, "201", rain, "Rain", null);
        ActivityController<PlaySleepMusicDetailActivity> page = open(shadowOf(main).getNextStartedActivity());
        MusicPlayerManager player = MusicPlayerManager.getInstance(context);
        waitFor(player::isPlaying);
        // Tracks last 60 s here, so 61 s ends Rain, and list loop moves on to Waves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(waves, player.getCurrentMusicUrl());
        PlayOrderManager.setMusicPlayOrderMode(context, PlayOrderManager.MODE_SINGLE_LOOP);
        // With single loop the track that ends starts again, so Waves stays current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(waves, player.getCurrentMusicUrl());
        PlayOrderManager.setMusicPlayOrderMode(context, PlayOrderManager.MODE_LIST_LOOP);
        // Back on list loop, the end of Waves wraps around to the first favourite, Rain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(rain, player.getCurrentMusicUrl());

        // Paused, then another favourite picked from the list: it plays, and the button pauses it.
        page.get().binding.btnPlayPause.performClick();
        assertTrue(player.isPaused());
        // The favourite list opens as a dialog, and its "Waves" row is found by its text.
        page.get().binding.btnFavoriteList.performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Waves");
        waitFor(player::isPlaying);
        // Picking a track while paused starts it, and the play/pause button then pauses it.
        assertEquals(waves, player.getCurrentMusicUrl());
        page.get().binding.btnPlayPause.performClick();
        assertTrue(player.isPaused());
        page.get().binding.btnPlayPause.performClick();
        waitFor(player::isPlaying);

        page.get().binding.btnSetTime.performClick();
        // Choosing "15 min" starts the countdown and shows the timing button on the page.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "15 min");
        assertTrue(CountdownManager.isCountdownRunning());
        assertEquals(View.VISIBLE, page.get().binding.btnTiming.getVisibility());
        page.pause().stop().destroy();
        // Two clock seconds after the page closes, the mini-player is visible and counting down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, sleep.binding.bottomPlayer.getVisibility());
        // The prefix allows 00:14:50 to 00:14:59, since the exact second depends on how the ticks
        // line up.
        assertTrue(sleep.binding.countdownText.getText().toString().startsWith("00:14:5"));

        // The full 15 minutes take the countdown past its end: playback pauses and the countdown
        // text hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());
        assertFalse(CountdownManager.isCountdownRunning());
        assertEquals(View.GONE, sleep.binding.countdownText.getVisibility());

        // The tab's ticker ends with the app's main screen.
        mainPage.pause().stop().destroy();
        // The text is made visible by hand; a ticker still running would hide it again, as it did
        // above, so staying visible shows that it stopped.
        sleep.binding.countdownText.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, sleep.binding.countdownText.getVisibility());
    }
}
