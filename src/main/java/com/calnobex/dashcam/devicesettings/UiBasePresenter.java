package com.calnobex.dashcam.devicesettings;

import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

/**
 * Unlike the sibling presenters, this one is built from a BaseUiComponent rather than a view of
 * type T.
 */
public class UiBasePresenter<T extends BaseView> extends BasePresenter {

    public UiBasePresenter(BaseUiComponent component) {
        super(component);
    }

}
