/*
 * Holds one int, STAMP, inside a LIST object; it reads 0 until setSTAMP is called, and getLIST
 * returns null until setLIST runs.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceWaterInfoBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        private int STAMP;

        public int getSTAMP() {
            return STAMP;
        }

        public void setSTAMP(int STAMP) {
            this.STAMP = STAMP;
        }
    }
}
