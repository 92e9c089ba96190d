package com.calnobex.dashcam.Other.Download;

/**
 * The album's thumbnail download queue, which is DownloadManager2.
 */
public class DownloadTaskManager {
    public static DownloadManager2 getInstance() {
        return DownloadManager2.getInstance();
    }
}
