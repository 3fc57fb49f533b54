package com.beltelio.yiquapp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer whose actions run on the main thread. One timer runs one ticker: interval
 * replaces the running one, cancel stops it. Both may be called from any thread.
 */
public class RxTimer {

    public interface RxAction {
        void action(long number);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable ticker;

    /** Runs action after delay ms and then every period ms, passing the tick count 0, 1, 2... */
    public synchronized void interval(long delay, long period, RxAction action) {
        cancel();
        ticker = new Runnable() {
            private long number;

            @Override
            public void run() {
                synchronized (RxTimer.this) {
                    if (ticker != this) {
                        return;
                    }
                    handler.postDelayed(this, period);
                }
                action.action(number++);
            }
        };
        handler.postDelayed(ticker, delay);
    }

    public synchronized void cancel() {
        if (ticker != null) {
            handler.removeCallbacks(ticker);
            ticker = null;
        }
    }
}
