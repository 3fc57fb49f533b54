// Stand-in for the app's analytics service wrapper: the analytics service is not rebuilt here.
// Events are only written to the log.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String event) {
        Log.i("Analytics", event);
    }

    public void onEvent(Context context, String event, Map<String, String> params) {
        Log.i("Analytics", event + " " + params);
    }
}
