package com.android.commonbase.Api.vava.login;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

import g.d_2;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Logout sends only query options and no body.
 */
public interface MyCenterAPI {

    /**
     * 退出登入接口
     */
    @POST("mi/base/user/logout?")
    d_2<BaseRespone> logout(@QueryMap Map<String, String>options);
}
