package com.calnobex.dashcam.UI.Album;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.android.commonbase.mvp.view.ViewWrapper;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.list.AlbumPreviewView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.GlideLoader;
import com.calnobex.dashcam.helper.MediaUtils;

/**
 * @Description 相册全屏看视频item view. Plays the local original when it is stored, otherwise the
 * camera's copy over Wi-Fi, and drives the preview page's play button, seek bar and time texts.
 */
public class AlbumVideoView extends ViewWrapper implements View.OnClickListener {

    /**
     * The page that shows the playback time, length and progress (0-100) of the video on screen.
     */
    public interface PlaybackDisplay {
        void setDuration(String duration);

        void setCurrentTime(String currentTime);

        void setProgress(int progress);
    }

    private AlbumPreviewView listener;
    private ResourceBean mResource;
    private FrameLayout mContainer;
    private VideoView mVideoView;
    private ImageView mPreview;
    private ImageView mPlayIcon;
    private LinearLayout mLoadFail;
    /**
     * Set when the user (or autoSnapshot) starts playback, so requestResume only restarts a video
     * that was playing.
     */
    private boolean mPlayRequested;
    private boolean mStarted;
    private Handler mHandler = new Handler();

    private Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            try {
                int duration = mVideoView.getDuration();
                int position = mVideoView.getCurrentPosition();
                listener.setCurrentTime(MediaUtils.formatDuration(position));
                if (duration > 0) {
                    listener.setProgress(position * 100 / duration);
                }
                if (mVideoView.isPlaying() || mPlayRequested) {
                    mHandler.postDelayed(this, 500);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    };

    private Runnable mResumeTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayRequested) {
                play();
            }
        }
    };

    public AlbumVideoView(Context context, AlbumPreviewView listener) {
        super(context);
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.album_video_item, null);
        mContainer = view.findViewById(R.id.rl_albumbrowse_videocontent);
        mVideoView = view.findViewById(R.id.ijk_albumbrowse_video);
        mPreview = view.findViewById(R.id.iv_albumbrowse_preview);
        mPlayIcon = view.findViewById(R.id.iv_albumbrowse_playercontrol);
        mLoadFail = view.findViewById(R.id.ll_albumbrowse_videoloadfail);
        mPlayIcon.setOnClickListener(this);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AlbumVideoView.this.listener.setLoadingVisible(false);
                AlbumVideoView.this.listener.setDuration(MediaUtils.formatDuration(mp.getDuration()));
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The next play starts again from the beginning.
                mPlayRequested = false;
                mHandler.removeCallbacks(mProgressTask);
                AlbumVideoView.this.listener.setProgress(100);
                showPaused();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPlayRequested = false;
                mStarted = false;
                AlbumVideoView.this.listener.setLoadingVisible(false);
                showPaused();
                mLoadFail.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    /**
     * The local original when it exists, else the camera's file.
     */
    private String getSource() {
        if (FileUtils.isFileExists(mResource.getOriginalUrlLocal())) {
            return mResource.getOriginalUrlLocal();
        }
        return mResource.getOriginalUrl();
    }

    private void play() {
        try {
            mLoadFail.setVisibility(View.GONE);
            if (!mStarted) {
                // The source is set on the first play only, so a paused video resumes where it
                // stopped.
                listener.setLoadingVisible(true);
                mVideoView.setVideoPath(getSource());
                mStarted = true;
            }
            mPlayRequested = true;
            mVideoView.start();
            mPreview.setVisibility(View.GONE);
            mPlayIcon.setVisibility(View.GONE);
            listener.getPlayButton().setImageResource(android.R.drawable.ic_media_pause);
            mHandler.removeCallbacks(mProgressTask);
            mHandler.post(mProgressTask);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showPaused() {
        mPlayIcon.setVisibility(View.VISIBLE);
        listener.getPlayButton().setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Binds the page's control bar to this video and shows its thumbnail until it plays.
     */
    public void bind(ResourceBean resource, AlbumPreviewView listener) {
        this.listener = listener;
        this.mResource = resource;
        GlideLoader.loadSimple(context, resource.getThumbUrlLocal(), mPreview);
        listener.setCurrentTime(MediaUtils.formatDuration(0));
        listener.setDuration(MediaUtils.formatDuration(resource.getDuration() * 1000));
        listener.setProgress(0);
        listener.getPlayButton().setOnClickListener(this);
        listener.getProgressBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's drags seek; progress set by mProgressTask is ignored.
                if (fromUser && mStarted && mVideoView.getDuration() > 0) {
                    mVideoView.seekTo(mVideoView.getDuration() * progress / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showPaused();
    }

    /**
     * Shows the thumbnail and sizes the video area for the current orientation.
     */
    public void initVideoLayout() {
        mPreview.setVisibility(View.VISIBLE);
        mLoadFail.setVisibility(View.GONE);
        refreshVideoLayout();
    }

    /**
     * Portrait shows the video 16:9 at the screen width; landscape fills the screen.
     */
    public void refreshVideoLayout() {
        try {
            int width = ScreenUtils.getScreenWidth(context);
            int height = (int) (width * 0.5625f);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = android.view.Gravity.CENTER;
            mContainer.setLayoutParams(params);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Starts the first video shown on the page by itself.
     */
    public void autoSnapshot() {
        play();
    }

    /**
     * Restarts a video that was playing, shortly after the page comes back.
     */
    public void requestResume() {
        mHandler.removeCallbacks(mResumeTask);
        mHandler.postDelayed(mResumeTask, 500);
    }

    /**
     * Drops a pending restart and pauses; the video stays marked as playing, so requestResume
     * continues it.
     */
    public void cancelPendingResume() {
        mHandler.removeCallbacks(mResumeTask);
        mHandler.removeCallbacks(mProgressTask);
        if (mStarted) {
            mVideoView.pause();
        }
        showPaused();
    }

    /**
     * The original is being stored on the phone: the next play reads the source again.
     */
    public void switchToSource() {
        boolean playing = mPlayRequested;
        release();
        if (playing) {
            play();
        }
    }

    /**
     * Without a connection only a stored original can play, so the failure view is shown
     * otherwise.
     */
    public void refreshNetworkUi() {
        boolean local = FileUtils.isFileExists(mResource.getOriginalUrlLocal());
        if (local || AppApplication.getInstance().getDownloading()) {
            mLoadFail.setVisibility(View.GONE);
        } else {
            mLoadFail.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        mHandler.removeCallbacks(mResumeTask);
        mHandler.removeCallbacks(mProgressTask);
        mPlayRequested = false;
        mStarted = false;
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        mPreview.setVisibility(View.VISIBLE);
        showPaused();
    }

    @Override
    public void onClick(View v) {
        try {
            if (mVideoView.isPlaying()) {
                cancelPendingResume();
                mPlayRequested = false;
            } else {
                play();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
