/*
 * Password-change body holding the account, the current password and the new password, each set
 * once by the constructor.
 */
package com.android.commonbase.Api.vava.ModifyPwd;

/**
 * 用旧密码修改密码
 */
public class ModifyPwdBodyData {
    private String account;
    private String oldPassword;
    private String password;

    public ModifyPwdBodyData(String account, String oldPassword, String password) {
        this.account = account;
        this.oldPassword = oldPassword;
        this.password = password;
    }
}
