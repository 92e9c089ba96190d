/*
 * App version-check body: the app code, secret and grant type, two app version strings and a
 * language string. Each is stored once by the constructor, and the class has no accessors.
 */
package com.android.commonbase.Api.vava.UpdateApp;

public class UpdateAppBodyData {
    private String appCode;
    private String appSecret;
    private String grantType;
    private String appVersionIn;
    private String appVersionOut;
    private String lang;

    public UpdateAppBodyData(String appCode, String appSecret, String grantType, String appVersionIn, String appVersionOut, String lang) {
        this.appCode = appCode;
        this.appSecret = appSecret;
        this.grantType = grantType;
        this.appVersionIn = appVersionIn;
        this.appVersionOut = appVersionOut;
        this.lang = lang;
    }
}
