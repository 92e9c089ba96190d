/*
 * Response for both ExtensionApi calls; success is text, not a boolean, and data nests deviceId
 * and sign.
 */
package com.android.commonbase.Api.vava.Extension;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

public class ExtensionResponse extends BaseRespone {

    public String code;
    public String success;
    public String message;

    public DataBean data;

    public static class DataBean {

        public String deviceId;
        public String sign;
    }
}
