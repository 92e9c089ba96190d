/*
 * Holds one string, DeviceName, inside a LIST object; both the name and LIST stay null until set,
 * and no method checks or trims the name.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceNameInfoBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        private String DeviceName;

        public String getDeviceName() {
            return DeviceName;
        }

        public void setDeviceName(String DeviceName) {
            this.DeviceName = DeviceName;
        }
    }
}
