/*
 * Result subscriber that, when started, asks ConnectivityRunner for a check with a limit of 10000.
 * On onTimeout it dismisses the loading dialog, unsubscribes and calls onCancel, all on the
 * activity's UI thread. If the check reports online, nothing happens. onError defers to the
 * parent.
 */
package com.calnobex.dashcam.Utils.Base;

import android.app.Activity;
import android.content.Context;

import com.android.commonbase.Utils.Utils.CheckCallback;
import com.android.commonbase.http.ApiException;
import com.android.commonbase.http.ResultSubscriber;
import com.calnobex.dashcam.helper.ConnectivityRunner;

public abstract class TimeoutSubscriber<T> extends ResultSubscriber<T> {

    public TimeoutSubscriber(Activity activity, Context context) {
        super(activity, context);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        boolean isApiException = e instanceof ApiException;
    }

    @Override
    public void onStart() {
        super.onStart();
        ConnectivityRunner.runIfOnline(new CheckCallback() {
            @Override
            public void onTimeout() {
                // Without an activity there is no UI thread to post to, so the timeout is ignored.
                if (TimeoutSubscriber.this.activity != null) {
                    TimeoutSubscriber.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TimeoutSubscriber.this.dialogManager.dismissLoadingDialog();
                            TimeoutSubscriber.this.unsubscribe();
                            TimeoutSubscriber.this.onCancel();
                        }
                    });
                }
            }

            @Override
            public void onOnline() {

            }
        }, 10000);
    }

    public TimeoutSubscriber(final Activity activity, final Context context, boolean showLoadingDialog) {
        // showLoadingDialog is passed to the parent to decide whether a loading dialog appears. An
        // empty string fills the parent's fourth argument.
        super(activity, context, showLoadingDialog, "");
    }

}
