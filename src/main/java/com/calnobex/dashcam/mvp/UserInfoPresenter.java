/*
 * Sends updated user info to the server for a LanguageView and stores it locally once the server
 * accepts it. The request's result is observed on the Android main thread. Success saves the bean
 * through AppDataManager and then tells the view a language was selected. Cancel shows an alert
 * dialog after the base handling, and retry resends the same bean and type.
 */
package com.calnobex.dashcam.mvp;

import android.content.Context;

import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.UI.MyCenter.view.LanguageView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;

public class UserInfoPresenter<T extends BaseView> extends BasePresenter<T> {

    private LanguageView languageView;

    public UserInfoPresenter(T v) {
        super(v);
        // Throws ClassCastException if the view is not a LanguageView.
        languageView = (LanguageView) v;
        Context context = languageView.getContext();
    }

    /**
     * Called only from onSuccess, so local storage is written after the server call succeeds,
     * never before it.
     */
    private void saveUserInfo(UserInfoBean userInfo) {//保存本地
        AppDataManager.getInstance(languageView.getContext()).saveUserInfo(userInfo);
    }

    public void updateUserInfo(UserInfoBean userInfo, int type) {
        VavaApiRequests.updateUserInfo(languageView.getContext(), userInfo, type)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new TimeoutSubscriber<BaseRespone>(languageView.getActivity(), languageView.getContext()) {
            @Override
            public void retry() {
                updateUserInfo(userInfo, type);
            }

            @Override
            public boolean interceptError() {
                return true;
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ((BaseView) languageView).showAlertDialog();
            }

            @Override
            public void onSuccess(BaseRespone baseRespone) {
                saveUserInfo(userInfo);
                languageView.onLanguageSelected();
            }
        });
    }
}
