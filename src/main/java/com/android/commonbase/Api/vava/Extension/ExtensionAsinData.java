/*
 * Holds one device id as the body for requestAsin; the getter and setter expose the field id under
 * the name deviceId.
 */
package com.android.commonbase.Api.vava.Extension;

public class ExtensionAsinData {
    private String id;

    public String getDeviceId() {
        return id;
    }

    public void setDeviceId(String id) {
        this.id = id;
    }
    public ExtensionAsinData(String id) {
        this.id = id;
    }
    public ExtensionAsinData() {
    }


}
