/*
 * UI-thread runnable that POSTs the local firmware file to the device's upload URL with a
 * 20-second timeout, unless the presenter's uploadFailed flag is already set;
 * UploadResponseHandler handles the outcome.
 */
package com.calnobex.dashcam.mvp;

import java.io.File;

import com.loopj.android.http.AsyncHttpClient;

class UploadTask implements Runnable {
    final TfStatusChecker checker;
    final  String filePath ;
    final String url;
    UploadTask( TfStatusChecker checker,String filePath, String url) {
        this.checker=checker;
        this.filePath=filePath;
        this.url=url;
    }
    @Override
    public void run() {
            if (checker.presenter.uploadFailed) return;
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(20 * 1000);
            ProgressFileEntity entity = new ProgressFileEntity(this,new File(filePath), "");
            client.post(checker.presenter.view37.getContext(), url, entity, "", new UploadResponseHandler(this,client));
    }
}
