/*
 * Hosts a login view inside a fragment with the profiles-search layout, wiring a LoginFragment
 * view to a LoginPresenter. setQuery forwards text into that view, so it works only after initView
 * has stored a LoginFragment in baseView.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.LoginFragment;
import com.calnobex.dashcam.Utils.Base.BaseFragment;
import com.calnobex.dashcam.mvp.LoginPresenter;

public class ProfileSearchFragment extends BaseFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profiles_search, container, false);
    }

    @Override
    public void initView() {
        LoginFragment loginFragment = new LoginFragment(getActivity(), getContext());
        LoginPresenter loginPresenter = new LoginPresenter(loginFragment);
        presenter = loginPresenter;
        baseView = loginFragment;
        // initialize is called only after both presenter and baseView are assigned, so the view is
        // set up with its presenter already in place.
        baseView.initialize();
    }

    /**
     * Casts baseView to LoginFragment; if initView has not run and baseView is null, the call on
     * it throws a NullPointerException, and a different view type would throw a
     * ClassCastException.
     */
    public void setQuery(String query) {
        ((LoginFragment)baseView).saveUserName(query);
    }


}
