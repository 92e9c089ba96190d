/*
 * Base for fragments that build their view through an overridable createView hook and pass
 * lifecycle events on to an attached BaseView. onCreateView returns whatever createView builds.
 * onActivityCreated then runs initView, and logs any exception instead of letting it escape.
 * Subclasses assign baseView so that destroy, pause and resume reach it. While baseView is null,
 * these forwards do nothing.
 */
package com.calnobex.dashcam.Utils.Base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.common.log.ExceptionLogger;

public abstract class BaseFragment extends com.android.commonbase.MvpBase.UIBase.BaseFragment {


    /**
     * Assigned by subclasses. Every lifecycle forward below checks it for null first.
     */
    public BaseView baseView;
    public BasePresenter presenter;
    protected View rootView;

    /**
     * Fragments that build their view under this name rather than onCreateView.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default returns null, which gives the fragment no view of its own unless a subclass
        // overrides this.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An exception thrown by initView is logged and swallowed, so a failing screen setup
        // leaves the fragment alive without a finished view.
        try {
            AppApplication.getInstance();
            initView();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(baseView != null) {
            baseView.onDestroy();
        }
    }







    @Override
    public void onPause() {
        super.onPause();
        if (baseView != null) {
            baseView.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(baseView != null) {
            baseView.pause();
        }
    }



}
