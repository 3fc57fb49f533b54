package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The sleep timer. It outlives the pages: startCountdown ticks its listener on the main thread
 * once a second, at once first, until pauseCountdownTimer stops it. Pages keep their own count and
 * store it with setRemainingTime so other pages can show it.
 */
public class CountdownManager {

    public interface OnTickListener {
        void onTick(long millisUntilFinished);
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static volatile long remainingTime;
    private static Runnable ticker;

    /** May be called from any thread; isCountdownRunning is true when it returns. */
    public static synchronized void startCountdown(long millis, OnTickListener listener) {
        pauseCountdownTimer();
        remainingTime = millis;
        long end = SystemClock.uptimeMillis() + millis;
        ticker = new Runnable() {
            @Override
            public void run() {
                synchronized (CountdownManager.class) {
                    if (ticker != this) {
                        return;
                    }
                    HANDLER.postDelayed(this, 1000);
                }
                listener.onTick(Math.max(0, end - SystemClock.uptimeMillis()));
            }
        };
        HANDLER.post(ticker);
    }

    /** Stops the countdown. */
    public static synchronized void pauseCountdownTimer() {
        if (ticker != null) {
            HANDLER.removeCallbacks(ticker);
            ticker = null;
        }
    }

    public static synchronized boolean isCountdownRunning() {
        return ticker != null;
    }

    public static long getRemainingTime() {
        return remainingTime;
    }

    public static void setRemainingTime(long millis) {
        remainingTime = millis;
    }
}
