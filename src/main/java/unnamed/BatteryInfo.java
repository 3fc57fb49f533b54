/*
 * Mutable holder filled field by field through setters; each value stays 0 until set, and no
 * ranges are checked.
 */
package unnamed;

/** Battery levels of the connected earbuds, shared through DeviceViewModel. */
public class BatteryInfo {
    private int type;
    private int leftBattery;
    private int rightBattery;
    private int boxBattery;

    public void setType(int type) {
        this.type = type;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public void setBoxBattery(int boxBattery) {
        this.boxBattery = boxBattery;
    }
}
