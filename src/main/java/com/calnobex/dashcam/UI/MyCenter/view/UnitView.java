/*
 * Callback telling the unit screen that the unit has changed.
 */
package com.calnobex.dashcam.UI.MyCenter.view;

import com.android.commonbase.MvpBase.UIBase.UiContext;

public interface UnitView extends UiContext {
    void onUnitChanged();
}
