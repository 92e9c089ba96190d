/*
 * Static entry points that decide whether a file needs fetching and hand it to a download queue.
 * Each method returns early when the bean has no local path, the file already exists on disk, or a
 * download under the same file name is already known. Originals and tracks go to DownloadManager.
 * Thumbnails go to DownloadManager2.
 */
package com.calnobex.dashcam.Other.Download;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;

public class DownloadHelper {
    public static void downloadIfAbsent(ResourceBean resourceBean,boolean isFront,boolean isStartDown){
        if (resourceBean.getOriginalUrlLocal()==null)return;
        if (FileUtils.isFileExists(resourceBean.getOriginalUrlLocal()))return;
        if (DownloadManager.getInstance().isQueued(resourceBean.getFileName()))return;
        DownloadManager.getInstance().enqueueResource(resourceBean,isFront,isStartDown);
    }

    /**
     * Same early exits as downloadIfAbsent, except that a file already queued by name is dropped
     * from the resource queue and enqueued again, so the new isFront and isStartDown choices take
     * effect.
     */
    public static void downloadReplacing(ResourceBean resourceBean,boolean isFront,boolean isStartDown){
        if (resourceBean.getOriginalUrlLocal()==null)return;
        if (FileUtils.isFileExists(resourceBean.getOriginalUrlLocal()))return;
        if (!DownloadManager.getInstance().isQueued(resourceBean.getFileName())){
            DownloadManager.getInstance().enqueueResource(resourceBean,isFront,isStartDown);
            return;
        }
        ArrayList<String> tmp= new ArrayList<>();
        tmp.add(resourceBean.getFileName());
        // cancelResources also flags the name in cancelledNames when it is the file in transfer,
        // so that transfer stops at its next chunk before the fresh entry runs.
        DownloadManager.getInstance().cancelResources(tmp);
        DownloadManager.getInstance().enqueueResource(resourceBean,isFront,isStartDown);
    }

    public static void cacheThumbnail(ResourceBean resourceBean){
        try {
            // The copy carries only the file name and the thumbnail URLs, so DownloadManager2
            // never sees the original-file fields. Any exception, such as a null source bean, is
            // logged rather than thrown.
            ResourceBean resourceBean1=new ResourceBean();
            resourceBean1.setFileName(resourceBean.getFileName());
            resourceBean1.setThumbUrl(resourceBean.getThumbUrl());
            resourceBean1.setThumbUrlLocal(resourceBean.getThumbUrlLocal());
            if (resourceBean1.getThumbUrlLocal()==null)return;
            if (FileUtils.isFileExists(resourceBean1.getThumbUrlLocal()))return;
            if (DownloadManager2.getInstance().isDownloading(resourceBean1.getFileName()))return;
            DownloadManager2.getInstance().addToQueue(resourceBean1);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Unlike the resource paths, there are no position or auto-start flags; enqueueTrack always
     * puts the track at the head of its queue.
     */
    public static void downloadTrack(TrackBean trackBean){
        if (trackBean.getOriginalUrlLocal()==null)return;
        if (FileUtils.isFileExists(trackBean.getOriginalUrlLocal()))return;
        if (DownloadManager.getInstance().isQueued(trackBean.getFileName()))return;
        DownloadManager.getInstance().enqueueTrack(trackBean);
    }
}
