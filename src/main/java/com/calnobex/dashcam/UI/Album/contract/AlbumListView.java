/*
 * UI-context callbacks through which a list view receives the resource beans added and removed,
 * plus a start and end index range that changed.
 */
package com.calnobex.dashcam.UI.Album.contract;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.calnobex.dashcam.Bean.APP.ResourceBean;

import java.util.List;

public interface AlbumListView extends UiContext {
    void onDataChanged(List<ResourceBean> addList, List<ResourceBean> removeList);
    void onRangeChanged(int startIndex, int endIndex);
}
