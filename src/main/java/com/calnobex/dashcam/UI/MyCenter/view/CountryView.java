/*
 * Callbacks for country data loaded, a successful save and refresh finishing.
 */
package com.calnobex.dashcam.UI.MyCenter.view;

import com.android.commonbase.MvpBase.UIBase.UiContext;

public interface CountryView extends UiContext {
    void onDataLoaded();

    void onSaveSuccess();

    void onRefreshFinished();
}
