package com.calnobex.dashcam.Bean.Device.AnBa;

/**
 * Card status reply (cmd 3024): data.value is the card state.
 */
public class AnBaDeviceTFStatusBean {

    private int rval;
    private DataBean data;

    public int getRval() {
        return rval;
    }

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
