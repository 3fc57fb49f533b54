// Stand-in for the vendor RCSP SDK's equalizer bean (not served): one gain per band of
// BluetoothConstant.DEFAULT_EQ_FREQS.
package com.jieli.bluetooth.bean.device.eq;

public class EqInfo {
    private final byte[] value;

    public EqInfo(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }
}
