/*
 * Presenter with no behaviour of its own beyond passing the view to the base class.
 */
package com.calnobex.dashcam.mvp;

import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class StubPresenter<T extends BaseView> extends BasePresenter<T> {
    public StubPresenter(T v){
        super(v);
    }
}
