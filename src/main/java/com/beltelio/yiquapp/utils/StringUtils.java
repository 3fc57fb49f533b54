/*
 * Null-safe length check; text made only of whitespace does not count as empty.
 */
package com.beltelio.yiquapp.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
