package com.calnobex.dashcam.UI.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Home.banner.HomeView;
import com.calnobex.dashcam.Utils.Base.BaseFragment;
import com.calnobex.dashcam.presenter.home.HomePresenter;

/**
 * Home tab; builds HomeView and its presenter when the view is set up.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the view is
        // returned unattached.
        rootView = inflater.inflate(R.layout.activity_home, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        // The view is built first because the presenter takes it in its constructor.
        HomeView homeView = (HomeView) (baseView = new HomeView<>(getActivity(), getContext(), true));
        presenter = new HomePresenter<>(homeView);
        ((HomeView) baseView).autoConnectOnBoot();
        ((HomeView) baseView).reloadDevice();
    }

    /**
     * Called by the main screen each time the home tab is selected. The first time the view is
     * not built yet, and initView loads it.
     */
    public void onTabShown() {
        if (baseView != null) {
            ((HomeView) baseView).reloadDevice();
        }
    }
}
