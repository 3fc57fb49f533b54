// Stand-in for the vendor component library's system helper (not served).
package com.jieli.component.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtil {
    public static boolean isCanDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
