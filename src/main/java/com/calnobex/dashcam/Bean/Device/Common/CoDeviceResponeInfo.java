package com.calnobex.dashcam.Bean.Device.Common;

/**
 * Heartbeat result of either command set: 0 when the device is ready.
 */
public class CoDeviceResponeInfo {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
