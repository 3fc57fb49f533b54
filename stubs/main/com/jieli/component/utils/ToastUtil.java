// Stand-in for the vendor component library's toast helper (not served); hands on to Android's
// Toast, shown on the main thread.
package com.jieli.component.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

public class ToastUtil {
    public static void showToastShort(int resId) {
        showToastShort(Utils.getApp().getString(resId));
    }

    public static void showToastShort(String text) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
