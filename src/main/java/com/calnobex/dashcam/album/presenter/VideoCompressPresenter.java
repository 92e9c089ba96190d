/*
 * Cuts a span of a video with native code into a temp directory and turns the result into an album
 * resource. convertVideo records the job's settings in fields and queues a worker that deletes any
 * stale output and calls ConvertAndCut into a temp file. With mode 101, a success then runs
 * onConvertFinished on the UI thread, which moves the temp file to the output, builds the
 * thumbnail path and asks VideoThumbnailHelper for a ResourceBean. Other modes only call
 * TransAVMedia on the worker.
 */
package com.calnobex.dashcam.album.presenter;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.UI.Album.contract.AlbumPreviewView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.album.VideoThumbnailHelper;
import com.calnobex.jni.JNIVideoCompress;

import java.io.File;

/**
 * 调用JNI做视频转码的presenter
 */
public class VideoCompressPresenter<T extends BaseView> extends BasePresenter {
    private String thumbPath = "";
    private String dirPath = "";
    private String outputPath = "";
    /**
     * Null until convertVideo runs, so onConvertFinished needs a prior convertVideo call.
     */
    private String tempPath;
    private String fileName = "";
    private long timestamp = 0;
    private int sourceType;
    private int convertMode;
    private int screenType = 0;
    private AlbumPreviewView previewView;
    private VideoThumbnailHelper thumbnailHelper;

    public VideoCompressPresenter(T view) {
        super(view);
        previewView = (AlbumPreviewView) view;
        thumbnailHelper = new VideoThumbnailHelper();
    }

    private String buildTempPath(String name) {
        // For example name "clip" gives dirPath + "/clip.MP4"; the temp file for it is "aclip.MP4"
        // in the same directory.
        return dirPath + "/" + name + ".MP4";
    }

    /**
     * Reads the fields from the latest convertVideo call, not from the worker's captured copies,
     * so a newer call changes which files it handles.
     */
    public void onConvertFinished() {
        File tmp = new File(tempPath);
        // In mode 101 the cut file becomes the output by rename; if the rename did not happen, the
        // leftover temp file is deleted below.
        if (convertMode == 101) {
            tmp.renameTo(new File(outputPath));
        }
        if (tmp.exists()) {
            tmp.delete();
        }
        // The thumbnail is named by timestamp, e.g. timestamp 1000 gives dirPath + "/1000.JPG".
        thumbPath = dirPath + "/" + timestamp + ".JPG";
        if (FileUtils.fileExists(outputPath)) {
            ResourceBean bean = thumbnailHelper.createResource(outputPath, fileName, timestamp, thumbPath, sourceType, screenType);
            // A null bean and a missing output both end in onPreviewRefresh.
            if (bean == null) {
                previewView.onPreviewRefresh();
            } else {
                previewView.onPreviewSelected(bean);
            }
        } else {
            previewView.onPreviewRefresh();
        }
    }

    public void convertVideo(final int beginSecond, final int totalSecond, final long originalFileCreateTime, final String originalUrl, final String fileName, final int convertMode, final int sourceType, final int rotation, final int width, final int height, final int imageType) {
        try {
            // The task works on copies of the paths taken when it is queued, so a second
            // convertVideo does not change the files the first task uses.
            dirPath = AppDirectories.getInstance().getTempDir();
            outputPath = buildTempPath(fileName);
            tempPath = buildTempPath("a" + fileName);
            final String jobOutputPath = outputPath;
            final String jobTempPath = tempPath;
            this.fileName = fileName;
            this.timestamp = originalFileCreateTime;
            this.convertMode = convertMode;
            this.sourceType = sourceType;
            this.screenType = imageType;
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Removes an output left by an earlier conversion of the same name before
                    // cutting.
                    if (FileUtils.fileExists(jobOutputPath)) {
                        File tmp = new File(jobOutputPath);
                        tmp.delete();
                    }
                    long result = JNIVideoCompress.ConvertAndCut(beginSecond * 1.0f, totalSecond * 1.0f, originalUrl, jobTempPath);
                    // Only a result of 1 counts as success; any other value refreshes the preview
                    // on the UI thread.
                    if (result == 1) {
                        // Outside mode 101 this worker does not call onConvertFinished itself; it
                        // only passes rotation and size to TransAVMedia.
                        if (convertMode == 101) {
                            previewView.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onConvertFinished();
                                }
                            });
                        } else {
                            // 编码后的视频转码调用
                            JNIVideoCompress.TransAVMedia(jobTempPath, rotation, width, height, jobOutputPath);
                        }
                    } else {
                        previewView.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                previewView.onPreviewRefresh();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Failures inside run are not caught here; this handles only queueing errors.
            ExceptionLogger.logException(e);
        }
    }
}
