/*
 * Retrofit service posting UpdateFirmwareBodyData with the given query parameters and emitting the
 * UpdateFirmwareRespone through an Observable.
 */
package com.android.commonbase.Api.vava.UpdateFirmware;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UpdateFirmwareApi {
    /**
     * The leading slash resolves this path from the host root, dropping any path part of the
     * Retrofit base URL.
     */
    @POST("/resources/version/upgradefirm?")
    Observable<UpdateFirmwareRespone> getUpdateFirmware(@QueryMap Map<String, String>options, @Body UpdateFirmwareBodyData updateFirmwareBodyData);
}
