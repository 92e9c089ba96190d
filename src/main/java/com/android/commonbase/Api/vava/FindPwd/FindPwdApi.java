/*
 * Retrofit endpoint that posts a find-password body with caller-supplied query parameters and
 * emits the parsed reply.
 */
package com.android.commonbase.Api.vava.FindPwd;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface FindPwdApi {
    /**
     * The leading slash resolves against the host root, not the base URL's path.
     */
    @POST("/mi/base/user/pwd/appmodify?")
    Observable<FindPwdRespone> getFindPwd(@QueryMap Map<String, String> params, @Body FindPwdBodyData bodyData);
}
