package com.calnobex.dashcam.Bean.Device.Common;

/**
 * Live position of either command set: one RMC sentence.
 */
public class CoDeviceRealTrackBean {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
