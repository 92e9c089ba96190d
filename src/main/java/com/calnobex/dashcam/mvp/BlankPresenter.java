/*
 * Presenter that only hands its view to the base presenter and adds no behaviour of its own.
 */
package com.calnobex.dashcam.mvp;

import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class BlankPresenter<T extends BaseView> extends BasePresenter {
    public BlankPresenter(T v) {
        super(v);
    }
}
