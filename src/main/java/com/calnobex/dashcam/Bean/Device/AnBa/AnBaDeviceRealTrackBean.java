package com.calnobex.dashcam.Bean.Device.AnBa;

/**
 * Live position reply (cmd 3065): data.value is one RMC sentence.
 */
public class AnBaDeviceRealTrackBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String value;

        public String getValue() {
            return value;
        }
    }
}
