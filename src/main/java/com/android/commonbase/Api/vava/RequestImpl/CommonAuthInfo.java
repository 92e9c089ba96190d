/*
 * Plain holder for the cached app token that AuthHelp.requestAuth reads. Only the token, lifetime
 * and start time are read back; createTime and host have setters only.
 */
package com.android.commonbase.Api.vava.RequestImpl;

/**
 * 应用令牌的缓存信息（过期时长与开始时间为毫秒）
 */
public class CommonAuthInfo {
    private String authAccessToken;
    private long authExpiresIn;
    /**
     * Compared against System.currentTimeMillis(), so it must be an epoch-millisecond timestamp
     * taken when the token was stored.
     */
    private long authStartTime;
    private String createTime;
    private String host;

    public String getAuthAccessToken() {
        return authAccessToken;
    }

    public long getAuthExpiresIn() {
        return authExpiresIn;
    }

    public long getAuthStartTime() {
        return authStartTime;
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
