/*
 * Passes road book reads, writes and deletions straight to one DBRoadBookData store opened with
 * 1002. getInstance() creates a shared instance on first use, though the public constructor also
 * allows separate instances, each opening its own store.
 */
package com.calnobex.dashcam.Data.Data;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.RoadBookBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.Local.DBRoadBookData;
import com.calnobex.dashcam.Global.AppApplication;

import java.util.List;

public class RoadBookDataManager {

    private DBRoadBookData mDBRoadBookData;
    private static RoadBookDataManager mInstance;

    public RoadBookDataManager() {
        mDBRoadBookData = new DBRoadBookData(AppApplication.getInstance(), 1002);
    }

    public static RoadBookDataManager getInstance() {
        if(mInstance == null) {
            mInstance = new RoadBookDataManager();
        }
        return mInstance;
    }

    public List<RoadBookBean> getRoadBookList() {
        return mDBRoadBookData.getRoadBookList();
    }

    public void addOrUpdateRoadBook(TrackBean trackBean, List<ResourceBean> list){
        // Adding and updating both go through updateRoadBook with the track and its resource list.
        mDBRoadBookData.updateRoadBook(trackBean, list);
    }

    public void deleteRoadBook(int roadBookId) {
        mDBRoadBookData.deleteRoadBook(roadBookId);
    }
}
