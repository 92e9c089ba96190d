/*
 * Retrofit service posting a password change to user/pwd/appmodify, with the map as query
 * parameters and the body object converted into the request body.
 */
package com.android.commonbase.Api.vava.ResetPwd;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ResetPwdApi {
    @POST("user/pwd/appmodify?")
    Observable<ResetPwdRespone>getResetPwd(@QueryMap Map<String, String>options, @Body ResetPwdBodyData resetPwdBody);
}
