/*
 * Checks photo access and asks for missing permissions using the lists defined in
 * PermissionHelper.
 */
package com.calnobex.dashcam.helper;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    public static boolean hasImagePermission(Context context) {
        return PermissionHelper.isGranted(context, PermissionHelper.storagePermissions());
    }

    /**
     * Asks at once for the location and photo permissions not yet granted.
     */
    public static void requestPhonePermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        // A whole group is added when any one of its permissions is missing, so an already granted
        // one may be asked for again.
        if (!PermissionHelper.isGranted(activity, PermissionHelper.locationPermissions())) {
            missing.addAll(Arrays.asList(PermissionHelper.locationPermissions()));
        }
        if (!hasImagePermission(activity)) {
            missing.addAll(Arrays.asList(PermissionHelper.storagePermissions()));
        }
        // Nothing is requested when all are granted. Both groups share REQUEST_CODE, so the result
        // cannot be told apart by code.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PermissionHelper.REQUEST_CODE);
        }
    }
}
