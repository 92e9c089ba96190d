package com.calnobex.dashcam.mvp;

import org.apache.http.Header;

import b.c.a.a.a_2;
import b.c.a.a.c_2;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.analytics.Analytics;

class UploadResponseHandler extends c_2 {
    final UploadTask uploadTask;
    final a_2 request;
    UploadResponseHandler(UploadTask uploadTask, a_2 request) {
        this.uploadTask = uploadTask;
        this.request = request;
    }
    // upload succeeded
    @Override
    public void w(int statusCode, Header[] headers, byte[] response) {
        // Reaches the page through uploadTask.checker.presenter, then records the upload in
        // analytics.
        uploadTask.checker.presenter.view37. showWaitingState();

        Analytics.trackFirmwareUploaded();
    }
    // upload failed
    @Override
    public void r(int statusCode, Header[] headers, byte[] response, Throwable berror) {
        uploadTask.checker.presenter.view37. showReadyState();
    }

    // retry notification
    @Override
    public void u(int retryNo) {
        super.u(retryNo);
        // Only the third retry acts. It marks the upload failed, so UploadTask stays idle until
        // TfStatusChecker runs again, and it resets the page.
        if (retryNo == 3) {
            Logger.error("retry time out:" + retryNo, LogTag.loggingInterceptorType);
            uploadTask.checker.presenter.uploadFailed = true;
            uploadTask.checker.presenter.view37. showReadyState();
            if (request != null) {
                request.c(true);
            }
        }
    }
    // progress notification
    @Override
    public void t(long totallen, long progress) {
        super.t(totallen, progress);
    }
}
