package unnamed;

/** A custom EQ curve saved under a name. */
public class EqCustomSetting {
    private final String name;
    private final byte[] gains;

    public EqCustomSetting(String name, byte[] gains) {
        this.name = name;
        this.gains = gains;
    }

    public byte[] getGains() {
        return gains;
    }
}
