/*
 * Sends a login request for an account and password and handles its result. The request runs on a
 * new thread and its result is observed on the Android main thread, where a TimeoutSubscriber
 * subclass reacts to cancel, retry and success. On success the caller's callback gets the
 * response; when no callback is given, MainActivity is started and the login screen's activity is
 * finished. Login success is tracked in both cases.
 */
package com.calnobex.dashcam.mvp;

import android.content.Intent;

import com.android.commonbase.Api.vava.login.LoginRespone;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.MyCenter.pages.LoginFragment;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;
import com.calnobex.dashcam.analytics.Analytics;

/**
 * 登陆
 */
public class LoginPresenter<T extends BaseView> extends BasePresenter<T> {

    /**
     * View cast to LoginFragment in the constructor, which throws ClassCastException for other
     * views.
     */
    private LoginFragment loginView;

    public LoginPresenter(T v) {
        super(v);
        loginView = (LoginFragment) v;
    }

    public void login(String account, String pwd, ResultCallback<LoginRespone> callback) {

        // Final copies captured by retry(), which calls login again with the same credentials and
        // callback.
        final String finalAccount = account;
        final String finalPwd = pwd;
        VavaApiRequests.requestLogin(loginView.getContext(), account, pwd)
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new TimeoutSubscriber<LoginRespone>(loginView.getActivity(), loginView.getContext()) {
                    @Override
                    public void onCancel() {
                        loginView.showAlertDialog();
                    }

                    @Override
                    public boolean interceptError() {
                        return true;
                    }

                    @Override
                    public void onSuccess(LoginRespone loginRespone) {
                        // A non-null callback takes over what happens next, and the login screen
                        // is left open.
                        if (callback != null) {
                            callback.onResult(loginRespone);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(loginView.getActivity(), MainActivity.class);
                            loginView.getActivity().startActivity(intent);
                            loginView.getActivity().finish();
                            Logger.debug("Login success", LogTag.loginType);
                        }
                        Analytics.trackLoginSuccess();
                    }

                    @Override
                    public void retry() {
                        login(finalAccount, finalPwd, callback);
                    }
                });
    }

}
