package unnamed;

/** Whether a reconnect to a saved device is under way; connection events seen meanwhile are its own. */
public class ReconnectManager {
    private static final ReconnectManager instance = new ReconnectManager();
    private boolean reconnecting;

    public static ReconnectManager getInstance() {
        return instance;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }
}
