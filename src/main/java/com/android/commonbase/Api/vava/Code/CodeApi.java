/*
 * Declares a Retrofit POST that sends query parameters and a CodeBodyData body, and delivers the
 * CodeRespone through an RxJava Observable.
 */
package com.android.commonbase.Api.vava.Code;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface CodeApi {
    @POST("mi/base/msg/mail/getvfcode?")
    Observable<CodeRespone> getCode(@QueryMap Map<String,String> options,@Body CodeBodyData codeBodyData);

}
