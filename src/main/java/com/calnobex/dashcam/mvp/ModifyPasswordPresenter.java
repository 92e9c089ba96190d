/*
 * Submits a password change through VavaApiRequests and routes the outcome to a ChangePwdView.
 * Success shows the logout dialog. An error runs the base subscriber's handling and then notifies
 * the view of the failure. Cancel shows an alert dialog, and retry resends the same three values.
 * No schedulers are set here, so threading is whatever the request observable uses.
 */
package com.calnobex.dashcam.mvp;

import com.android.commonbase.Api.vava.ModifyPwd.ModifyPwdRespone;
import com.calnobex.dashcam.UI.MyCenter.pages.ChangePwdView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;

public class ModifyPasswordPresenter<T extends BaseView> extends BasePresenter<T> {

    private ChangePwdView changePwdView;

    public ModifyPasswordPresenter(T view) {
        super(view);
        changePwdView = (ChangePwdView) view;
    }

    public void changePassword(final String oldPwd, final String pwd, final String confirmPwd) {
        VavaApiRequests.modifyPassword(changePwdView.getContext(), oldPwd, pwd, confirmPwd)
                .subscribe(new TimeoutSubscriber<ModifyPwdRespone>(changePwdView.getActivity(), changePwdView.getContext()) {
                    @Override
                    public void retry() {
                        changePassword(oldPwd, pwd, confirmPwd);
                    }

                    @Override
                    public boolean interceptError() {
                        return true;
                    }

                    @Override
                    public void onCancel() {
                        changePwdView.showAlertDialog();
                    }

                    @Override
                    public void onSuccess(ModifyPwdRespone modifyPwdRespone) {
                        changePwdView.showLogoutDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's onError runs before the view is told of the
                        // failure.
                        super.onError(e);
                        changePwdView.onChangePasswordFailed();
                    }
                });
    }
}
