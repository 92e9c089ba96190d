package com.calnobex.dashcam.Bean.Device.AnBa;

/**
 * Heartbeat reply (cmd 3016): rval 0 when ready; data.value 0 asks the app to reconnect its socket.
 */
public class AnBaDeviceHeartBean {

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
