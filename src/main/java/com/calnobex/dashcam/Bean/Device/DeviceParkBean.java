/*
 * Holds one int, PARKING, inside a LIST object; it reads 0 until setPARKING is called, and LIST is
 * null until setLIST runs.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceParkBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        private int PARKING;

        public int getPARKING() {
            return PARKING;
        }

        public void setPARKING(int PARKING) {
            this.PARKING = PARKING;
        }
    }
}
