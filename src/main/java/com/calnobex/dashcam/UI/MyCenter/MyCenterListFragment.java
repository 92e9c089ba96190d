/*
 * Inflates the registration layout and wires a RegisterView to a RegisterPresenter through the
 * inherited presenter and baseView fields, whatever the class name suggests.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.RegisterView;
import com.calnobex.dashcam.Utils.Base.BaseFragment;
import com.calnobex.dashcam.mvp.RegisterPresenter;

public class MyCenterListFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the inflated view unattached, leaving the
        // fragment machinery to add it to the container.
        return inflater.inflate(R.layout.fragment_ragister, container, false);
    }



    @Override
    public void initView() {
         // The view is built first because the presenter takes it as its constructor argument.
         RegisterView registerView = new RegisterView(getActivity(), getContext());
         RegisterPresenter registerPresenter = new RegisterPresenter(registerView);
         presenter = registerPresenter;
         baseView = registerView;
    }

}
