/*
 * Retrofit endpoint that uploads a batch of diagnosis records and emits the server's generic
 * response.
 */
package com.android.commonbase.Api.vava.ReportRecord;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ReportRecordApi {
    /**
     * Although named header, this map is sent as URL query parameters, not HTTP headers.
     */
    @POST("mi/base/diagnosis/report-diagnosis-record?")
    Observable<BaseRespone> reportDiagnosisRecord(@QueryMap Map<String, String> header, @Body ReportRecordBody bodyData);
}
