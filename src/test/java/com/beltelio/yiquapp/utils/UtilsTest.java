/*
 * Tests Utils.requestAd through the preferences it reads under "T", "C" and "I". With no interval
 * stored, two calls in a row are allowed; after a 60000 interval is stored, a third call is
 * refused. Once "T" is set 61 s into the past, a call is allowed again.
 */
package com.beltelio.yiquapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** The sleep page asks for its ad once, then not again within the stored interval. */
    @Test
    public void requestAdWaitsForTheInterval() {
        SPBelteLioUtils sp = SPBelteLioUtils.getInstance();
        assertTrue(Utils.requestAd(4, "T", "C", "I"));
        assertTrue(Utils.requestAd(4, "T", "C", "I"));
        sp.putInt("I", 60000);
        assertFalse(Utils.requestAd(4, "T", "C", "I"));
        // The count reaches 3, so the refused call was also counted.
        assertEquals(3, sp.getInt("C", 0));
        sp.putString("T", String.valueOf(System.currentTimeMillis() - 61000));
        assertTrue(Utils.requestAd(4, "T", "C", "I"));
    }
}
