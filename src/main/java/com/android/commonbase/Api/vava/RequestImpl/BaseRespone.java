/*
 * Shared base that the response classes here extend with their own data.
 */
package com.android.commonbase.Api.vava.RequestImpl;

/**
 * 接口返回的公共部分：状态码与状态信息
 */
public class BaseRespone {
    public static final String SUCCESS_CODE = "10000";

    private String stateCode;
    private String stateMsg;

    public String getStateCode() {
        return stateCode;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    /**
     * Success means stateCode equals 10000 exactly; a null or missing code counts as failure
     * without throwing.
     */
    public boolean isSuccessResponse() {
        return SUCCESS_CODE.equals(stateCode);
    }
}
