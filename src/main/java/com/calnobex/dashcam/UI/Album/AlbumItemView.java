/*
 * Shows one album resource full screen: a zoomable image with a play icon, a progress bar and a
 * download panel laid over it. bindResource stores the resource, resets zoom and loads the local
 * original when the file exists. Otherwise, or when the load fails, the download panel is shown. A
 * tap on that panel pauses the shared download queue, requests this one resource and resumes the
 * queue half a second later. showLoaded and onDownloadDone react only when their path matches the
 * bound resource's local path, so a recycled view ignores events for resources it no longer shows.
 */
package com.calnobex.dashcam.UI.Album;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.android.commonbase.Utils.Views.TouchImageView;
import com.android.commonbase.mvp.view.ViewWrapper;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Other.Download.DownloadHelper;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.list.AlbumPreviewView;
import com.calnobex.dashcam.helper.GlideLoader;
import com.calnobex.dashcam.common.log.ExceptionLogger;

/**
 * @Description 相册全屏看图item view
 */

public class AlbumItemView extends ViewWrapper implements View.OnClickListener {

    public AlbumItemView(Context context, AlbumPreviewView listener) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.album_editor_item, null);
        mContainer = view.findViewById(R.id.album_holder);
        mImageView = view.findViewById(R.id.img_preview);
        mPlayIcon = view.findViewById(R.id.imgview_play);
        mDownloadButton = view.findViewById(R.id.ll_download);
        mDownloadHint = view.findViewById(R.id.btn_download_hint);
        mProgressBar = view.findViewById(R.id.progress_download);
        // Panel height is 0.5625 of the screen width; for a 1080 px screen 1080 * 0.5625 = 607.5,
        // which the int cast truncates to 607.
        int w = ScreenUtils.getScreenWidth(this.context);
        int h = (int) (w * 0.5625f);
        // A width of -1 is MATCH_PARENT, so the panel spans the full width and is centred
        // vertically by the gravity set below.
        mDownloadButton.setLayoutParams(new FrameLayout.LayoutParams(-1, h));
        ((FrameLayout.LayoutParams) mDownloadButton.getLayoutParams()).gravity = Gravity.CENTER;
        mDownloadButton.setOnClickListener(this);

        // Both callbacks return false, so Glide goes on to apply the result or error to the image
        // view in its usual way.
        GlideLoader.loadWithListener(this.context, "", mImageView, new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model,
                             Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                             boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * Local path of the bound resource's original file. showLoaded and onDownloadDone compare
     * their argument to it, and it stays null until bindResource runs.
     */
    private String mOriginalUrl;
    private FrameLayout mContainer;

    public TouchImageView getImageView() {
        return mImageView;
    }

    private TouchImageView mImageView;
    private LinearLayout mDownloadHint;
    private ProgressBar mProgressBar;
    private LinearLayout mDownloadButton;
    private ImageView mPlayIcon;
    /**
     * Created on the constructing thread, so the task posted from onClick runs back on that
     * thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted 500 ms after a download tap. It resumes the queue that onClick paused, so the single
     * requested resource gets a head start; stopHideTask cancels it if still pending.
     */
    private Runnable mHideProgressTask = new Runnable() {
        @Override
        public void run() {
            DownloadManager.getInstance().resumeDownloads();
        }
    };

    /**
     * Restores the download prompt only when url matches this view's bound path. A null url throws
     * inside equals, and the exception is caught and logged.
     */
    public void showLoaded(String url) {
        try {
            if (url.equals(mOriginalUrl)) {
                mPlayIcon.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mDownloadButton.setVisibility(View.VISIBLE);
                mDownloadHint.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void stopHideTask() {
        mHandler.removeCallbacks(mHideProgressTask);
    }

    /**
     * When the finished file is the one this view shows, rebinding reruns bindResource, which now
     * finds the file on disk and loads it.
     */
    public void onDownloadDone(String saveName) {
        try {
            if (saveName.equals(mOriginalUrl)) {
                bindResource(mResource);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Resets the overlay to its loading state before deciding what to show: play icon and progress
     * visible, download panel hidden, zoom back to 1.0 so a recycled view does not keep the
     * previous zoom. A null resource throws at the first line and is logged, leaving the view
     * unchanged.
     */
    public void bindResource(ResourceBean resource) {
        try {
            mOriginalUrl = resource.getOriginalUrlLocal();
            mResource = resource;
            mPlayIcon.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mDownloadButton.setVisibility(View.GONE);
            getImageView().setZoom(1.0f);
            // When the local file is absent, no load is started and the views keep the state just
            // set above.
            if (FileUtils.isExists(mOriginalUrl)) {
                GlideLoader.loadWithListener(context, mOriginalUrl, mImageView, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model,
                                     Target target, boolean isFirstResource) {
                        // A failed load falls back to the download prompt, with the hint visible
                        // so onClick will accept a tap.
                        mPlayIcon.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        mDownloadButton.setVisibility(View.VISIBLE);
                        mDownloadHint.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                                     boolean isFromMemoryCache, boolean isFirstResource) {
                        // Once the image is ready, every overlay is hidden so only the picture
                        // remains.
                        mPlayIcon.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        mDownloadButton.setVisibility(View.GONE);
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private ResourceBean mResource;

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ll_download:
                    // The visible hint doubles as a guard: it is hidden on the first tap, so
                    // repeated taps are ignored until showLoaded or a failed load makes it visible
                    // again.
                    if (mDownloadHint.getVisibility() == View.VISIBLE) {
                        mDownloadHint.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        //暂停下载
                        DownloadManager.getInstance().pauseDownloads();
                        // Queues only this resource while the rest of the queue is paused. The two
                        // false flags differ from the true, true used for batch downloads in the
                        // album list.
                        DownloadHelper.downloadIfAbsent(mResource, false, false);
                        mHandler.postDelayed(mHideProgressTask, 500);
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
