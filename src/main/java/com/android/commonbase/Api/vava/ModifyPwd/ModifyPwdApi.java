package com.android.commonbase.Api.vava.ModifyPwd;

import g.d_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ModifyPwdApi {
    /**
     * The leading slash resolves from the host root, not from the base URL path.
     */
    @POST("/mi/user/pwd/modifyByOldPwd?")
    d_2<ModifyPwdRespone> getModifyPwd(@QueryMap Map<String, String> params, @Body ModifyPwdBodyData bodyData);
}
