/*
 * Builds a new map on each call, so callers can add entries without affecting other requests.
 */
package com.android.commonbase.Api.vava.RequestImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口的公共URL参数
 */
public class ParamsDefine {
    public static final String ACCESS_TOKEN = "accessToken";

    public static Map<String, String> getRequestParams(String accessToken) {
        Map<String, String> params = new HashMap<>();
        // A null token becomes an empty value, so the key is always present.
        params.put(ACCESS_TOKEN, accessToken == null ? "" : accessToken);
        return params;
    }
}
