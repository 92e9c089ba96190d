/*
 * Minimal presenter that only passes its view to the raw `BasePresenter` type and adds no logic.
 */
package com.calnobex.dashcam.presenter.base;

import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class DefaultPresenter <T extends BaseView> extends BasePresenter{

    public DefaultPresenter(T view) {
        super(view);
    }

}
