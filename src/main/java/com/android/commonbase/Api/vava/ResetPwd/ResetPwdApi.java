package com.android.commonbase.Api.vava.ResetPwd;

import g.d_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Endpoint for the password reset. The options map is sent as query parameters and the body object
 * as the POST body.
 */
public interface ResetPwdApi {
    @POST("user/pwd/appmodify?")
    d_2<ResetPwdRespone>getResetPwd(@QueryMap Map<String, String>options, @Body ResetPwdBodyData resetPwdBody);
}
