/*
 * Callback telling the resource screen that its data has loaded.
 */
package com.calnobex.dashcam.UI.MyCenter.view;

import com.android.commonbase.MvpBase.UIBase.UiContext;

public interface ResourceView extends UiContext {
    void onDataLoaded();
}
