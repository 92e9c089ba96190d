/*
 * Loads album files page by page from DeviceDataManager and hands them to an AlbumGrouper to build
 * the sectioned grid list. loadList picks track grouping when the filter asks for it and date
 * grouping otherwise. Both paths fetch by file kind and album category, append new file names to
 * items, narrow by local-file status, and regroup the whole accumulated list. items, fileNames and
 * the grouper's state grow across calls and are reset together only in onStart, so a call returns
 * every file loaded since then, not just the requested page. The count methods query separately
 * and leave this state alone.
 */
package com.calnobex.dashcam.album;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.Utils.Base.SimpleBaseFragment;
import com.calnobex.dashcam.resource.callback.ResourceCallback;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumLoader extends SimpleBaseFragment implements ResourceCallback {
    /**
     * Names already in items; stops a file returned again by an overlapping page from being listed
     * twice.
     */
    private List<String> fileNames = new ArrayList<>();
    /**
     * Every distinct file loaded since the last onStart, in first-seen order; getItems hands out
     * this same list.
     */
    private List<ResourceBean> items = new ArrayList<>();
    /**
     * Its grouping state must be cleared together with items and fileNames, as onStart does.
     */
    private AlbumGrouper grouper = new AlbumGrouper();

    /**
     * Date-grouped path. The filter flags map to resource type 0 (all), 1 (photo) or 2 (video),
     * checked in that order; with no flag set the type stays 0. Any exception yields an empty
     * list.
     */
    private List<ResourceBean> loadByTime(AlbumFilterBean albumFilterBean, int albumShowType, int start, int end, TrackBean trackBean) {
        List<ResourceBean> resourceBeans = new ArrayList<>();
        List<ResourceBean> temps = new ArrayList<>();
        try {
            int resourceType = 0;
            if (albumFilterBean.isResourceAllType()) {
                resourceType = 0;
            } else if (albumFilterBean.isResourcePhotoType()) {
                resourceType = 1;
            } else if (albumFilterBean.isResourceVideoType()) {
                resourceType = 2;
            }

            // 0: snapshots, 1: recordings, 2: emergency recordings
            if (albumShowType == 0) {
                temps = DeviceDataManager.getInstance().getSnapshotDataList(albumFilterBean, start, end, resourceType, trackBean);
            } else if (albumShowType == 1) {
                temps = DeviceDataManager.getInstance().getRecordDataList(albumFilterBean, start, end, resourceType, trackBean);
            } else if (albumShowType == 2) {
                temps = DeviceDataManager.getInstance().getEmrDataList(albumFilterBean, start, end, resourceType, trackBean);
            }

            // A null result, or an albumShowType outside 0 to 2, leaves an empty batch.
            if (temps == null) {
                temps = new ArrayList<>();
            }

            for (int i = 0; i < temps.size(); i++) {
                ResourceBean bean = temps.get(i);
                if (!fileNames.contains(bean.getFileName())) {
                    fileNames.add(bean.getFileName());
                    items.add(bean);
                }
            }

            List<ResourceBean> allData = new ArrayList<>();
            // Status all passes items itself, so the grouper reads the live accumulated list.
            // Status local keeps only files whose original exists on disk. With neither flag set,
            // the grouper gets an empty list.
            if (albumFilterBean.isStatusAllType()) {
                allData = items;
            } else if (albumFilterBean.isStatusLocalType()) {
                for (int j = 0; j < items.size(); j++) {
                    String localPath = items.get(j).getOriginalUrlLocal();
                    if (FileUtils.isFileExists(localPath)) {
                        allData.add(items.get(j));
                    }
                }
            }

            // Regrouping the whole accumulated list makes the result cover every page loaded since
            // onStart.
            resourceBeans = grouper.getDateSections(allData);
            if (resourceBeans == null) {
                resourceBeans = new ArrayList<>();
            }
        } catch (Exception e) {
            resourceBeans = new ArrayList<>();
            ExceptionLogger.logException(e);
        }

        return resourceBeans;
    }

    /**
     * Track-grouped path: same fetch, merge and status filter as loadByTime, then
     * getTrackSections, whose null result becomes an empty list.
     */
    private List<ResourceBean> loadByTrack(AlbumFilterBean albumFilterBean, int albumShowType, int start, int end, TrackBean trackBean) {
        List<ResourceBean> resourceBeans = new ArrayList<>();
        List<ResourceBean> temps = new ArrayList<>();
        try {
            int resourceType = 0;
            if (albumFilterBean.isResourceAllType()) {
                resourceType = 0;
            } else if (albumFilterBean.isResourcePhotoType()) {
                resourceType = 1;
            } else if (albumFilterBean.isResourceVideoType()) {
                resourceType = 2;
            }

            // 0: snapshots, 1: recordings, 2: emergency recordings
            if (albumShowType == 0) {
                temps = DeviceDataManager.getInstance().getSnapshotDataList(albumFilterBean, start, end, resourceType, trackBean);
            } else if (albumShowType == 1) {
                temps = DeviceDataManager.getInstance().getRecordDataList(albumFilterBean, start, end, resourceType, trackBean);
            } else if (albumShowType == 2) {
                temps = DeviceDataManager.getInstance().getEmrDataList(albumFilterBean, start, end, resourceType, trackBean);
            }

            if (temps == null) {
                temps = new ArrayList<>();
            }

            for (int i = 0; i < temps.size(); i++) {
                ResourceBean bean = temps.get(i);
                if (!fileNames.contains(bean.getFileName())) {
                    fileNames.add(bean.getFileName());
                    items.add(bean);
                }
            }

            List<ResourceBean> allData = new ArrayList<>();
            if (albumFilterBean.isStatusAllType()) {
                allData = items;
            } else if (albumFilterBean.isStatusLocalType()) {
                for (int j = 0; j < items.size(); j++) {
                    String localPath = items.get(j).getOriginalUrlLocal();
                    if (FileUtils.isFileExists(localPath)) {
                        allData.add(items.get(j));
                    }
                }
            }

            resourceBeans = grouper.getTrackSections(allData);
            if (resourceBeans == null) {
                resourceBeans = new ArrayList<>();
            }
        } catch (Exception e) {
            resourceBeans = new ArrayList<>();
            ExceptionLogger.logException(e);
        }
        return resourceBeans;
    }

    @Override
    public void onStart() {
        items.clear();
        fileNames.clear();
        grouper.clear();
    }

    @Override
    public void onResourcesLoaded(List<ResourceBean> beans) {
        if (beans != null) {
            try {
                for (ResourceBean resourceBean : beans) {
                    String thumbFilePath = resourceBean.getThumbUrlLocal();
                    String videoFilePath = resourceBean.getOriginalUrlLocal();

                    FileUtils.deleteFile(new File(thumbFilePath));
                    FileUtils.deleteFile(new File(videoFilePath));

                    DeviceDataManager.getInstance().delAlbumData(resourceBean);

                    if (!resourceBean.isHasDownload() && DownloadManager.getInstance().hasResourceDownloads()) {
                        DownloadManager.getInstance().cancelResource(resourceBean);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Track sorting wins when set; time sorting and the no-flag case both group by date. If
     * albumFilterBean is null the first call on it throws, and since resourceBeans starts as null,
     * null is returned after logging.
     */
    public List<ResourceBean> loadList(AlbumFilterBean albumFilterBean, int albumShowType, int start, int end, TrackBean trackBean){
        List<ResourceBean> resourceBeans = null;
        try {
            if (albumFilterBean.isSortTrackType()) {
                resourceBeans = loadByTrack(albumFilterBean, albumShowType, start, end, trackBean);
            } else if (albumFilterBean.isSortTimeType()) {
                resourceBeans = loadByTime(albumFilterBean, albumShowType, start, end, trackBean);
            } else {
                resourceBeans = loadByTime(albumFilterBean, albumShowType, start, end, trackBean);
            }

            if (resourceBeans == null) {
                resourceBeans = new ArrayList<>();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return resourceBeans;
    }

    /**
     * Counts photos (resource type 1) for the category, without merging into items, grouping, or
     * removing duplicate names. Status all counts the whole batch, status local counts only files
     * present on disk, and neither flag gives 0.
     */
    public int countPhotos(AlbumFilterBean albumFilterBean, int albumShowType, int start, int end, TrackBean trackBean) {
        int count = 0;
        List<ResourceBean> temps = new ArrayList<>();
        try {
            if (albumShowType == 0) {
                temps = DeviceDataManager.getInstance().getSnapshotDataList(albumFilterBean, start, end, 1, trackBean);
            } else if (albumShowType == 1) {
                temps = DeviceDataManager.getInstance().getRecordDataList(albumFilterBean, start, end, 1, trackBean);
            } else if (albumShowType == 2) {
                temps = DeviceDataManager.getInstance().getEmrDataList(albumFilterBean, start, end, 1, trackBean);
            }

            if (temps == null) {
                temps = new ArrayList<>();
            }

            if (albumFilterBean.isStatusAllType()) {
                count = temps.size();
            } else if (albumFilterBean.isStatusLocalType()) {
                for (int j = 0; j < temps.size(); j++) {
                    String localPath = temps.get(j).getOriginalUrlLocal();
                    if (FileUtils.isFileExists(localPath)) {
                        count = count + 1;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return count;
    }

    /**
     * Same as countPhotos, but with resource type 2 for videos.
     */
    public int countVideos(AlbumFilterBean albumFilterBean, int albumShowType, int start, int end, TrackBean trackBean) {
        int count = 0;
        List<ResourceBean> temps = new ArrayList<>();
        try {
            if (albumShowType == 0) {
                temps = DeviceDataManager.getInstance().getSnapshotDataList(albumFilterBean, start, end, 2, trackBean);
            } else if (albumShowType == 1) {
                temps = DeviceDataManager.getInstance().getRecordDataList(albumFilterBean, start, end, 2, trackBean);
            } else if (albumShowType == 2) {
                temps = DeviceDataManager.getInstance().getEmrDataList(albumFilterBean, start, end, 2, trackBean);
            }

            if (temps == null) {
                temps = new ArrayList<>();
            }

            if (albumFilterBean.isStatusAllType()) {
                return temps.size();
            } else if (albumFilterBean.isStatusLocalType()) {
                for (int j = 0; j < temps.size(); j++) {
                    String localPath = temps.get(j).getOriginalUrlLocal();
                    if (FileUtils.isFileExists(localPath)) {
                        count = count + 1;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return count;
    }

    /**
     * Returns the live list, so later loads and onStart change what the caller holds.
     */
    public List<ResourceBean> getItems(){
        return items;
    }
}
