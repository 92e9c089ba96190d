package com.android.commonbase.Api.vava.Extension;

import g.d_2;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ExtensionApi {

    @POST("mi/warranty/get-device-sign")
    d_2<ExtensionResponse> requestAsin(@Body ExtensionAsinData extensionAsinData);

    /**
     * The value passed as token is sent in the accept-language header.
     */
    @POST("mi/warranty/unlogin/submit")
    d_2<ExtensionResponse> requestExtension(@Header("accept-language") String token,@Body ExtensionBodyData extensionBodyData);
}
