package com.calnobex.dashcam.Bean.Device.AnBa;

/**
 * Recording state reply (cmd 3014): data.value 1 while recording.
 */
public class AnBaDeviceRecordBean {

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
