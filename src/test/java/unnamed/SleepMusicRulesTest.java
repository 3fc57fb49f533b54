/*
 * Checks three sleep-music rules under Robolectric. The countdown ticks on the main looper
 * whatever thread starts it. A failed download reports its status and leaves no record or file.
 * Running the download task again for the paused track resumes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltelio.yiquapp.beaninfo.MusicBeanInfo;
import com.beltelio.yiquapp.database.download.UrlDBManager;
import com.beltelio.yiquapp.network.download.OkhttpClientManager;
import com.beltelio.yiquapp.utils.DownLoadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SleepMusicRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countdownStartedOffTheMainThreadTicksEachSecondOnItUntilStopped() throws Exception {
        List<Long> ticks = new ArrayList<>();
        // Started from a worker thread, the first tick of 3000 appears only after the main looper
        // runs, so ticks are delivered there.
        Thread worker = new Thread(() -> {
            CountdownManager.startCountdown(3000, ticks::add);
            assertTrue(CountdownManager.isCountdownRunning());
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3000L), ticks);
        // Four virtual seconds add ticks of 2000, 1000 and 0 plus one more 0; after pausing, two
        // further seconds add none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of(3000L, 2000L, 1000L, 0L, 0L), ticks);
        CountdownManager.pauseCountdownTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, ticks.size());
        assertFalse(CountdownManager.isCountdownRunning());
    }

    @Test
    public void failedDownloadReports404AndRecordsNothing() {
        OkhttpClientManager.setBaseUrl(ContentServer.start());
        MusicBeanInfo missing = new MusicBeanInfo();
        missing.setId(999);
        // The server has no missing.wav, so the handler gets one message whose what is 404, and
        // neither the URL database nor music/999 gets an entry.
        missing.setDownloadUrl(ContentServer.start() + "files/missing.wav");
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(message.what));
        new DownLoadUtil().download(context, missing, handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(404), messages);
        assertNull(UrlDBManager.getInstance().getLocalUrlById(context, "999"));
        assertFalse(new File(context.getFilesDir(), "music/999").exists());
    }

    @Test
    public void pickingThePausedTrackResumesItAndPausingIsIdempotent() {
        // Every data source reports a 60 s duration, so playback can pass the 5 s checked below.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        String url = "http://127.0.0.1:9/files/rain.wav";
        MusicPlayerManager player = MusicPlayerManager.getInstance(context);
        new MusicDownloadTask(context, url, "101", "Rain").execute();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        player.pauseMusic(context);
        // A second pause leaves the player paused.
        player.pauseMusic(context);
        assertTrue(player.isPaused());
        // Running the task again for the same id while paused resumes at the kept position rather
        // than restarting from zero.
        new MusicDownloadTask(context, url, "101", "Rain").execute();
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 5000);
    }
}
