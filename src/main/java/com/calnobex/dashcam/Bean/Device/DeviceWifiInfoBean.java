/*
 * Carries an SSID and a PASSPHRASE string inside a LIST object; the values sit in plain fields and
 * are returned as stored, with no checks.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceWifiInfoBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        /**
         * Both strings stay null until set, and the getters supply no defaults.
         */
        private String PASSPHRASE;
        private String SSID;

        public String getPASSPHRASE() {
            return PASSPHRASE;
        }

        public String getSSID() {
            return SSID;
        }

        public void setPASSPHRASE(String PASSPHRASE) {
            this.PASSPHRASE = PASSPHRASE;
        }

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }
    }
}
