/*
 * Request body for the app-token call; AuthHelp.requestAuth fills it with the app code, secret and
 * grant type.
 */
package com.android.commonbase.Api.vava.Auth;

public class AuthBodyData {
    private String appCode;
    private String appSecret;
    private String grantType;

    public AuthBodyData(String appCode, String appSecret, String grantType) {
        this.appCode = appCode;
        this.appSecret = appSecret;
        this.grantType = grantType;
    }
}
