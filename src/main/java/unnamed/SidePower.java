package unnamed;

/** The battery level (0-100) of one part of a device. */
public class SidePower {
    private final int powerLevel;

    public SidePower(int powerLevel) {
        this.powerLevel = powerLevel;
    }

    public int getPowerLevel() {
        return powerLevel;
    }
}
