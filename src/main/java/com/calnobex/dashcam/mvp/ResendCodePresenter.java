/*
 * Asks the server to resend a verification code for an account. The flag picks the request.
 * Success calls `onUnitChanged`, and `retry` repeats the same call.
 */
package com.calnobex.dashcam.mvp;

import com.android.commonbase.Api.vava.Code.CodeRespone;
import com.calnobex.dashcam.UI.MyCenter.view.UnitView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;

public class ResendCodePresenter<T extends BaseView> extends BasePresenter<T> {
    private UnitView view;
    public ResendCodePresenter(T view) {
        super(view);
        // The view must be a `UnitView`, or construction fails with `ClassCastException`.
        this.view = (UnitView) view;
    }

    /**
     * `flag` must be non-null, since `equals` is called on it. "A301" selects
     * `requestCodeWithLogin`, and any other flag selects `requestCode`. The subscriber gets
     * `false` as its third argument, whereas `SendCodePresenter` passes `true`.
     */
    public void resendCode(final String account, final String flag){
        (flag.equals("A301")
                ? VavaApiRequests.requestCodeWithLogin(view.getContext(), account, flag)
                : VavaApiRequests.requestCode(view.getContext(), account, flag))
                .subscribe(new TimeoutSubscriber<CodeRespone>(view.getActivity(), view.getContext(), false) {
            @Override
            public boolean interceptError() {
                return true;
            }

            @Override
            public void retry() {
                resendCode(account, flag);
            }

            @Override
            public void onSuccess(CodeRespone codeRespone) {
                view.onUnitChanged();
            }
        });

    }
}
