/*
 * Login result whose data block carries the user's id, names, phone, token and lifetime. AuthHelp
 * builds one from a cached token, so subscribers get the same type whether the login was reused or
 * fresh.
 */
package com.android.commonbase.Api.vava.login;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

/**
 * 登录结果；expiresIn 为秒数的字符串
 */
public class LoginRespone extends BaseRespone {
    private DataBean data;

    public LoginRespone() {
    }

    /**
     * 由缓存的登录令牌生成
     */
    public LoginRespone(String accessToken) {
        // Only accessToken is filled; the user fields and expiresIn stay null, so profile data
        // read from a cached result comes back null.
        data = new DataBean();
        data.accessToken = accessToken;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        private String userFirstName;
        private String userLastName;
        private String userMPhone;
        private String accessToken;
        private String expiresIn;

        public String getUserId() {
            return userId;
        }

        public String getUserFirstName() {
            return userFirstName;
        }

        public String getUserLastName() {
            return userLastName;
        }

        public String getUserMPhone() {
            return userMPhone;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }
    }
}
