/*
 * UI-context callback telling a view the album selection changed, with no details passed.
 */
package com.calnobex.dashcam.UI.Album.contract;

import com.android.commonbase.MvpBase.UIBase.UiContext;

public interface AlbumSelectView extends UiContext {
    void onSelectionChanged();
}
