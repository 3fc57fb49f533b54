package unnamed;

/** The result of reconnecting a saved device: 1 connected, 3 connecting, anything else failed. */
public class HistoryConnectStatus {
    private final int connectStatus;

    public HistoryConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public int getConnectStatus() {
        return connectStatus;
    }
}
