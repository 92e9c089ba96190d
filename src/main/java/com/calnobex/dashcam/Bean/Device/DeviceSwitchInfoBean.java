/*
 * Holds five int settings inside a LIST object: LEDSTD, HOUR_MODE, SPEED, GPS_SWITCH and
 * SPEED_UNIT. The class only stores and returns them, with no range checks.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceSwitchInfoBean {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        /**
         * Each int reads 0 when never set, so an unset setting looks the same as one set to 0;
         * callers cannot treat 0 as proof that the value arrived.
         */
        private int LEDSTD;
        private int HOUR_MODE;
        private int SPEED;
        private int GPS_SWITCH;
        private int SPEED_UNIT;

        public int getGPS_SWITCH() {
            return GPS_SWITCH;
        }

        public int getHOUR_MODE() {
            return HOUR_MODE;
        }

        public int getLEDSTD() {
            return LEDSTD;
        }

        public int getSPEED() {
            return SPEED;
        }

        public int getSPEED_UNIT() {
            return SPEED_UNIT;
        }

        public void setGPS_SWITCH(int GPS_SWITCH) {
            this.GPS_SWITCH = GPS_SWITCH;
        }

        public void setHOUR_MODE(int HOUR_MODE) {
            this.HOUR_MODE = HOUR_MODE;
        }

        public void setLEDSTD(int LEDSTD) {
            this.LEDSTD = LEDSTD;
        }

        public void setSPEED(int SPEED) {
            this.SPEED = SPEED;
        }

        public void setSPEED_UNIT(int SPEED_UNIT) {
            this.SPEED_UNIT = SPEED_UNIT;
        }
    }
}
