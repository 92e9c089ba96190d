package com.calnobex.dashcam.Bean.Device.Common;

/**
 * GPS module state of either command set.
 */
public class CoDeviceGpsStatus {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
