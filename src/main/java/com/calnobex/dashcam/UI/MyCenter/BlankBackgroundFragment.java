/*
 * Supplies an empty, fully transparent fragment view and pairs it with a MyCenterPage view driven
 * by a BlankPresenter.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.MyCenterPage;
import com.calnobex.dashcam.Utils.Base.BaseFragment;
import com.calnobex.dashcam.mvp.BlankPresenter;

public class BlankBackgroundFragment extends BaseFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank_background, container, false);
        // 0x00000000 is an ARGB color with alpha 0, so this clears whatever background the layout
        // declared and leaves the view fully transparent.
        view.setBackgroundColor(0x00000000);
        return view;
    }


    @Override
    public void initView() {
        // The page and presenter are stored in the inherited presenter and baseView fields;
        // nothing else in this class keeps them.
        MyCenterPage myCenterPage = new MyCenterPage(getActivity(), getContext(), true);
        BlankPresenter blankPresenter =new BlankPresenter(myCenterPage);
        presenter = blankPresenter;
        baseView = myCenterPage;
    }
}
