/*
 * Forwards the view to BasePresenter and adds no behaviour of its own.
 */
package com.calnobex.dashcam.album.presenter;

import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

/**
 * 无额外逻辑的presenter
 */
public class EmptyPresenter<T extends BaseView> extends BasePresenter {
    public EmptyPresenter(T view) {
        super(view);
    }
}
