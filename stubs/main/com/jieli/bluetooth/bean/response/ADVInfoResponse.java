// Stand-in for the vendor RCSP SDK's device-settings (ADV) reply (not served): name, battery
// levels and key settings as the earbud reports them.
package com.jieli.bluetooth.bean.response;

import java.util.List;

public class ADVInfoResponse {
    private final String deviceName;
    private final int leftDeviceQuantity;
    private final int rightDeviceQuantity;
    private final int chargingBinQuantity;
    private final List<KeySettings> keySettingsList;

    public ADVInfoResponse(String deviceName, int left, int right, int chargingBin, List<KeySettings> keySettingsList) {
        this.deviceName = deviceName;
        this.leftDeviceQuantity = left;
        this.rightDeviceQuantity = right;
        this.chargingBinQuantity = chargingBin;
        this.keySettingsList = keySettingsList;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getLeftDeviceQuantity() {
        return leftDeviceQuantity;
    }

    public int getRightDeviceQuantity() {
        return rightDeviceQuantity;
    }

    public int getChargingBinQuantity() {
        return chargingBinQuantity;
    }

    public List<KeySettings> getKeySettingsList() {
        return keySettingsList;
    }

    /** One key binding: key 1 is the left earbud's, 2 the right's; action 1 is a single tap. */
    public static class KeySettings {
        private final int keyNum;
        private final int action;
        private final int function;

        public KeySettings(int keyNum, int action, int function) {
            this.keyNum = keyNum;
            this.action = action;
            this.function = function;
        }

        public int getKeyNum() {
            return keyNum;
        }

        public int getAction() {
            return action;
        }

        public int getFunction() {
            return function;
        }
    }
}
