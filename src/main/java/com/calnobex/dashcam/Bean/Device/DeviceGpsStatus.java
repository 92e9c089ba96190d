/*
 * Holds one int, GPS, inside a LIST object; the value reads 0 until setGPS is called, and LIST is
 * null until setLIST runs.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceGpsStatus {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        private int GPS;

        public int getGPS() {
            return GPS;
        }

        public void setGPS(int GPS) {
            this.GPS = GPS;
        }
    }
}
