/*
 * Presenter whose constructor hands a BaseUiComponent straight to BasePresenter; it adds no
 * behaviour of its own.
 */
package com.calnobex.dashcam.mvp.presenter;

import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class DeviceFaqPresenter<T extends BaseView> extends BasePresenter {

    /**
     * Takes a BaseUiComponent rather than a T view, so the type parameter plays no part in
     * construction.
     */
    public DeviceFaqPresenter(BaseUiComponent component) {
        super(component);
    }

}
