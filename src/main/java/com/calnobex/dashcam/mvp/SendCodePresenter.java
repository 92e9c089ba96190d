/*
 * Requests a verification code for an account and calls `onDataLoaded` once it is sent. A flag of
 * "A301" uses `requestCodeWithLogin`, and any other flag uses `requestCode`. `retry` reissues the
 * same call.
 */
package com.calnobex.dashcam.mvp;

import com.android.commonbase.Api.vava.Code.CodeRespone;
import com.calnobex.dashcam.UI.MyCenter.password.forms.AccountInputView;
import com.calnobex.dashcam.UI.MyCenter.view.ResourceView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;

public class SendCodePresenter<T extends BaseView> extends BasePresenter<T> {
    private ResourceView view;
    public SendCodePresenter(T view) {
        super(view);
        // The field is typed as `ResourceView`, but the cast requires an `AccountInputView`. Any
        // other view fails here with `ClassCastException`.
        this.view = (AccountInputView) view;
    }

    /**
     * `flag` must be non-null, since `equals` is called on it. The subscriber's third argument is
     * `true` here, unlike `false` in `ResendCodePresenter`.
     */
    public void sendCode(final String account, final String flag){
        (flag.equals("A301")
                ? VavaApiRequests.requestCodeWithLogin(view.getContext(), account, flag)
                : VavaApiRequests.requestCode(view.getContext(), account, flag))
                .subscribe(new TimeoutSubscriber<CodeRespone>(view.getActivity(), view.getContext(), true) {
            @Override
            public void retry() {
                sendCode(account, flag);
            }

            @Override
            public void onSuccess(CodeRespone codeRespone) {
                view.onDataLoaded();
            }

            @Override
            public boolean interceptError() {
                return true;
            }
        });
    }
}
