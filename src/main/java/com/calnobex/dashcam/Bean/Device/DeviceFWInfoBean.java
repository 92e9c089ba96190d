/*
 * Holds a LIST object of eight string fields describing device firmware, reached through getLIST,
 * and turns the stored outward version string into a dotted form. Every field starts null until
 * its setter runs. getVersionOutFormat reads firmVersionOut each time it is called, so it reflects
 * the latest setFirmVersionOut.
 */
package com.calnobex.dashcam.Bean.Device;

import com.android.commonbase.Utils.Utils.NumberUtils;

public class DeviceFWInfoBean {

    /**
     * Null until setLIST is called, so callers chaining getLIST().getX() must handle that case
     * first.
     */
    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        private String firmDeviceNum;
        private String firmType;
        private String firmVersionIn;
        /**
         * Input to getVersionOutFormat, which reads only the first six characters of it.
         */
        private String firmVersionOut;
        private String firmVersionTest;
        private String firmCode;
        private String firmNum;
        private String firmSecret;

        public String getFirmCode() {
            return firmCode;
        }

        public String getFirmDeviceNum() {
            return firmDeviceNum;
        }

        public String getFirmNum() {
            return firmNum;
        }

        public String getFirmSecret() {
            return firmSecret;
        }

        public String getFirmType() {
            return firmType;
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

        public void setFirmCode(String firmCode) {
            this.firmCode = firmCode;
        }

        public void setFirmDeviceNum(String firmDeviceNum) {
            this.firmDeviceNum = firmDeviceNum;
        }

        public void setFirmNum(String firmNum) {
            this.firmNum = firmNum;
        }

        public void setFirmSecret(String firmSecret) {
            this.firmSecret = firmSecret;
        }

        public void setFirmType(String firmType) {
            this.firmType = firmType;
        }

        public void setFirmVersionIn(String firmVersionIn) {
            this.firmVersionIn = firmVersionIn;
        }

        public void setFirmVersionOut(String firmVersionOut) {
            this.firmVersionOut = firmVersionOut;
        }

        public void setFirmVersionTest(String firmVersionTest) {
            this.firmVersionTest = firmVersionTest;
        }

        // Splits the six-character version into three two-character parts joined by dots;
        // falls back to the raw value if that fails.
        public String getVersionOutFormat(){
            // The empty initial value is never returned: either the try block assigns all three
            // joined parts, or the catch returns the raw field. For "010203" the pieces are "01",
            // "02" and "03", each passed through NumberUtils.formatNumber before the dots are
            // added; characters after index 6 are ignored.
            String versionOut = "";
            try {
                versionOut =NumberUtils.formatNumber(firmVersionOut.substring(0,2)) +"."+
                            NumberUtils.formatNumber(firmVersionOut.substring(2,4)) +"."+
                            NumberUtils.formatNumber(firmVersionOut.substring(4,6));
            }catch(Exception e){
                // Reached when firmVersionOut is null or shorter than six characters, so substring
                // throws, or when formatNumber throws; the trace is printed and the raw value is
                // returned instead, which may be null.
                e.printStackTrace();
                return firmVersionOut;
            }
            return versionOut;
        }
    }
}
