/*
 * Base Rx subscriber for HTTP calls that shows an optional loading dialog in onStart and dismisses
 * it on completion, error or the next item. An ApiException is broadcast on RxBus as
 * "code@@message@@intercept flag" before subclasses see the error through onFail. State code 40002
 * instead schedules retry() after one second, up to three times in a row. Subclasses supply
 * onSuccess and retry, and may override onFail and interceptError.
 */
package com.android.commonbase.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.utils.widget.dialog.DialogManager;

import rx.Subscriber;

/**
 * @desc: HTTP请求统一订阅。对异常情况进行处理
 */
public abstract class ResultSubscriber<T> extends Subscriber<T> {
    protected DialogManager dialogManager;
    private boolean showLoading;
    private String loadingMessage = "";
    protected Context context;
    protected Activity activity;

    public ResultSubscriber(Activity activityP, Context contextP) {
        this(activityP, contextP, true);
    }

    public ResultSubscriber(Activity activityP, Context contextP, boolean showLoadingDialog) {
        this(activityP, contextP, showLoadingDialog, "");
    }

    public ResultSubscriber(Activity activityP, Context contextP, boolean showLoadingDialog, String loadingMessage) {
        activity = activityP;
        context = contextP;
        showLoading = showLoadingDialog;
        this.loadingMessage = loadingMessage;
        // The dialog manager is built from the context argument, not the activity.
        dialogManager = new DialogManager(contextP);
    }

    @Override
    public void onCompleted() {
        dialogManager.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is closed first so it goes away even when a retry follows.
        dialogManager.dismissLoadingDialog();

        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            // interceptError() is appended as true or false; for example code 500 with message "x"
            // gives "500@@x@@false" under the default.
            String tip = exception.stateCode + "@@" + exception.getMessage() + "@@" + interceptError();
            RxBus.getInstance().send("rxbus_server_code", tip);

            // 状态码为40002时，延迟重试，最多3次
            if (exception.stateCode.equals("40002")) {
                // The counter rises before the check, so the first three consecutive 40002 errors
                // are retried, and the fourth resets it to 0 and falls through to onFail.
                retryCount++;
                if (retryCount <= 3) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retry();
                        }
                    }, 1000);
                    // Returning here keeps onFail from running while a retry is pending.
                    return;
                } else {
                    retryCount = 0;
                }
            }
        } else {
            // The return value is ignored here; the call only gives subclasses a hook for non-API
            // errors.
            interceptError();
        }

        onFail(e);
    }

    @Override
    public void onNext(T t) {
        // A value arriving ends any retry streak, so the next 40002 starts counting again from
        // one.
        retryCount = 0;
        dialogManager.dismissLoadingDialog();
        onSuccess(t);
    }

    public void onCancel() {

    }

    // 请求失败或者出错时的回调方法。通过覆盖该方法来获取请求失败的原因
    public void onFail(Throwable e) {
        Logger.error("request onFail : " + e.getMessage(), LogTag.commonType);
    }

    // 成功请求时的回调方法
    public abstract void onSuccess(T t);

    // 当请求出错时会被触发，默认返回false
    public boolean interceptError() {
        // Its result only ends up in the RxBus tip for API errors; nothing in this class branches
        // on it.
        return false;
    }

    // 执行失败重新请求
    public abstract void retry();

    /**
     * 请求开始前的准备工作
     */
    @Override
    public void onStart() {
        if (showLoading) {
            // Rx calls onStart before the request emits, so the dialog covers the whole call.
            dialogManager.showLoadingDialogWithMessage(loadingMessage).show();
        }
    }

    /**
     * Static, so the count is shared by every ResultSubscriber instance rather than kept per
     * request.
     */
    private static int retryCount = 0;
}
