/*
 * Checks for location permission and, when it is missing, starts the system request; the answer
 * goes to the activity.
 */
package com.prinorel.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    // 有定位权限返回 true，否则申请权限并返回 false
    public static boolean verifyLocationPermissions(Activity activity) {
        // Only fine location is checked, so a grant of coarse location alone still counts as
        // missing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 1 comes back in the activity's onRequestPermissionsResult. Returning false
        // tells the caller to try again after that answer.
        ActivityCompat.requestPermissions(activity, LOCATION, 1);
        return false;
    }
}
