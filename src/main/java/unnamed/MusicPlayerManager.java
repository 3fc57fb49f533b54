package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.beltelio.yiquapp.base.BaseApplication;
import com.beltelio.yiquapp.database.download.UrlDBManager;
import com.beltelio.yiquapp.utils.notification.NotificationCenter;

/**
 * The app's one sleep-music player (MediaPlayer). A track plays from its download when UrlDBManager
 * has one, else it streams from its URL. It publishes MusicPlayEvent type 2 (duration) when a track
 * is prepared and type 0 when it is paused. Its methods may be called from any thread; the player
 * itself is driven on the main thread.
 */
public class MusicPlayerManager {

    private static final String TAG = "MusicPlayerManager";

    public interface CompletionListener {
        void onCompletion();
    }

    private static MusicPlayerManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private volatile boolean paused;
    private volatile String currentMusicUrl;
    private volatile String currentMusicId;
    private CompletionListener completionListener;

    private MusicPlayerManager(Context context) {
        this.context = context;
    }

    public static synchronized MusicPlayerManager getInstance(Context context) {
        if (instance == null || instance.context != BaseApplication.getInstance()) {
            instance = new MusicPlayerManager(BaseApplication.getInstance());
        }
        return instance;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Plays the track url (id finds its download) from the start, replacing the current one. */
    public void playNextMusic(Context context, String url, String id) {
        String localUrl = UrlDBManager.getInstance().getLocalUrlById(context, id);
        String source = TextUtils.isEmpty(localUrl) ? url : localUrl;
        currentMusicUrl = url;
        currentMusicId = id;
        paused = false;
        runOnMain(() -> {
            release();
            MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (!paused) {
                    mp.start();
                }
                MusicPlayEvent event = new MusicPlayEvent();
                event.type = 2;
                event.musicUrl = url;
                event.duration = mp.getDuration();
                NotificationCenter.defaultCenter().publish(event);
            });
            player.setOnCompletionListener(mp -> {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            });
            // A track that cannot be played stops here rather than counting as finished.
            player.setOnErrorListener((mp, what, extra) -> {
                Log.e(TAG, "cannot play " + source + ": " + what);
                release();
                return true;
            });
            try {
                player.setDataSource(source);
                player.prepareAsync();
            } catch (Exception e) {
                Log.e(TAG, "cannot play " + source, e);
                release();
            }
        });
    }

    private synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    /** Pauses the track; nothing changes when it is not playing. */
    public void pauseMusic(Context context) {
        if (currentMusicUrl == null) {
            return;
        }
        paused = true;
        runOnMain(() -> {
            if (isPlaying()) {
                mediaPlayer.pause();
            }
        });
        MusicPlayEvent event = new MusicPlayEvent();
        event.type = 0;
        event.musicUrl = currentMusicUrl;
        NotificationCenter.defaultCenter().publish(event);
    }

    /** Goes on with the paused track. */
    public void resumeMusic() {
        paused = false;
        runOnMain(() -> {
            synchronized (this) {
                if (prepared) {
                    mediaPlayer.start();
                }
            }
        });
    }

    public synchronized boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public String getCurrentMusicUrl() {
        return currentMusicUrl;
    }

    public String getCurrentMusicId() {
        return currentMusicId;
    }

    /** The track's length in ms, 0 until it is prepared. */
    public synchronized int getCurrentDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public synchronized int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }
}
