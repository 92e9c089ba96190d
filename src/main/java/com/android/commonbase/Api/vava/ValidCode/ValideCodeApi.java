/*
 * Retrofit service posting ValideCodeBodyData with the given query parameters to
 * mi/base/msg/validatevfcode and emitting the ValideCodeRespone through an Observable.
 */
package com.android.commonbase.Api.vava.ValidCode;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ValideCodeApi {
    @POST("mi/base/msg/validatevfcode?")
    Observable<ValideCodeRespone> getValidCode(@QueryMap Map<String, String>options, @Body ValideCodeBodyData valideCodeBodyData);
}
