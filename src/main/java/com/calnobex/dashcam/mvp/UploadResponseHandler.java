/*
 * Receives the result of the firmware POST. Success shows the waiting state and records an upload
 * analytics event, and failure resets the page. On the third retry it marks the upload failed,
 * resets the page and cancels all requests on the client that posted it.
 */
package com.calnobex.dashcam.mvp;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.analytics.Analytics;

class UploadResponseHandler extends AsyncHttpResponseHandler {
    final UploadTask uploadTask;
    final AsyncHttpClient request;
    UploadResponseHandler(UploadTask uploadTask, AsyncHttpClient request) {
        this.uploadTask = uploadTask;
        this.request = request;
    }
    // upload succeeded
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        uploadTask.checker.presenter.view37. showWaitingState();

        Analytics.trackFirmwareUploaded();
    }
    // upload failed
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable berror) {
        uploadTask.checker.presenter.view37. showReadyState();
    }

    // retry notification
    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        if (retryNo == 3) {
            Logger.error("retry time out:" + retryNo, LogTag.loggingInterceptorType);
            uploadTask.checker.presenter.uploadFailed = true;
            uploadTask.checker.presenter.view37. showReadyState();
            if (request != null) {
                // Passing true lets the library interrupt requests that are already running, not
                // only queued ones.
                request.cancelAllRequests(true);
            }
        }
    }
    // progress notification
    @Override
    public void onProgress(long totallen, long progress) {
        super.onProgress(totallen, progress);
    }
}
