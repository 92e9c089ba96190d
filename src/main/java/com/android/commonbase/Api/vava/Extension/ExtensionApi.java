/*
 * Declares two Retrofit POST endpoints that both return an ExtensionResponse: one sends an
 * ExtensionAsinData body, the other an ExtensionBodyData form.
 */
package com.android.commonbase.Api.vava.Extension;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ExtensionApi {

    @POST("mi/warranty/get-device-sign")
    Observable<ExtensionResponse> requestAsin(@Body ExtensionAsinData extensionAsinData);

    /**
     * The string passed as token is sent as the accept-language header.
     */
    @POST("mi/warranty/unlogin/submit")
    Observable<ExtensionResponse> requestExtension(@Header("accept-language") String token,@Body ExtensionBodyData extensionBodyData);
}
