/*
 * Login body with account and password; AuthHelp builds one for each login request.
 */
package com.android.commonbase.Api.vava.login;

public class LoginBodyData {
    private String account;
    private String password;

    public LoginBodyData(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
