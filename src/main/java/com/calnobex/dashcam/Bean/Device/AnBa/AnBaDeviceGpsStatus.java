package com.calnobex.dashcam.Bean.Device.AnBa;

/**
 * GPS module reply: data.value is the module state.
 */
public class AnBaDeviceGpsStatus {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int value;

        public int getValue() {
            return value;
        }
    }
}
