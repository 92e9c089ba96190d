/*
 * Retrofit endpoint that posts feedback with caller-supplied query parameters and emits the parsed
 * reply.
 */
package com.android.commonbase.Api.vava.Help;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface HelpApi {
    /**
     * Without a leading slash, this path resolves relative to the base URL's path.
     */
    @POST("mi/experience/feedback/fromapp?")
    Observable<HelpRespone> getHelp(@QueryMap Map<String, String> params, @Body HelpBodyData bodyData);
}
