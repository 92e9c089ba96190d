/*
 * Shows the registration screen and builds its RegisterPresenter. initPresenter keeps the
 * presenter in lifecycleHandler and a RegisterPresenterWrapper around it in helper, without
 * calling init.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.presenter.RegisterPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalFragment;
import com.calnobex.dashcam.mvp.wrapper.RegisterPresenterWrapper;

/**
 * A simple {@link Fragment} subclass.
 */
public class RegisterFragment extends BaseNormalFragment {

    public RegisterFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initPresenter() {
        // getActivity and getContext return null when the fragment is not attached, so this must
        // run while it is attached.
        lifecycleHandler = new RegisterPresenter(getActivity(), getContext());
        helper = new RegisterPresenterWrapper(lifecycleHandler);
    }

}
