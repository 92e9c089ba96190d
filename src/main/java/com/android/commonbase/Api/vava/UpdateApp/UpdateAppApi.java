/*
 * Retrofit service posting UpdateAppBodyData to mi/base/resources/version/upgradeapp, each map
 * entry added as a query parameter, and emitting the UpdateAppRespone through an RxJava
 * Observable.
 */
package com.android.commonbase.Api.vava.UpdateApp;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UpdateAppApi {

    @POST("mi/base/resources/version/upgradeapp?")
    Observable<UpdateAppRespone> getUpdateApp(@QueryMap Map<String, String>options, @Body UpdateAppBodyData updateAppBodyData);
}
