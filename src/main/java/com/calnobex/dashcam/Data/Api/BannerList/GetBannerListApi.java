/*
 * Retrofit POST to mi/activity/list; all parameters go in the query string, and the banner list
 * comes back as an Observable.
 */
package com.calnobex.dashcam.Data.Api.BannerList;

import rx.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface GetBannerListApi {
    @POST("mi/activity/list?")
    Observable<GetBannerListRespone> getBannerList(@QueryMap Map<String,String> params);
}
