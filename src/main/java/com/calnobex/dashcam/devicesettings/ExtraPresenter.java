/*
 * Presenter that adds nothing beyond passing its view to BasePresenter.
 */
package com.calnobex.dashcam.devicesettings;

import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class ExtraPresenter<T extends BaseView> extends BasePresenter {

    public ExtraPresenter(T view) {
        super(view);
    }
}
