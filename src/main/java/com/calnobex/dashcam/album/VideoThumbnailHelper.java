/*
 * Creates album entries for video files: createResource fills a ResourceBean from the video path,
 * stores it through DeviceDataManager and starts saveThumbnail, which writes a JPEG frame on a
 * pool thread. Because the thumbnail is written asynchronously, the bean can be stored and
 * returned before its thumbnail file exists.
 */
package com.calnobex.dashcam.album;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.mvp.model.BaseModel;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.DateUtils;

import java.io.File;
import java.io.FileOutputStream;

public class VideoThumbnailHelper extends BaseModel {

    /**
     * Returns at once and does the work on ThreadPoolManager; failures, including a null frame
     * reaching compress, are logged and leave no thumbnail.
     */
    public void saveThumbnail(final String videoPath, final String thumbPath) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                Bitmap thumb;
                try {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        // getFrameAtTime takes microseconds, and with OPTION_CLOSEST_SYNC it
                        // returns the sync frame nearest that time rather than an exact frame.
                        media.setDataSource(videoPath);
                        // frame at one second
                        thumb = media.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } finally {
                        media.release();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(thumbPath);
                        // Quality 100 JPEG; the stream is closed in finally, and a close failure
                        // falls to the outer catch.
                        thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * classify is copied only when it is 0, 1 or 2. On an exception the partly filled bean is
     * returned.
     */
    public ResourceBean createResource(String videoPath, String fileName, long dateCreatedMilliSec, String thumbNailPath,  int classify, int screenType){
        ResourceBean resourceBean = null;
        try {
            resourceBean = new ResourceBean();

            saveThumbnail(videoPath, thumbNailPath);

            if(classify == 0) {
                resourceBean.setClassify(0);
            } else if(classify == 1) {
                resourceBean.setClassify(1);
            } else if(classify == 2) {
                resourceBean.setClassify(2);
            }

            // File.length gives 0 for a missing file.
            File file = new File(videoPath);

            resourceBean.setFileName(fileName);
            resourceBean.setFromWhere(2);
            resourceBean.setType(2);
            resourceBean.setThumbUrl(thumbNailPath);
            resourceBean.setThumbUrlLocal(thumbNailPath);
            resourceBean.setOriginalUrl(videoPath);
            resourceBean.setOriginalUrlLocal(videoPath);
            resourceBean.setOriginalSize(file.length());
            // Uses the "yyyy-MM-dd HH:mm:ss" form whose text before the first space AlbumGrouper
            // uses as the day key.
            resourceBean.setOriginalFileCreateTime(DateUtils.formatTime(dateCreatedMilliSec, "yyyy-MM-dd HH:mm:ss"));
            resourceBean.setScreenType(screenType);

            DeviceDataManager.getInstance().insertEditData(resourceBean);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return resourceBean;
    }
}
