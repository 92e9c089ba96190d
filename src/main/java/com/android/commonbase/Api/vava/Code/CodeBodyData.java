/*
 * Request body holding an account and a type, both set once by the constructor.
 */
package com.android.commonbase.Api.vava.Code;

public class CodeBodyData {
    private String account;
    private String type;

    public CodeBodyData(String account, String type) {
        this.account = account;
        this.type = type;
    }
}
