package com.android.commonbase.Api.vava.Register;

import g.d_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface RegisterApi {
    /**
     * Relative path, so it is appended to the base URL's own path.
     */
    @POST("mi/base/user/register/fromapp?")
    d_2<RegisterRespone> getRegister(@QueryMap Map<String, String> params, @Body RegisterBodyData bodyData);
}
