/*
 * Retrofit endpoint that posts a registration body with caller-supplied query parameters and emits
 * the parsed reply.
 */
package com.android.commonbase.Api.vava.Register;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface RegisterApi {
    /**
     * Without a leading slash, this path resolves relative to the base URL's path.
     */
    @POST("mi/base/user/register/fromapp?")
    Observable<RegisterRespone> getRegister(@QueryMap Map<String, String> params, @Body RegisterBodyData bodyData);
}
