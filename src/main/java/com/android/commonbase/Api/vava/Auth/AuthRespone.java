/*
 * Result of the app-token request: BaseRespone's state code and message, plus a data block with
 * the token and its lifetime. AuthHelp wraps a still-valid cached token in one of these, so fresh
 * and cached paths return the same type.
 */
package com.android.commonbase.Api.vava.Auth;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

/**
 * 应用令牌；expiresIn 为秒数的字符串
 */
public class AuthRespone extends BaseRespone {
    private DataBean data;

    public AuthRespone() {
    }

    /**
     * 由缓存的令牌生成
     */
    public AuthRespone(String accessToken) {
        // Only accessToken is filled; expiresIn stays null in a result built from the cache.
        data = new DataBean();
        data.accessToken = accessToken;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accessToken;
        private String expiresIn;

        public String getAccessToken() {
            return accessToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }
    }
}
