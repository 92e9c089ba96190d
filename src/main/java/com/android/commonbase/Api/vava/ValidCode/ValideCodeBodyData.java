/*
 * Code-check body that pairs an account with a code and its type, all fixed at construction.
 */
package com.android.commonbase.Api.vava.ValidCode;

public class ValideCodeBodyData {
    private String account;
    private String code;
    private String type;

    public ValideCodeBodyData(String account, String code, String type) {
        this.account = account;
        this.code = code;
        this.type = type;
    }
}
