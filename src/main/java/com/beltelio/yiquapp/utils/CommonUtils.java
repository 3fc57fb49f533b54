/*
 * Null-safe emptiness test: a null collection counts as empty.
 */
package com.beltelio.yiquapp.utils;

import java.util.Collection;

public class CommonUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
