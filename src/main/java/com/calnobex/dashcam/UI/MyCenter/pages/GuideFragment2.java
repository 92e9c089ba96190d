package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;

/**
 * Installation guide: the same step pages as the connection guide, under the installation title.
 */
public class GuideFragment2<T extends BasePresenter> extends GuideFragment<T> {

    public GuideFragment2(Activity activity) {
        super(activity);
    }

    @Override
    public void initView() {
        super.initView();
        dialogHelper.setTitle(getContext().getResources().getString(R.string.install_instructions));
    }
}
