/*
 * Keeps one Handler on the main Looper, created when the class loads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtils {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getUiThreadHandler() {
        return UI_HANDLER;
    }
}
