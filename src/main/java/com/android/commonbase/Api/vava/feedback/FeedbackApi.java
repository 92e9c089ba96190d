/*
 * Retrofit service for feedback: upload sends one image as a multipart part, and feedback posts a
 * FeedbackBody; both paths start with a slash, so they resolve from the host root.
 */
package com.android.commonbase.Api.vava.feedback;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

import rx.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface FeedbackApi {
    /**
     * The part name embeds quotes so the Content-Disposition header reads name="file";
     * filename="file.png" for whatever bytes the RequestBody holds.
     */
    @Multipart
    @POST("/mi/file/feedback/upload?")
    Observable<DataImageFeedBackResp> upload(@QueryMap Map<String, String>options, @Part("file\"; filename=\"file.png") RequestBody feedbackImageBody);


    @POST("/mi/experience/feedback/fromapp?")
    Observable<BaseRespone> feedback(@QueryMap Map<String, String>options, @Body FeedbackBody feedbackBody);
}
