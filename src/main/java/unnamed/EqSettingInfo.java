package unnamed;

/** The EQ a device reports: its mode and the gains of its 10 bands. */
public class EqSettingInfo {
    private final byte mode;
    private final byte[] gains;

    public EqSettingInfo(byte mode, byte[] gains) {
        this.mode = mode;
        this.gains = gains;
    }

    public byte getMode() {
        return mode;
    }

    public byte[] getGains() {
        return gains;
    }
}
