/*
 * Two listener hooks: onStart with no data, and onResourcesLoaded receiving a ResourceBean list.
 */
package com.calnobex.dashcam.resource.callback;

import com.calnobex.dashcam.Bean.APP.ResourceBean;

import java.util.List;

public interface ResourceCallback {
    void onStart();

    void onResourcesLoaded(List<ResourceBean> resources);
}
