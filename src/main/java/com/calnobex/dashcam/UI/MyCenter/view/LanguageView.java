/*
 * Callback telling the language screen a language has been chosen.
 */
package com.calnobex.dashcam.UI.MyCenter.view;

import com.android.commonbase.MvpBase.UIBase.UiContext;

public interface LanguageView extends UiContext {
    void onLanguageSelected();
}
