/*
 * Holds a result code and an integer value, with a toString that prints both.
 */
package com.calnobex.dashcam.Bean.Device.Common;

public class CoDeviceTFStatusBean {

    private int resultCode;
    private int value;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Prints the fields in the form "CoDeviceTFStatusBean{resultCode=0, value=0}" for a fresh
     * instance.
     */
    @Override
    public String toString() {
        return "CoDeviceTFStatusBean{" +
                "resultCode=" + resultCode +
                ", value=" + value +
                '}';
    }
}
