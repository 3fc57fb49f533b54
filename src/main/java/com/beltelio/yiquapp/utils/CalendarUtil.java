/*
 * Formats with the device's default locale, so digits follow the user's settings.
 */
package com.beltelio.yiquapp.utils;

import java.util.Locale;

public class CalendarUtil {

    public static String formatString(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }
}
