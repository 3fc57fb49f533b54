/*
 * Row data for a noise-control mode, plus static helpers that map a mode number to its label, its
 * description and its checked or unchecked icon.
 */
package com.beltelio.yiquapp.beaninfo;

import android.content.Context;

import com.beltelio.yiquapp.R;

/** One noise-control mode as the screen shows it: 0 off, 1 noise cancelling, 2 transparency. */
public class VoiceModeItemInfo {
    private int mode;
    private String name;
    private String desc;
    private int resource;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    /**
     * Any mode other than 1 or 2 falls back to the off texts; for example, mode 5 gives anc_off.
     */
    public static String getVoiceModeName(Context context, int mode) {
        return context.getString(mode == 1 ? R.string.anc_on : mode == 2 ? R.string.anc_trans : R.string.anc_off);
    }

    public static String getVoiceModeDesc(Context context, int mode) {
        return context.getString(mode == 1 ? R.string.anc_on_desc : mode == 2 ? R.string.anc_trans_desc : R.string.anc_off_desc);
    }

    /**
     * Picks the icon pair by mode, with the same fallback to off, and then picks within the pair
     * by checked; for example, mode 2 with checked false gives ic_anc_trans_unchecked.
     */
    public static int getVoiceModeResource(int mode, boolean checked) {
        if (mode == 1) {
            return checked ? R.drawable.ic_anc_on_checked : R.drawable.ic_anc_on_unchecked;
        }
        if (mode == 2) {
            return checked ? R.drawable.ic_anc_trans_checked : R.drawable.ic_anc_trans_unchecked;
        }
        return checked ? R.drawable.ic_anc_off_checked : R.drawable.ic_anc_off_unchecked;
    }
}
