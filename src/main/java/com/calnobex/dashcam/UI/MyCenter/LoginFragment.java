/*
 * Shows the login screen and passes login requests to a LoginPresenter. initPresenter stores the
 * presenter in the inherited lifecycleHandler, wraps it in the helper and calls init on it.
 * requestLogin forwards a string to that same presenter, so it needs initPresenter to have run
 * first.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.presenter.LoginPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalFragment;
import com.calnobex.dashcam.mvp.wrapper.LoginPresenterWrapper;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoginFragment extends BaseNormalFragment {

    public LoginFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void initPresenter() {
        lifecycleHandler = new LoginPresenter(getActivity(), getContext());
        helper = new LoginPresenterWrapper(lifecycleHandler);
        lifecycleHandler.init();
    }

    /**
     * Casts the shared lifecycleHandler back to LoginPresenter. If lifecycleHandler is still null,
     * the call throws.
     */
    public void requestLogin(String str) {
        ((LoginPresenter) lifecycleHandler).requestLogin(str);
    }
}
