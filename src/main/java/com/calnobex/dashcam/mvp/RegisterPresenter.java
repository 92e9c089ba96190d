/*
 * Drives registration for a RegisterView: requesting a verification code, then submitting account,
 * password and code. Both requests use a TimeoutSubscriber. Its retry reissues the same call with
 * the same arguments, and its cancel runs the base handling before showing an alert dialog. A
 * response that fails isSuccessResponse() is ignored in onSuccess, so the countdown does not start
 * and the callback is not called.
 */
package com.calnobex.dashcam.mvp;

import com.android.commonbase.Api.vava.Code.CodeRespone;
import com.android.commonbase.Api.vava.Register.RegisterRespone;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.calnobex.dashcam.UI.MyCenter.pages.RegisterView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;
import com.calnobex.dashcam.analytics.Analytics;

public class RegisterPresenter<T extends BaseView> extends BasePresenter<T> {

    private RegisterView registerView;

    public RegisterPresenter(T v) {
        super(v);
        // Throws ClassCastException if the view is not a RegisterView.
        registerView = (RegisterView) v;
    }

    public void sendVerificationCode(final String account, final String type) {
        VavaApiRequests.requestCode(registerView.getContext(), account, type)
                .subscribe(new TimeoutSubscriber<CodeRespone>(registerView.getActivity(), registerView.getContext()) {
                    @Override
                    public void retry() {
                        sendVerificationCode(account, type);
                    }

                    @Override
                    public boolean interceptError() {
                        return true;
                    }

                    @Override
                    public void onCancel() {
                        // Base cancel handling runs before the dialog is shown.
                        super.onCancel();
                        registerView.showAlertDialog();
                    }

                    @Override
                    public void onSuccess(CodeRespone codeRespone) {
                        // Only a successful response starts the countdown on the view; a failed
                        // response returns without any UI change here.
                        if (!codeRespone.isSuccessResponse()) {
                            return;
                        }
                        registerView.startCountdown();
                    }
                });
    }

    /**
     * Registers the account. The raw ResultCallback receives the RegisterRespone only when the
     * response reports success, and registration success is then tracked even if callback is null.
     */
    public void register(final String account, final String pwd, final String code, final ResultCallback callback) {
        VavaApiRequests.register(registerView.getContext(), account, pwd, code)
                .subscribe(new TimeoutSubscriber<RegisterRespone>(registerView.getActivity(), registerView.getContext()) {
                    @Override
                    public void retry() {
                        register(account, pwd, code, callback);
                    }

                    @Override
                    public boolean interceptError() {
                        return true;
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        registerView.showAlertDialog();
                    }

                    @Override
                    public void onSuccess(RegisterRespone registerRespone) {
                        if (!registerRespone.isSuccessResponse()) {
                            return;
                        }
                        if (callback != null) {
                            callback.onResult(registerRespone);
                        }
                        Analytics.trackRegisterSuccess();
                    }
                });
    }

}
