package com.calnobex.dashcam.Bean.Device.Common;

/**
 * Firmware upload target of either command set, with the device result code.
 */
public class CoDeviceFirmwareUploadUrlBean {

    private int resultCode;
    private String url;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
