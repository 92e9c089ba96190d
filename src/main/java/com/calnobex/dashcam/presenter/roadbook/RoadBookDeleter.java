/*
 * Removes a road book: deletes its record by rbid, then each resource's local file, the track
 * file, and finally the folder that holds the first resource.
 */
package com.calnobex.dashcam.presenter.roadbook;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.RoadBookDataManager;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

import java.io.File;
import java.util.List;

public class RoadBookDeleter<T extends BaseView> extends BasePresenter {
    public RoadBookDeleter(BaseView baseView) {
        super(baseView);
    }

    public void deleteTrack(TrackBean trackBean, List<ResourceBean> list) {
        RoadBookDataManager.getInstance().deleteRoadBook(trackBean.getRbid());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOriginalUrlLocal() != null) {
                new File(list.get(i).getOriginalUrlLocal()).delete();
            }
        }
        if (trackBean != null && trackBean.getOriginalUrlLocal() != null) {
            new File(trackBean.getOriginalUrlLocal()).delete();
        }
        // Requires a non-empty list; an empty one throws IndexOutOfBoundsException here.
        if (list.get(0).getOriginalUrlLocal() != null) {
            // File.delete removes a directory only when it is empty, so this runs last, after the
            // files inside are gone. A folder still holding other files is left in place.
            new File(new File(list.get(0).getOriginalUrlLocal()).getParent()).delete();
        }
    }
}
