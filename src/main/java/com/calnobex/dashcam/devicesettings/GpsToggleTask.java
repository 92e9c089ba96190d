/*
 * Sends the GPS switch request on a pool thread, passes its success flag to the view's
 * onSetGpsResult, then posts GpsToggleDoneTask to the UI thread.
 */
package com.calnobex.dashcam.devicesettings;

import com.calnobex.dashcam.device.request.DeviceRequestSet;

class GpsToggleTask implements Runnable {
    final DeviceSettingsPresenter presenter;
    final boolean enabled;

    GpsToggleTask(DeviceSettingsPresenter presenter, boolean enabled) {
        this.presenter = presenter;
        this.enabled = enabled;
    }

    public void run() {
        boolean b = DeviceRequestSet.setGps(enabled);
        presenter.settingsView.onSetGpsResult(b);
        presenter.view.getActivity().runOnUiThread(new GpsToggleDoneTask(this));
    }
}
