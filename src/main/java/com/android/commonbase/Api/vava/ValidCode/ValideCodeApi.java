package com.android.commonbase.Api.vava.ValidCode;

import g.d_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ValideCodeApi {
    /**
     * Submits a verification code. Options go in the query string and the code data in the body.
     */
    @POST("mi/base/msg/validatevfcode?")
    d_2<ValideCodeRespone> getValidCode(@QueryMap Map<String, String>options, @Body ValideCodeBodyData valideCodeBodyData);
}
