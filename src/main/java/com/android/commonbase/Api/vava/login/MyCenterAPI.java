package com.android.commonbase.Api.vava.login;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

import rx.Observable;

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
    Observable<BaseRespone> logout(@QueryMap Map<String, String>options);
}
