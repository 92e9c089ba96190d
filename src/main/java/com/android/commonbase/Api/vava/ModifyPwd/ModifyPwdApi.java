/*
 * Retrofit endpoint that posts an old-password-based password change with query parameters and
 * emits the parsed reply.
 */
package com.android.commonbase.Api.vava.ModifyPwd;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ModifyPwdApi {
    /**
     * The leading slash resolves against the host root, not the base URL's path.
     */
    @POST("/mi/user/pwd/modifyByOldPwd?")
    Observable<ModifyPwdRespone> getModifyPwd(@QueryMap Map<String, String> params, @Body ModifyPwdBodyData bodyData);
}
