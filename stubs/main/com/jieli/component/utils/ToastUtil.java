// Stand-in for the vendor component library's toast helper (not served); hands on to blankj's
// ToastUtils.
package com.jieli.component.utils;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {
    public static void showToastShort(int resId) {
        ToastUtils.showShort(resId);
    }

    public static void showToastShort(String text) {
        ToastUtils.showShort(text);
    }
}
