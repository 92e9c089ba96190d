/*
 * Streams the introduction video on demand. The first play sets the source from the language, and
 * later plays resume the same player. While it plays, progressRunnable moves the seek bar and time
 * every second, and user drags seek back into the player. The started flag links play and the
 * error listener: after an error the next play sets the source again.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.commonbase.Utils.Utils.OrientationUtils;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.config.AppConfig;

import java.util.Locale;

/**
 * Product introduction video from the web base URL ("ja" or "en", as the help pages), played in
 * the framework's VideoView with a play/pause button, a seek bar and a full-screen switch.
 */
public class VideoPlayerFragment<T extends BasePresenter> extends BaseView<T> {
    private VideoView videoView;
    private SeekBar seekBar;
    private TextView playingTimeText;
    private TextView allTimeText;
    /**
     * False until the first play sets the source, and false again after an error.
     */
    private boolean started = false;

    public VideoPlayerFragment(Activity activity, Context context, boolean isLayout) {
        super(activity, context, isLayout);
    }

    @Override
    public void initView() {
        dialogHelper.setTitle(getContext().getResources().getString(R.string.string_introduction_text));
        videoView = findTypedView(R.id.ijk_introducing_video_playview);
        seekBar = findTypedView(R.id.sb_introducing_video_seekbar);
        playingTimeText = findTypedView(R.id.tv_introducing_video_playing_time);
        allTimeText = findTypedView(R.id.tv_introducing_video_all_time);
        // Both times read "00:00" until the duration is known.
        playingTimeText.setText(formatTime(0));
        allTimeText.setText(formatTime(0));
        // The loading indicator stays hidden until play() sets a source.
        getView(R.id.ll_introducing_video_processbar).setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        getView(R.id.iv_introducing_video_play).setOnClickListener(this);
        getView(R.id.iv_introducing_video_preview).setOnClickListener(this);
        getView(R.id.iv_introducing_video_player).setOnClickListener(this);
        getView(R.id.iv_introducing_video_play_ful).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // progressRunnable's own setProgress also lands here with fromUser false. Without
                // the check, every tick would seek to the current position.
                if (fromUser) {
                    // Progress is a position in milliseconds, because the max below is set to the
                    // duration in milliseconds.
                    videoView.seekTo(progress);
                    playingTimeText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                getView(R.id.ll_introducing_video_processbar).setVisibility(View.GONE);
                // The max is the duration in milliseconds; a 1:35 video gives 95000.
                seekBar.setMax(videoView.getDuration());
                allTimeText.setText(formatTime(videoView.getDuration()));
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Shows the play button again. The progress loop then ends, because the video is
                // no longer playing.
                getView(R.id.iv_introducing_video_play).setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                getView(R.id.ll_introducing_video_processbar).setVisibility(View.GONE);
                getView(R.id.iv_introducing_video_play).setVisibility(View.VISIBLE);
                // The next play sets the URI again instead of resuming the failed player.
                started = false;
                return true;
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * The first start sets the source; later ones resume. Progress is refreshed every second
     * while the video plays.
     */
    private void play() {
        if (!started) {
            // "ja" selects the Japanese file and any other language the English one, giving
            // webBaseUrl + "dashcamIntro_ja.mp4" or "dashcamIntro_en.mp4".
            String lang = AppApplication.getInstance().getLanguage2().equals("ja") ? "ja" : "en";
            videoView.setVideoURI(Uri.parse(AppConfig.webBaseUrl + "dashcamIntro_" + lang + ".mp4"));
            getView(R.id.ll_introducing_video_processbar).setVisibility(View.VISIBLE);
            started = true;
        }
        getView(R.id.iv_introducing_video_preview).setVisibility(View.GONE);
        getView(R.id.iv_introducing_video_play).setVisibility(View.GONE);
        videoView.start();
        // Each play starts the progress loop, including resumes after a pause, which had stopped
        // it.
        postDelayedTask(1000, progressRunnable);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Before prepare finishes the video is not playing yet, so the visible indicator keeps
            // the loop alive. After pause or completion, neither condition holds and the loop
            // ends.
            if (videoView.isPlaying()
                    || getView(R.id.ll_introducing_video_processbar).getVisibility() == View.VISIBLE) {
                seekBar.setProgress(videoView.getCurrentPosition());
                playingTimeText.setText(formatTime(videoView.getCurrentPosition()));
                postDelayedTask(1000, this);
            }
        }
    };

    private String formatTime(int millis) {
        // Minutes are not capped at 60: 95000 gives "01:35" and 3725000 gives "62:05". Locale.US
        // keeps the digits ASCII.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void enterFullscreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        OrientationUtils.setFullScreen(getActivity(), true);
        // The title bar is hidden in full screen and shown again by exitFullscreen.
        getView(R.id.ll_introducing_video_titile).setVisibility(View.GONE);
    }

    public void exitFullscreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        OrientationUtils.setFullScreen(getActivity(), false);
        getView(R.id.ll_introducing_video_titile).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_introducing_video_play:
            case R.id.iv_introducing_video_preview:
                play();
                break;
            case R.id.iv_introducing_video_player:
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    play();
                }
                break;
            case R.id.iv_introducing_video_play_ful:
                // A result of 2 leaves full screen; any other value enters it.
                if (OrientationUtils.getScreenOrientation(getActivity()) == 2) {
                    exitFullscreen();
                } else {
                    enterFullscreen();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player when the page is destroyed.
        videoView.stopPlayback();
    }
}
