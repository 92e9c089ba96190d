/*
 * Callback contract a UI context implements to learn that an album edit has finished.
 */
package com.calnobex.dashcam.UI.Album.contract;

import com.android.commonbase.MvpBase.UIBase.UiContext;

public interface AlbumEditView extends UiContext {
    void onEditFinished();
}
