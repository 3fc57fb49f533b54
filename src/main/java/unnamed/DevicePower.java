package unnamed;

/** Battery levels of a device's parts; a part the device did not report is null. */
public class DevicePower {
    private final SidePower leftSidePower;
    private final SidePower rightSidePower;
    private final SidePower casePower;

    public DevicePower(SidePower leftSidePower, SidePower rightSidePower, SidePower casePower) {
        this.leftSidePower = leftSidePower;
        this.rightSidePower = rightSidePower;
        this.casePower = casePower;
    }

    public SidePower getLeftSidePower() {
        return leftSidePower;
    }

    public SidePower getRightSidePower() {
        return rightSidePower;
    }

    public SidePower getCasePower() {
        return casePower;
    }
}
