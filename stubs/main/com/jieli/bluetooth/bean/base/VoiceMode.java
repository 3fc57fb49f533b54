// Stand-in for the vendor RCSP SDK's noise-control mode bean (not served).
package com.jieli.bluetooth.bean.base;

public class VoiceMode {
    private final int mode;

    public VoiceMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** 0 close, 1 noise reduction, 2 transparency. */
    public static boolean isValidMode(int mode) {
        return mode >= 0 && mode <= 2;
    }
}
