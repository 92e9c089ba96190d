/*
 * Shows the personal-center screen with a transparent background and sets up its
 * MyCenterPresenter. initPresenter stores the presenter in the inherited lifecycleHandler and
 * wraps it in the helper. Unlike LoginFragment, it does not call init on the presenter here.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.presenter.MyCenterPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalFragment;
import com.calnobex.dashcam.mvp.wrapper.MyCenterPresenterWrapper;

public class MyCenterFragment extends BaseNormalFragment {


    public MyCenterFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mycenter, container, false);
        // Clears the inflated layout's background so whatever lies behind the fragment shows
        // through.
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void initPresenter() {
        lifecycleHandler = new MyCenterPresenter(getActivity(),getContext(),true);
        helper = new MyCenterPresenterWrapper(lifecycleHandler);
    }
}
