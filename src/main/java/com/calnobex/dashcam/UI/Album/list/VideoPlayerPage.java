package com.calnobex.dashcam.UI.Album.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.album.adapter.ImageListAdapter;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.contract.AlbumPreviewView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.VideoTimeChooseView;
import com.calnobex.dashcam.album.presenter.VideoCompressPresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.helper.MediaUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description 视频剪辑页: plays one local video, lets the user pick a time range over a strip of
 * frames, and saves the cut range as a new album item.
 */
public class VideoPlayerPage<T extends BasePresenter> extends BaseView<T> implements AlbumPreviewView, VideoTimeChooseView.TimeChooseListener {
    /**
     * Number of frames shown in the strip under the player.
     */
    private static final int THUMB_COUNT = 10;

    private ImageView backButton;
    private TextView saveText;
    private VideoView videoView;
    private ImageView playButton;
    private View savingLayout;
    private VideoTimeChooseView timeChooseView;
    private ImageListAdapter previewAdapter;

    private ResourceBean resource;
    private ObjectListener listener;
    private int dataType;
    private int startSec;
    private int endSec;
    private boolean saving;

    public VideoPlayerPage(Activity activity, Context context, boolean isNoPresenter) {
        super(activity, context, isNoPresenter);
    }

    /**
     * All fields are stored before initialize() runs, because initData reads them.
     */
    public void bindResource(ResourceBean resource, ObjectListener listener, int dataType) {
        this.resource = resource;
        this.listener = listener;
        this.dataType = dataType;
        initialize();
    }

    @Override
    public void initView() {
        backButton = (ImageView) getView(R.id.iv_imageedit_close);
        saveText = (TextView) getView(R.id.tv_imageedit_save);
        videoView = (VideoView) getView(R.id.ijk_videoedit);
        playButton = (ImageView) getView(R.id.iv_videoedit_playcontrol);
        savingLayout = getView(R.id.fl_videoedit_saveing);
        timeChooseView = (VideoTimeChooseView) getView(R.id.vc_videoedit_timechoose);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        timeChooseView.setTimeChooseListener(this);
    }

    @Override
    public void initData() {
        String path = resource.getOriginalUrlLocal();
        // The whole video is selected at first; the handles then narrow the range.
        int totalSec = MediaUtils.getVideoDuration(path) / 1000;
        startSec = 0;
        endSec = totalSec;
        timeChooseView.initRange(totalSec);
        previewAdapter = new ImageListAdapter(getContext());
        timeChooseView.setThumbnailAdapter(previewAdapter);
        videoView.setVideoPath(path);
        loadFrames(path, totalSec);
    }

    /**
     * Saves THUMB_COUNT evenly spaced frames to the temp directory on the pool thread and then
     * shows them in the strip. Frames that can't be read are left out.
     */
    private void loadFrames(final String path, final int totalSec) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String dir = AppDirectories.getInstance().getTempDir();
                    for (int i = 0; i < THUMB_COUNT; i++) {
                        long timeUs = totalSec * 1000000L * i / THUMB_COUNT;
                        Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) {
                            String framePath = dir + "/cut_" + i + ".JPG";
                            MediaUtils.saveBitmap(frame, framePath);
                            paths.add(framePath);
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        previewAdapter.setItems(paths);
                        previewAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Cuts the chosen range into a new file. Mode 101 keeps the cut file as the result, so no
     * transcoding follows.
     */
    private void saveRange() {
        saving = true;
        savingLayout.setVisibility(View.VISIBLE);
        videoView.pause();
        long now = System.currentTimeMillis();
        String fileName = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date(now));
        ((VideoCompressPresenter) presenter).convertVideo(startSec, endSec, now, resource.getOriginalUrlLocal(), fileName,
                101, dataType, 0, 0, 0, resource.getScreenType());
    }

    /**
     * Back is ignored while a cut is being saved.
     */
    public void handleBack() {
        if (saving) {
            return;
        }
        videoView.stopPlayback();
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        try {
            if (isRapidClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_imageedit_close:
                    handleBack();
                    break;
                case R.id.tv_imageedit_save:
                    if (!saving) {
                        saveRange();
                    }
                    break;
                case R.id.iv_videoedit_playcontrol:
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playButton.setImageResource(android.R.drawable.ic_media_play);
                    } else {
                        videoView.start();
                        playButton.setImageResource(android.R.drawable.ic_media_pause);
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onRangeChanged(int leftTimeSec, int rightTimeSec, int changeType) {
        startSec = leftTimeSec;
        endSec = rightTimeSec;
        // 1001 comes from the left handle, so the player shows the new start; the right handle
        // shows the new end.
        videoView.seekTo((changeType == 1001 ? leftTimeSec : rightTimeSec) * 1000);
    }

    @Override
    public void onTouchReleased() {
        videoView.seekTo(startSec * 1000);
    }

    /**
     * The cut copy was saved as a new album item: the caller gets it and the page closes.
     */
    @Override
    public void onPreviewSelected(ResourceBean resourceBean) {
        saving = false;
        savingLayout.setVisibility(View.GONE);
        if (listener != null) {
            listener.accept(resourceBean);
        }
        videoView.stopPlayback();
        finishActivity();
    }

    /**
     * The cut failed: the page stays open so the user can try again.
     */
    @Override
    public void onPreviewRefresh() {
        saving = false;
        savingLayout.setVisibility(View.GONE);
        showErrorTip(getContext().getResources().getString(R.string.album_video_cut_failed));
    }
}
