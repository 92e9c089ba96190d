/*
 * Presenter for a generic BaseView that adds nothing of its own to BasePresenter.
 */
package com.calnobex.dashcam.mvp.presenter;

import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class DeviceChoosePresenter<T extends BaseView> extends BasePresenter {

    public DeviceChoosePresenter(T view) {
        super(view);
    }

}
