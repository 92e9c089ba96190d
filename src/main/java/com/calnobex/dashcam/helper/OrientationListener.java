/*
 * Turns accelerometer readings into one of four screen orientations and calls back only when the
 * orientation changes. onSensorChanged computes a tilt angle from 0 to 359 degrees and skips
 * readings where the device lies too flat. dispatchOrientation sorts that angle into a bucket and
 * compares the result with the last one.
 */
package com.calnobex.dashcam.helper;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class OrientationListener implements SensorEventListener {
    private OrientationCallback callback;
    /**
     * Starts as portrait, so a first portrait reading does not fire the callback.
     */
    private int lastRotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationListener(OrientationCallback pCallback) {
        this.callback = pCallback;
    }
    private void dispatchOrientation(int rotation) {
        int newRotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // Angles exactly on 45, 135, 225 or 315, and those below 45 or above 315, count as
        // portrait.
        if (rotation > 45 && rotation < 135) {
            newRotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        else if (rotation > 135 && rotation < 225) {
            newRotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        else if (rotation > 225 && rotation < 315) {
            newRotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }

        if (lastRotation != newRotation) {
            if (callback != null) {
                callback.onOrientationChanged(newRotation);
            }
        }

        lastRotation = newRotation;
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        if (Sensor.TYPE_ACCELEROMETER != se.sensor.getType()) {
            return;
        }
        float[] values = se.values;
        int orientation = -1;
        float X = values[0];
        float Y = -values[1];
        float Z = values[2];
        float magnitude = X * X + Y * Y;

        // Don't trust the angle if the magnitude is small compared to the z value
        if (magnitude * 4 >= Z * Z) {
            float oneEightyOverPi = 57.29577957855f;
            float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
            // Values (9.8, 0, 0) give angle 0 and orientation 90, which is landscape; (-9.8, 0, 0)
            // gives 90 - 180 = -90, which normalizes to 270.
            orientation = 90 - (int) Math.round(angle);

            // normalize to 0 - 359 range
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }

        // Orientation 0 is skipped along with -1, so an exactly upright reading leaves the last
        // orientation unchanged.
        if (orientation > 0) {
            dispatchOrientation(orientation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }
}
