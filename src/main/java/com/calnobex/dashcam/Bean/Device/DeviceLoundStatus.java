/*
 * Holds one int, BEEPSTD, inside a LIST object; it reads 0 until setBEEPSTD runs, and getLIST
 * returns null until setLIST runs.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceLoundStatus {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        private int BEEPSTD;

        public int getBEEPSTD() {
            return BEEPSTD;
        }

        public void setBEEPSTD(int BEEPSTD) {
            this.BEEPSTD = BEEPSTD;
        }
    }
}
