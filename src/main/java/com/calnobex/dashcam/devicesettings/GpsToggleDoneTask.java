/*
 * Runs on the UI thread after GpsToggleTask's device call: hides the loading indicator and stores
 * the requested GPS state under is_open_gps, whatever the call returned.
 */
package com.calnobex.dashcam.devicesettings;

class GpsToggleDoneTask implements Runnable {
    final GpsToggleTask task;

    GpsToggleDoneTask(GpsToggleTask task) {
        this.task = task;
    }

    public void run() {
        task.presenter.view.hideLoading();
        if (task.enabled) {
            task.presenter.appApplication.getComponent().putBoolean("is_open_gps", true);
        } else {
            task.presenter.appApplication.getComponent().putBoolean("is_open_gps", false);
        }
    }
}
