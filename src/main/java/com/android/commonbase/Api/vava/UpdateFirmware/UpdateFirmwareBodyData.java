/*
 * Firmware version-check body with sixteen string fields in four groups: the app code, secret,
 * grant type and two versions; the firmware code, secret, two versions and number; the hardware
 * code, secret and two versions; then the device number and language. The constructor takes them
 * in exactly this order. Every parameter is a String, so two swapped arguments still compile and
 * call sites must follow the field order.
 */
package com.android.commonbase.Api.vava.UpdateFirmware;

public class UpdateFirmwareBodyData {
    private String appCode;
    private String appSecret;
    private String grantType;
    private String appVersionIn;
    private String appVersionOut;
    private String firmCode;
    private String firmSecret;
    private String firmVersionIn;
    private String firmVersionOut;
    private String firmNum;
    private String hardCode;
    private String hardSecret;
    private String hardVersionIn;
    private String hardVersionOut;
    private String deviceNum;
    private String lang;

    public UpdateFirmwareBodyData(String appCode, String appSecret, String grantType, String appVersionIn, String appVersionOut, String firmCode, String firmSecret, String firmVersionIn, String firmVersionOut, String firmNum, String hardCode, String hardSecret, String hardVersionIn, String hardVersionOut, String deviceNum, String lang) {
        this.appCode = appCode;
        this.appSecret = appSecret;
        this.grantType = grantType;
        this.appVersionIn = appVersionIn;
        this.appVersionOut = appVersionOut;
        this.firmCode = firmCode;
        this.firmSecret = firmSecret;
        this.firmVersionIn = firmVersionIn;
        this.firmVersionOut = firmVersionOut;
        this.firmNum = firmNum;
        this.hardCode = hardCode;
        this.hardSecret = hardSecret;
        this.hardVersionIn = hardVersionIn;
        this.hardVersionOut = hardVersionOut;
        this.deviceNum = deviceNum;
        this.lang = lang;
    }
}
