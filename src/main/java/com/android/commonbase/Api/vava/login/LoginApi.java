package com.android.commonbase.Api.vava.login;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface LoginApi {

    /**
     * Login endpoint. Options go in the query string and credentials in the body.
     */
    @POST("mi/base/user/login/in?")
    Observable<LoginRespone> getLogin(@QueryMap Map<String, String>options,
                                      @Body LoginBodyData loginBody);
}
