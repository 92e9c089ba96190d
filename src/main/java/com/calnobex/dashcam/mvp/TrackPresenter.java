/*
 * Reads and deletes track data through the DeviceDataManager singleton and hands the results to
 * callbacks. Every method runs on the calling thread and calls its callback synchronously before
 * returning. An image list that comes back null is replaced with an empty one, so the load
 * callbacks always receive a non-null list.
 */
package com.calnobex.dashcam.mvp;

import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackPresenter<T extends BaseView> extends BasePresenter {

    public TrackPresenter(T v) {
        super(v);
    }

    public void deleteTracks(final Map<String, TrackBean> deleteMap) {
        DeviceDataManager.getInstance().deleteTrack(deleteMap);
    }

    public void loadTrackImages(TrackBean bean, ResultCallback<List<ResourceBean>> callback) {
        List<ResourceBean> trackImageData = DeviceDataManager.getInstance().getTrackImageData(bean);
        if (trackImageData == null) {
            trackImageData = new ArrayList<>();
        }
        callback.onResult(trackImageData);
    }

    /**
     * A type of 1001 loads the track image data; any other value loads the road book image data
     * for the same bean.
     */
    public void loadImagesByType(TrackBean bean, ResultCallback<List<ResourceBean>> callback,int type) {
        if (type == 1001){
            List<ResourceBean> trackImageData = DeviceDataManager.getInstance().getTrackImageData(bean);
            if (trackImageData == null) {
                trackImageData = new ArrayList<>();
            }
            callback.onResult(trackImageData);
        }else{
            List<ResourceBean> readbookImageData = DeviceDataManager.getInstance().getRoadBookImageData(bean);
            if (readbookImageData == null) {
                readbookImageData = new ArrayList<>();
            }
            callback.onResult(readbookImageData);
        }
    }

    /**
     * Keeps only tracks whose getOriginalUrlLocal() path exists on disk, in their original order.
     * For example, three tracks where the second one's file was deleted yield a list of the first
     * and third.
     */
    public void loadTracksWithPosition(ResultCallback<List<TrackBean>> callback) {
        List<TrackBean> trackBeans = DeviceDataManager.getInstance().getHavePositionData();
        List<TrackBean> havePositionBeans = new ArrayList<>();
        for (int i = 0; i < trackBeans.size(); i++) {
            String path = trackBeans.get(i).getOriginalUrlLocal();
            if (FileUtils.exists(path)) {
                havePositionBeans.add(trackBeans.get(i));
            }
        }
        callback.onResult(havePositionBeans);
    }

}
