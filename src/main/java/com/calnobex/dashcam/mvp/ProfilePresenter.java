/*
 * Presenter for a SettingsFragment that passes the view to the base class; the constructor's cast
 * throws ClassCastException for any other view type.
 */
package com.calnobex.dashcam.mvp;

import com.calnobex.dashcam.UI.MyCenter.pages.SettingsFragment;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class ProfilePresenter<T extends BaseView> extends BasePresenter<T> {

    public ProfilePresenter(T v) {
        super(v);
        SettingsFragment settingsFragment = (SettingsFragment) v;

    }

}
