/*
 * Checks only whether the GPS location provider is switched on, not whether location permission is
 * granted.
 */
package com.beltelio.yiquapp.utils.permission;

import android.content.Context;
import android.location.LocationManager;

public class PermissionUtil {

    /** True when the GPS location provider is on. */
    public static boolean checkGpsProviderEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
