/*
 * Resets a password through `VavaApiRequests.findPassword`, using the account, the new password
 * and a verification code. The two public methods differ only in the flag they send, "A302" or
 * "A301". Success is reported with `onSaveSuccess`, and `retry` reissues the same call with the
 * same arguments.
 */
package com.calnobex.dashcam.mvp;

import android.text.TextUtils;

import com.android.commonbase.Api.vava.FindPwd.FindPwdRespone;
import com.android.commonbase.http.ApiException;
import com.calnobex.dashcam.UI.MyCenter.view.CountryView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;

public class FindPwdPresenter<T extends BaseView> extends BasePresenter<T> {
    private CountryView view;
    public FindPwdPresenter(T view) {
        super(view);
        // The view must be a `CountryView`, or construction fails with `ClassCastException`.
        this.view = (CountryView) view;
    }

    public void resetPassword(final String account, final String newPwd, final String code){
        VavaApiRequests.findPassword(view.getContext(), account, newPwd, code, "A302").subscribe(new TimeoutSubscriber<FindPwdRespone>(view.getActivity(), view.getContext()) {
            @Override
            public boolean interceptError() {
                return true;
            }

            @Override
            public void retry() {
                resetPassword(account, newPwd, code);
            }

            @Override
            public void onSuccess(FindPwdRespone findPwdRespone) {
                view.onSaveSuccess();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // An `ApiException` with state code "50005" leads to `onRefreshFinished`. Any
                // other `ApiException` gets only the superclass handling. An error that is not an
                // `ApiException` leads to `onDataLoaded`.
                if (error instanceof ApiException) {
                    String stateCode = ((ApiException) error).stateCode;
                    if (!TextUtils.isEmpty(stateCode) && stateCode.equals("50005")) {
                        view.onRefreshFinished();
                    }
                } else {
                    view.onDataLoaded();
                }
            }
        });
    }

    /**
     * Same flow as `resetPassword`, with the flag "A301" sent instead of "A302".
     */
    public void resetPasswordByCode(final String account, final String newPwd, final String code){
        VavaApiRequests.findPassword(view.getContext(), account, newPwd, code, "A301").subscribe(new TimeoutSubscriber<FindPwdRespone>(view.getActivity(), view.getContext()) {
            @Override
            public boolean interceptError() {
                return true;
            }

            @Override
            public void retry() {
                resetPasswordByCode(account, newPwd, code);
            }

            @Override
            public void onSuccess(FindPwdRespone findPwdRespone) {
                view.onSaveSuccess();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // Same error split as `resetPassword`: state code "50005" gives
                // `onRefreshFinished`, and errors that are not `ApiException` give `onDataLoaded`.
                if (error instanceof ApiException) {
                    String stateCode = ((ApiException) error).stateCode;
                    if (!TextUtils.isEmpty(stateCode) && stateCode.equals("50005")) {
                        view.onRefreshFinished();
                    }
                } else {
                    view.onDataLoaded();
                }
            }
        });
    }
}
