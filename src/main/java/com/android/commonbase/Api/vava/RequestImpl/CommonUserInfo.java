/*
 * Cached login state read by AuthHelp.requestLoginAuth. The access token, its lifetime and its
 * start time decide whether the token is reused. The stored account and password let it log in
 * again once the token expires. The profile fields (id, names, telephone) and createTime have
 * setters only here.
 */
package com.android.commonbase.Api.vava.RequestImpl;

/**
 * 已登录用户的缓存信息（过期时长与开始时间为毫秒）
 */
public class CommonUserInfo {
    private String userAccount;
    /**
     * Kept so an expired token can be renewed without asking the user again; requestLoginAuth
     * sends it unchanged to the login call.
     */
    private String userPwd;
    private String userId;
    private String userFirstName;
    private String userLastName;
    private String telephone;
    private String accessToken;
    private long expiresIn;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis(); expiresIn is a duration in the
     * same unit.
     */
    private long startTime;
    private String createTime;

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
