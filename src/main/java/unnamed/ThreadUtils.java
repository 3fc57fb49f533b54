/*
 * Posts a Runnable to run later on the main thread.
 */
package unnamed;

public class ThreadUtils {

    public static void postOnMainThread(Runnable runnable) {
        UiThreadUtils.getUiThreadHandler().post(runnable);
    }
}
