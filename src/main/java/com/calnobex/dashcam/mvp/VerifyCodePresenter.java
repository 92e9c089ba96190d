/*
 * Checks a verification code for an account with `requestValidCode`. On success it shows the reply
 * editor, and on cancel it shows the alert dialog. `retry` sends the same account, flag and code
 * again.
 */
package com.calnobex.dashcam.mvp;

import com.android.commonbase.Api.vava.ValidCode.ValideCodeRespone;
import com.calnobex.dashcam.UI.MyCenter.pages.HelpContainerFragment;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;

public class VerifyCodePresenter<T extends BaseView> extends BasePresenter<T> {
    private HelpContainerFragment view;
    /**
     * The `int flag` argument is neither stored nor read. What the server receives is the `String`
     * flag passed to `verifyCode`.
     */
    public VerifyCodePresenter(T view, int flag) {
        super(view);
        // The view must be a `HelpContainerFragment`, or construction fails with
        // `ClassCastException`.
        this.view = (HelpContainerFragment) view;
    }

    public void verifyCode(final String account, final String flag, final String validCode){
        VavaApiRequests.requestValidCode(view.getContext(), account, flag, validCode)
                .subscribe(new TimeoutSubscriber<ValideCodeRespone>(view.getActivity(), view.getContext()) {
            @Override
            public boolean interceptError() {
                return true;
            }

            @Override
            public void retry() {
                verifyCode(account, flag, validCode);
            }

            // Unlike the feedback presenter, this override does not call `super.onCancel()`, so
            // only the dialog runs on cancel.
            @Override
            public void onCancel() {
                view.showAlertDialog();
            }

            @Override
            public void onSuccess(ValideCodeRespone valideCodeRespone) {
                view.showReplyEdit();
            }
        });
    }
}
