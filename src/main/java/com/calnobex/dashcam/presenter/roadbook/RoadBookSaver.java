/*
 * Saves a road book. Any resource or track file not already under a "Roadbooks/Resource" path is
 * copied into a new folder named with the current time in milliseconds. The bean paths are
 * rewritten to the copies, and then RoadBookDataManager stores the track with its resources, so
 * the saved record points at the local copies.
 */
package com.calnobex.dashcam.presenter.roadbook;

import android.text.TextUtils;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.RoadBookDataManager;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.TrackPresenter;

import java.io.File;
import java.util.List;

public class RoadBookSaver extends TrackPresenter {
    public RoadBookSaver(BaseView baseView) {
        super(baseView);
    }

    private boolean isRoadBookResource(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only a substring test. A null or empty path returns false, so such entries are treated
        // as needing a copy.
        return path.contains("Roadbooks/Resource");
    }

    public void saveTrack(TrackBean trackBean, List<ResourceBean> list) {
        copyResourcesLocally(list, trackBean);
        RoadBookDataManager.getInstance().addOrUpdateRoadBook(trackBean, list);
    }

    // Copies every file not yet stored under the road book folder into a new timestamped folder
    public void copyResourcesLocally(List<ResourceBean> list, TrackBean trackBean) {
        String rootDir = AppDirectories.getInstance().getRootDir();
        // The folder is created even when nothing ends up being copied into it.
        String dirPath = rootDir + "/" + System.currentTimeMillis();
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        for (int i = 0; i < list.size(); i++) {
            if (!isRoadBookResource(list.get(i).getOriginalUrlLocal())) {
                String targetPath = dirPath + "/" + FileUtils.getFileName(list.get(i).getOriginalUrlLocal());
                String originalUrlLocal = list.get(i).getOriginalUrlLocal();
                // The bean is pointed at the target path before the copy runs, while the original
                // path is kept in originalUrlLocal for the copy.
                list.get(i).setOriginalUrlLocal(targetPath);
                FileUtils.copyFile(originalUrlLocal, targetPath);
            }
        }
        String trackSource = trackBean.getOriginalUrlLocal();
        if (!isRoadBookResource(trackSource)) {
            // The track copy is named from getFileName() plus ".txt", not from the source file's
            // name.
            String trackTarget = dirPath + "/" + trackBean.getFileName() + ".txt";
            trackBean.setOriginalUrlLocal(trackTarget);
            FileUtils.copyFile(trackSource, trackTarget);
        }
    }
}
