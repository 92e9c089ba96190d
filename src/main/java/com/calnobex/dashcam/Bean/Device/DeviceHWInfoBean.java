/*
 * Wraps a single LISTBean of hardware details: the outer class holds only the LIST field, and
 * LISTBean holds eight String values for device numbers, hardware code, secret, type and three
 * version strings. Every field is read and written through plain accessors, with no parsing or
 * validation.
 */
package com.calnobex.dashcam.Bean.Device;

public class DeviceHWInfoBean {

    /**
     * Null until setLIST is called, so chained calls such as getLIST().getHardType() need a null
     * check first.
     */
    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    /**
     * Static nested, so instances are created without an outer DeviceHWInfoBean; unlike the APP
     * beans it does not implement Serializable.
     */
    public static class LISTBean {

        private String  deviceNum;
        private String  hardCode;
        private String  hardSecret;
        private String  hardType;
        /**
         * The three version values stay Strings and no numeric ordering is defined for them here.
         */
        private String  hardVersionIn;
        private String  hardVersionOut;
        /**
         * A separate field from deviceNum; nothing in this class copies one into the other.
         */
        private String  hardDeviceNum;
        private String  hardVersionTest;

        public String getDeviceNum() {
            return deviceNum;
        }

        public String getHardCode() {
            return hardCode;
        }

        public String getHardDeviceNum() {
            return hardDeviceNum;
        }

        public String getHardSecret() {
            return hardSecret;
        }

        public String getHardType() {
            return hardType;
        }

        public String getHardVersionIn() {
            return hardVersionIn;
        }

        public String getHardVersionOut() {
            return hardVersionOut;
        }

        public String getHardVersionTest() {
            return hardVersionTest;
        }

        public void setDeviceNum(String deviceNum) {
            this.deviceNum = deviceNum;
        }

        public void setHardCode(String hardCode) {
            this.hardCode = hardCode;
        }

        public void setHardDeviceNum(String hardDeviceNum) {
            this.hardDeviceNum = hardDeviceNum;
        }

        public void setHardSecret(String hardSecret) {
            this.hardSecret = hardSecret;
        }

        public void setHardType(String hardType) {
            this.hardType = hardType;
        }

        public void setHardVersionIn(String hardVersionIn) {
            this.hardVersionIn = hardVersionIn;
        }

        public void setHardVersionOut(String hardVersionOut) {
            this.hardVersionOut = hardVersionOut;
        }

        public void setHardVersionTest(String hardVersionTest) {
            this.hardVersionTest = hardVersionTest;
        }
    }
}
