// Stand-in for the earbud vendor's device-manager SDK (not served by any registry): the base of
// the requests the app sends to an Lx device. A request is a command byte and its payload.
package unnamed;

public abstract class BleRequest {
    private final byte command;
    protected byte[] payload;

    protected BleRequest(byte command, byte[] payload) {
        this.command = command;
        this.payload = payload;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** A request the device leaves unanswered for this long has timed out. */
    public long getTimeout() {
        return 10000;
    }
}
