/*
 * Registration body with account, password and code strings, all set once by the constructor.
 */
package com.android.commonbase.Api.vava.Register;

public class RegisterBodyData {
    private String account;
    private String password;
    private String code;

    public RegisterBodyData(String account, String password, String code) {
        this.account = account;
        this.password = password;
        this.code = code;
    }
}
