package com.calnobex.dashcam.Bean.Device.Common;

/**
 * Park mode of either command set: 1 on, 0 off.
 */
public class CoDeviceParkBean {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
