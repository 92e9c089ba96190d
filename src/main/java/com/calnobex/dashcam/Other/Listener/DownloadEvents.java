/*
 * Groups two callback interfaces. DownloadListener follows one file by name from start through
 * progress and updates to finish, error or stop. DownloadStatusListener reports a status code per
 * file name.
 */
package com.calnobex.dashcam.Other.Listener;

/**
 * Callbacks of the album's original-file downloads.
 */
public class DownloadEvents {

    public interface DownloadListener {
        void onDownloadStart(String fileName);

        /**
         * The progress comes as text, with the raw byte counts beside it as longs.
         */
        void onDownloadProgress(String fileName, String progress, long bytesDownloaded, long totalBytesToDownload);

        void onDownloadUpdate(String fileName);

        void onDownloadFinish(String fileName);

        void onDownloadError(String fileName, int code);

        void onDownloadStop(String fileName);
    }

    public interface DownloadStatusListener {
        void onDownloadStatusChanged(String fileName, int status);
    }
}
