/*
 * Holds two parallel groups of string fields, one prefixed hard and one prefixed firm, and is
 * Serializable so it can be passed by Java serialization. Besides plain accessors, it offers two
 * formatters. Each turns a six-character out-version into three dotted parts and falls back to the
 * raw string when formatting fails.
 */
package com.calnobex.dashcam.Bean.Device.Common;

import com.android.commonbase.Utils.Utils.NumberUtils;

import java.io.Serializable;

public class CoDeviceHFWInfoBean implements Serializable {

    /**
     * The hard fields mirror the firm fields one for one.
     */
    private String hardCode;
    private String hardSecret;
    private String deviceNum;
    private String hardType;
    private String hardDeviceNum;
    private String hardVersionTest;
    private String hardVersionIn;
    private String hardVersionOut;

    private String firmCode;
    private String firmSecret;
    private String firmNum;
    private String firmType;
    private String firmDeviceNum;
    private String firmVersionTest;
    private String firmVersionIn;
    private String firmVersionOut;

    public String getHardCode() {
        return hardCode;
    }

    public void setHardCode(String hardCode) {
        this.hardCode = hardCode;
    }

    public String getHardSecret() {
        return hardSecret;
    }

    public void setHardSecret(String hardSecret) {
        this.hardSecret = hardSecret;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getHardType() {
        return hardType;
    }

    public void setHardType(String hardType) {
        this.hardType = hardType;
    }

    public String getHardDeviceNum() {
        return hardDeviceNum;
    }

    public void setHardDeviceNum(String hardDeviceNum) {
        this.hardDeviceNum = hardDeviceNum;
    }

    public String getHardVersionTest() {
        return hardVersionTest;
    }

    public void setHardVersionTest(String hardVersionTest) {
        this.hardVersionTest = hardVersionTest;
    }

    public String getHardVersionIn() {
        return hardVersionIn;
    }

    public void setHardVersionIn(String hardVersionIn) {
        this.hardVersionIn = hardVersionIn;
    }

    public String getHardVersionOut() {
        return hardVersionOut;
    }

    // Formats a six-digit version string as three dot-separated parts
    public String getHardVersionOutFormat(){
        try {
            // Each two-character slice goes through NumberUtils.formatNumber, and the three
            // results are joined with dots. For example, "010203" is split into "01", "02" and
            // "03" before formatting.
            String versionA = NumberUtils.formatNumber(hardVersionOut.substring(0, 2));
            String versionB = NumberUtils.formatNumber(hardVersionOut.substring(2, 4));
            String versionC = NumberUtils.formatNumber(hardVersionOut.substring(4, 6));
            return ((versionA + "." + versionB + "." + versionC));
        }catch (Exception e){
            // A null value, a value shorter than six characters, or a failure inside formatNumber
            // prints the error and falls through.
            e.printStackTrace();
        }
        // The raw value is returned unformatted, and it may be null.
        return hardVersionOut;
    }

    public void setHardVersionOut(String hardVersionOut) {
        this.hardVersionOut = hardVersionOut;
    }

    public String getFirmCode() {
        return firmCode;
    }

    public void setFirmCode(String firmCode) {
        this.firmCode = firmCode;
    }

    public String getFirmSecret() {
        return firmSecret;
    }

    public void setFirmSecret(String firmSecret) {
        this.firmSecret = firmSecret;
    }

    public String getFirmNum() {
        return firmNum;
    }

    public void setFirmNum(String firmNum) {
        this.firmNum = firmNum;
    }

    public String getFirmType() {
        return firmType;
    }

    public void setFirmType(String firmType) {
        this.firmType = firmType;
    }

    public String getFirmDeviceNum() {
        return firmDeviceNum;
    }

    public void setFirmDeviceNum(String firmDeviceNum) {
        this.firmDeviceNum = firmDeviceNum;
    }

    public String getFirmVersionTest() {
        return firmVersionTest;
    }

    public void setFirmVersionTest(String firmVersionTest) {
        this.firmVersionTest = firmVersionTest;
    }

    public String getFirmVersionIn() {
        return firmVersionIn;
    }

    public void setFirmVersionIn(String firmVersionIn) {
        this.firmVersionIn = firmVersionIn;
    }

    public String getFirmVersionOut() {
        return firmVersionOut;
    }

    // Formats a six-digit version string as three dot-separated parts
    public String getVersionOutFormat(){
        try {
            String versionA = NumberUtils.formatNumber(firmVersionOut.substring(0, 2));
            String versionB = NumberUtils.formatNumber(firmVersionOut.substring(2, 4));
            String versionC = NumberUtils.formatNumber(firmVersionOut.substring(4, 6));
            return ((versionA + "." + versionB + "." + versionC));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Falls back to the raw firmVersionOut, and it may be null.
        return firmVersionOut;
    }

    public void setFirmVersionOut(String firmVersionOut) {
        this.firmVersionOut = firmVersionOut;
    }
}
