/*
 * UI-context callbacks for a preview view: being told which resource bean is previewed, and when
 * to refresh.
 */
package com.calnobex.dashcam.UI.Album.contract;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.calnobex.dashcam.Bean.APP.ResourceBean;

public interface AlbumPreviewView extends UiContext {
    void onPreviewSelected(ResourceBean resourceBean);

    void onPreviewRefresh();
}
