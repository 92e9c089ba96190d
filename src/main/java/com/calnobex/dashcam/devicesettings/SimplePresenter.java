package com.calnobex.dashcam.devicesettings;

import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

/**
 * Adds nothing to BasePresenter; the type parameter only constrains the view passed to the
 * constructor.
 */
public class SimplePresenter<T extends BaseView> extends BasePresenter {

    public SimplePresenter(T view) {
        super(view);
    }

}
