/*
 * Holds one set of app authorization data: a host, a creation time string, an access token and two
 * long values for the token's start time and lifetime, each read and written through plain getters
 * and setters with no checks.
 */
package com.calnobex.dashcam.Bean.APP;

/**
 * 类：AuthInfoBean
 * 功能： Auth for APP(保存用户授权信息（token），生命周期等)
 */

public class AuthInfoBean {
    private String  host;
    private String  createTime;
    private String  authAccessToken;
    /**
     * Start time and expiry length are kept as separate raw longs; no method here adds them, so
     * any expiry test is left to the caller, along with agreeing on their units.
     */
    private long    authStartTime;
    private long    authExpiresIn;

    public String getAuthAccessToken() {
        return authAccessToken;
    }

    public long getAuthExpiresIn() {
        return authExpiresIn;
    }

    public long getAuthStartTime() {
        return authStartTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHost() {

        return host;
    }

    public void setAuthAccessToken(String authAccessToken) {
        this.authAccessToken = authAccessToken;
    }

    public void setAuthExpiresIn(long authExpiresIn) {
        this.authExpiresIn = authExpiresIn;
    }

    public void setAuthStartTime(long authStartTime) {
        this.authStartTime = authStartTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
