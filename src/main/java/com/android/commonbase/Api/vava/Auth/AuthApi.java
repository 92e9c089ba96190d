/*
 * Declares a Retrofit POST endpoint that sends caller-supplied query parameters plus an
 * AuthBodyData body, and emits the AuthRespone as an RxJava Observable.
 */
package com.android.commonbase.Api.vava.Auth;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface AuthApi {
    @POST("mi/base/security/authorize/getaccesstoken?")
    Observable<AuthRespone> getAuthToken(@QueryMap Map<String,String> options, @Body AuthBodyData authBodyData);

}
