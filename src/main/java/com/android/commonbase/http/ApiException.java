/*
 * Unchecked exception for a failed API response, keeping the server's state code next to its
 * message.
 */
package com.android.commonbase.http;

/**
 * @desc: API请求异常
 */
public class ApiException extends RuntimeException {
    public String stateCode;

    public ApiException(String stateCode, String msg) {
        super(msg);
        this.stateCode = stateCode;
    }
}
