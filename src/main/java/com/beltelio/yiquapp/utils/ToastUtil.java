/*
 * Shows short toasts through the blankj utilcode ToastUtils, either from a string resource ID or
 * from plain text.
 */
package com.beltelio.yiquapp.utils;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {

    public static void show(int resId) {
        ToastUtils.showShort(resId);
    }

    public static void show(String text) {
        ToastUtils.showShort(text);
    }
}
