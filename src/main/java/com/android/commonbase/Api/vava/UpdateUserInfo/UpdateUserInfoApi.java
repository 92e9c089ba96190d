/*
 * Retrofit service posting UpdateUserInfoBodyData with query parameters to
 * mi/base/user/userInfoModify, the same endpoint ModifyUserInfoApi uses, and emitting a
 * BaseRespone Observable.
 */
package com.android.commonbase.Api.vava.UpdateUserInfo;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UpdateUserInfoApi {
    @POST("mi/base/user/userInfoModify?")
    Observable<BaseRespone>updateUserInfo(@QueryMap Map<String, String>options, @Body UpdateUserInfoBodyData updateUserInfoBodyData);
}
