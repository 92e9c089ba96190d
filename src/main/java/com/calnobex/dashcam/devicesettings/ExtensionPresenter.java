/*
 * Sends extension-form requests and ASIN lookups through VavaApiRequests with RxJava and returns
 * the results to the form view. Each request runs on a new thread and is observed on the Android
 * main thread. A TimeoutSubscriber handles both: its retry re-issues the same call, its cancel
 * shows the view's alert dialog, and its success hands the response to the view. Only extension
 * submission tries to show a server error message read from the HTTP error body.
 */
package com.calnobex.dashcam.devicesettings;

import com.android.commonbase.Api.vava.Extension.ExtensionAsinData;
import com.android.commonbase.Api.vava.Extension.ExtensionBodyData;
import com.android.commonbase.Api.vava.Extension.ExtensionResponse;
import com.android.commonbase.Utils.Utils.JsonUtils;
import com.calnobex.dashcam.UI.MyCenter.pages.ExtensionFormPresenter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.TimeoutSubscriber;
import com.calnobex.dashcam.request.VavaApiRequests;

import retrofit2.adapter.rxjava.HttpException;

public class ExtensionPresenter<T extends BaseView> extends BasePresenter {

    /**
     * Holds the constructor's view cast to ExtensionFormPresenter; all callbacks report back
     * through it.
     */
    private ExtensionFormPresenter view6;

    public ExtensionPresenter(T view) {
        super(view);
        view6 = (ExtensionFormPresenter) view;
    }

    public void submitExtension(final ExtensionBodyData body) {

        // subscribeOn moves the network call off the caller's thread, and observeOn brings every
        // callback, including retry, back to the main thread.
        VavaApiRequests.requestExtension2(view6.getContext(), body)
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new TimeoutSubscriber<ExtensionResponse>(view6.getActivity(), view6.getContext()) {

            @Override
            public void retry() {
                // Retry starts a fresh subscription with the same body object, so the submitted
                // data is unchanged.
                submitExtension(body);
            }

            @Override
            public void onCancel() {
                view6.showAlertDialog();
            }

            @Override
            public void onSuccess(ExtensionResponse response) {
                view6.onExtensionSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // Runs after the superclass handler. It reads the HTTP error body as JSON into
                // ExtensionResponse and shows its message. A non-HTTP throwable, a missing body or
                // unparsable JSON throws inside the try, so no message is shown.
                try {
                    HttpException httpException = (HttpException) e;
                    String string = httpException.response().errorBody().string();
                    ExtensionResponse response = (ExtensionResponse) JsonUtils.fromJson(string, ExtensionResponse.class);
                    view6.showError(response.message);
                } catch (Exception ex) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean interceptError() {
                // Returns true to TimeoutSubscriber's interceptError hook for this request.
                return true;
            }
        });

    }

    public void queryAsin(final String asin) {

        // The ASIN is wrapped once, and retry calls queryAsin with the raw string, so each retry
        // builds a new body.
        final ExtensionAsinData body = new ExtensionAsinData(asin);
        VavaApiRequests.requestAsin2(view6.getContext(), body)
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new TimeoutSubscriber<ExtensionResponse>(view6.getActivity(), view6.getContext(), false) {
            @Override
            public void retry() {
                queryAsin(asin);
            }

            @Override
            public void onCancel() {
                view6.showAlertDialog();
            }

            @Override
            public void onSuccess(ExtensionResponse response) {
                // The view receives the whole response through saveSign. Errors get only the
                // superclass handling, with no message shown.
                view6.saveSign(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public boolean interceptError() {
                return true;
            }
        });

    }
}
