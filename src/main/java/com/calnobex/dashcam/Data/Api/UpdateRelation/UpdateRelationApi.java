/*
 * Retrofit POST for app-firmware relations: the parameters go in the query string, the body object
 * is sent as the request body, and the reply arrives as an Observable.
 */
package com.calnobex.dashcam.Data.Api.UpdateRelation;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UpdateRelationApi {
    @POST("/mi/base/resources/version/appfirmrel?")
    Observable<UpdateRelationRespone> getUpdateRelation(@QueryMap Map<String,String> params, @Body UpdateRelationBodyData updateRelationBodyData);
}
