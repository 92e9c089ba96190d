package com.android.commonbase.core.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the callback's work off the UI thread and hands its result to onResult on the UI thread.
 */
public class BackgroundTask extends AsyncTask<Integer, Void, Object> {
    private final AsyncCallback callback;

    public BackgroundTask(Context context, AsyncCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        return callback.run();
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onResult(result);
    }
}
