/*
 * UI-context callbacks for one album item: being told which resource bean was selected, and when
 * to refresh.
 */
package com.calnobex.dashcam.UI.Album.contract;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.calnobex.dashcam.Bean.APP.ResourceBean;

public interface AlbumItemView extends UiContext {
    void onItemSelected(ResourceBean bean);
    void onItemRefresh();
}
