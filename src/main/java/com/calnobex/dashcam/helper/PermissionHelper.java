package com.calnobex.dashcam.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnobex.dashcam.R;

/**
 * Runtime permissions: the phone's photos and videos (saving and picking), and the location that
 * reading the camera's Wi-Fi name needs. A missing permission is asked for, and the caller goes on
 * on a later tap once it is granted.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1001;

    static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    static String[] locationPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when granted; otherwise asks for it and returns false.
     */
    public static boolean checkStoragePermission(Activity activity, Context context) {
        if (isGranted(context, storagePermissions())) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, storagePermissions(), REQUEST_CODE);
        return false;
    }

    public static boolean checkPermission(Activity activity, Context context) {
        return checkStoragePermission(activity, context);
    }

    public static void checkImageAlbumPermission(Activity activity, Context context) {
        checkStoragePermission(activity, context);
    }

    /**
     * Location permission granted and location turned on.
     */
    public static boolean isLocationServiceReady(Context context) {
        if (!isGranted(context, locationPermissions())) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    /**
     * Asks for the location permission, or, when it is granted but location is off, offers the
     * location settings.
     */
    public static void checkLocationPermission(final Activity activity, Context context) {
        if (!isGranted(context, locationPermissions())) {
            ActivityCompat.requestPermissions(activity, locationPermissions(), REQUEST_CODE);
        } else if (!isLocationServiceReady(context)) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.data_location_off)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
