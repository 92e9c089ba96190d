/*
 * Presenter for a SettingsPage; the constructor casts the view, so any other view type fails with
 * ClassCastException, and otherwise defers to the base class.
 */
package com.calnobex.dashcam.mvp;

import android.content.Context;

import com.calnobex.dashcam.UI.MyCenter.pages.SettingsPage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class SettingsPresenter<T extends BaseView> extends BasePresenter<T> {

    private SettingsPage settingsView;

    public SettingsPresenter(T v) {
        super(v);
        settingsView = (SettingsPage) v;
        Context context = settingsView.getContext();

    }

}
