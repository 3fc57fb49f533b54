// Stand-in for the vendor RCSP SDK's constants (not served): the equalizer band centre frequencies.
package com.jieli.bluetooth.constant;

public class BluetoothConstant {
    public static final int[] DEFAULT_EQ_FREQS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
}
