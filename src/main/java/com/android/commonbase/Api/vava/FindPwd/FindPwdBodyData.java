/*
 * Holds the four password-recovery fields as plain strings; the constructor sets them once and the
 * class has no getters or setters.
 */
package com.android.commonbase.Api.vava.FindPwd;

/**
 * 找回密码：账号、新密码、验证码及验证码类型（A301/A302）
 */
public class FindPwdBodyData {
    private String account;
    private String password;
    private String code;
    private String type;

    public FindPwdBodyData(String account, String password, String code, String type) {
        this.account = account;
        this.password = password;
        this.code = code;
        this.type = type;
    }
}
