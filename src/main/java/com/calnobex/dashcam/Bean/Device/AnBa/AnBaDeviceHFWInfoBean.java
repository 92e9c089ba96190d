/*
 * Read-only holder for the identity reply. Under data, firmware and hardware each carry a code, a
 * device number, a secret and three version strings named In, Out and Test. Only getters exist, so
 * a parser fills the fields, and any field absent from the reply reads null.
 */
package com.calnobex.dashcam.Bean.Device.AnBa;

/**
 * Firmware and hardware identity reply (cmd 3063).
 */
public class AnBaDeviceHFWInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The firm* and hard* fields mirror each other one for one, in the same order.
         */
        private String firmCode;
        private String firmDeviceNum;
        private String firmSecret;
        /**
         * Versions are kept as strings; nothing here compares or parses them.
         */
        private String firmVersionIn;
        private String firmVersionOut;
        private String firmVersionTest;
        private String hardCode;
        private String hardDeviceNum;
        private String hardSecret;
        private String hardVersionIn;
        private String hardVersionOut;
        private String hardVersionTest;

        public String getFirmCode() {
            return firmCode;
        }

        public String getFirmDeviceNum() {
            return firmDeviceNum;
        }

        public String getFirmSecret() {
            return firmSecret;
        }

        public String getFirmVersionIn() {
            return firmVersionIn;
        }

        public String getFirmVersionOut() {
            return firmVersionOut;
        }

        public String getFirmVersionTest() {
            return firmVersionTest;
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

        public String getHardVersionIn() {
            return hardVersionIn;
        }

        public String getHardVersionOut() {
            return hardVersionOut;
        }

        public String getHardVersionTest() {
            return hardVersionTest;
        }
    }
}
