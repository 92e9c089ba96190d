/*
 * Read-only holder for the reply's result code and data.url, the target for the firmware upload.
 * It has no setters, so only a parser fills it.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

/**
 * Firmware upload target reply (cmd 3026).
 */
public class AnBaDeviceFirmwareUploadUrlBean {

    private int rval;
    private DataBean data;

    public int getRval() {
        return rval;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
