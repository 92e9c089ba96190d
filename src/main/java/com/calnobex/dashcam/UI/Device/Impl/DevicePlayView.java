/*
 * Ties the live screen to DevicePlayPresenter. Taps become presenter calls, and the results come
 * back through setScreenType, onSnapshotPhotoResult and onSnapshotVideoResult, which close the
 * dialog or re-enable the buttons the taps disabled. initView must run before initListener and
 * initData, because both use the widgets it finds and the VideoView and RealTrackView it creates.
 * Every start or restart of the picture goes through playStream, which plays whatever link is
 * stored at that moment. The page is the message handler's listener from initData until onDestroy.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.commonbase.Utils.Utils.OrientationUtils;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.utils.widget.dialog.LoadingDialog;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.RealTrackView;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateDialogActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.SnapshotRoundView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.common.media.MediaFile;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.define.type.VideoResolutionType;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceMessageHandler;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.helper.ThumbnailLoader;
import com.calnobex.dashcam.mvp.presenter.DevicePlayPresenter;

import rx.functions.Action1;

/**
 * Live view page. The camera's stream link (ProtocolCodes.emptyValue, refreshed by
 * DeviceHandle.playLiveView) plays in the framework's VideoView. The page shows the device name
 * and review path, switches front, rear and picture-in-picture, takes a photo or an emergency
 * clip, and opens the live track map. Camera notices reach it through DeviceMessageHandler and the
 * snapshot events of the bus.
 */
public class DevicePlayView<T extends BasePresenter> extends BaseView<T> implements DeviceMessageHandler.MessageListener {

    private VideoView videoView;
    private ProgressBar loadingBar;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private TextView nameText;
    private TextView reviewText;
    private LinearLayout switchLayout;
    private TextView[] screenTabs;
    private FrameLayout photoButton;
    private FrameLayout clipButton;
    private SnapshotRoundView progressRing;
    private ImageView albumView;
    private FrameLayout mapContent;
    private RealTrackView realTrackView;
    /**
     * One loader serves both the album thumbnail and the track view, which receives it in
     * initView.
     */
    private ThumbnailLoader thumbnailLoader;
    /**
     * True between showTrack and clickHideButton; isSettingsShown reports it.
     */
    private boolean trackShown;

    public DevicePlayView(Activity activity, Context context, boolean isFragment) {
        super(activity, context, isFragment);
    }

    /**
     * Builds the page once the presenter is set. The activity's file is never assigned, so the
     * page always plays the live stream.
     */
    public void fetchFileList(MediaFile file) {
        initialize();
    }

    @Override
    public void initView() {
        nameText = (TextView) findTypedView(R.id.tv_title_name);
        reviewText = (TextView) findTypedView(R.id.tv_deviceplay_review);
        loadingBar = (ProgressBar) findTypedView(R.id.pb_device_videoloading);
        errorLayout = (RelativeLayout) findTypedView(R.id.rl_deviceplay_error);
        errorText = (TextView) findTypedView(R.id.tv_deviceplay_error);
        switchLayout = (LinearLayout) findTypedView(R.id.ll_deviceplay_switch);
        // The tab index is the screen value sent to the camera: 0 front, 1 rear, 2 both.
        screenTabs = new TextView[]{(TextView) findTypedView(R.id.tv_deviceplay_switchfront),
                (TextView) findTypedView(R.id.tv_deviceplay_switchrear),
                (TextView) findTypedView(R.id.tv_deviceplay_switchpir)};
        photoButton = (FrameLayout) findTypedView(R.id.fl_deviceplay_snapshotphoto);
        clipButton = (FrameLayout) findTypedView(R.id.fl_deviceplay_snapshotvideo);
        progressRing = (SnapshotRoundView) findTypedView(R.id.sr_deviceplay_process);
        albumView = (ImageView) findTypedView(R.id.civ_deviceplay_album);
        mapContent = (FrameLayout) findTypedView(R.id.fl_deviceplay_mapcontent);

        // The VideoView is built in code and inserted at index 0, so it is drawn beneath any other
        // children of the content frame.
        videoView = new VideoView(getContext());
        FrameLayout content = (FrameLayout) findTypedView(R.id.fl_deviceplay_content);
        content.addView(videoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        thumbnailLoader = new ThumbnailLoader();
        realTrackView = new RealTrackView(getContext(), this, thumbnailLoader);
        mapContent.addView(realTrackView.getView());
        // The map panel starts hidden. showTrack opens it, and clickHideButton or
        // stopRecordAndSwitch closes it.
        mapContent.setVisibility(View.GONE);

        // The ring runs as long as the camera's clip: shorter on the AnBa request set.
        if (appApplication.getVideoResolution() == VideoResolutionType.LIMITED) {
            // Max is in milliseconds, like the progress set from the bus. Limited-resolution
            // devices without large storage get a ring 9000 ms shorter than the normal clip.
            progressRing.setMaxProcess(DeviceHandle.getInstance().isLargeStorageDevice()
                    ? DeviceHandle.MAX_RECORD_MS : DeviceHandle.SNAPSHOT_DURATION_MS - 9000);
        } else {
            progressRing.setMaxProcess(DeviceHandle.SNAPSHOT_DURATION_MS);
        }
    }

    @Override
    public void initListener() {
        // Every click, including the three tabs below, is routed to this page's onClick.
        setViewOnClickListener(R.id.ll_title_left, this);
        setViewOnClickListener(R.id.iv_deviceplay_ful, this);
        setViewOnClickListener(R.id.fl_deviceplay_track, this);
        photoButton.setOnClickListener(this);
        clipButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        for (TextView tab : screenTabs) {
            tab.setOnClickListener(this);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparing is asynchronous after setVideoURI, so the spinner shown by playStream
                // stays until the first frame is ready.
                loadingBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showError();
                // Returning true marks the error as handled, so VideoView shows none of its own
                // error dialog and only the page's error panel appears.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        // onDestroy sets the listener back to null, so messages stop reaching a destroyed page.
        DeviceMessageHandler.getInstance().setListener(this);
        // Bus events arrive on the posting thread, so the views are touched on the UI thread.
        addSubscription(RxBus.getInstance().toObservable("rxbus_snapshot_video_ing", Integer.class).subscribe(new Action1<Integer>() {
            @Override
            public void call(final Integer seconds) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event carries whole seconds and both rings count milliseconds, so 12
                        // seconds becomes 12000.
                        progressRing.setProgress(seconds * 1000);
                        realTrackView.setProgress(seconds * 1000);
                    }
                });
            }
        }));
        addSubscription(RxBus.getInstance().toObservable("rxbus_snapshot_finish", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshes the album thumbnail and the map avatar from the presenter's
                        // latest resource.
                        showLastSnapshot();
                    }
                });
            }
        }));
        addSubscription(RxBus.getInstance().toObservable("rxbus_snapshot_time_out", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A timed-out clip is wound down the same way as the end messages in
                        // onMessage.
                        endClip();
                    }
                });
            }
        }));
        addSubscription(RxBus.getInstance().toObservable("rxbus_rear_camera_status_changed", Boolean.class).subscribe(new Action1<Boolean>() {
            @Override
            public void call(final Boolean enabled) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows or hides the front/rear/both tab row.
                        setRearCameraEnabled(enabled);
                    }
                });
            }
        }));
        addSubscription(RxBus.getInstance().toObservable("rxbus_reconnect_video_preview", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replays the stored link after the connection comes back.
                        playStream();
                    }
                });
            }
        }));
        // Polling runs until onDestroy calls stopTracking.
        realTrackView.startPolling();
        // Shows the last snapshot at once, if the presenter already has one.
        showLastSnapshot();
    }

    /**
     * Codes 101 to 104 are the play check's success codes. The last known link plays at once; for
     * live-view models playLiveView asks the camera for a fresh one and it plays again once
     * stored.
     */
    public void startPlayback(int state) {
        // Plays the link known now, so the picture can appear before the refresh finishes.
        playStream();
        DeviceHandle.getInstance().playLiveView(new UpdateDialogActivity.CloseListener() {
            @Override
            public void onDismiss() {
                // playStream touches views, so it is posted to the UI thread whatever thread runs
                // onDismiss.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playStream();
                    }
                });
            }
        });
    }

    /**
     * With no link yet the spinner stays until one arrives.
     */
    private void playStream() {
        // Hides the panel and shows the spinner before the link check, so a retry with no link
        // still shows the spinner.
        errorLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        String url = ProtocolCodes.emptyValue;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // start() right after setVideoURI only queues playback until preparing ends; failures
        // arrive at the error listener.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private void showError() {
        loadingBar.setVisibility(View.GONE);
        // The text is reset on every error, so the disconnect case in onMessage has to set its own
        // text after this call.
        errorText.setText(R.string.load_fail);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called with a failed play check; its dialog has been shown by DeviceHandle.
     */
    public void onRecordStateChanged(int code) {
        // Stops and releases the player before the error panel is shown.
        videoView.stopPlayback();
        showError();
    }

    /**
     * Reads the review path back from the camera, after a firmware dialog has closed.
     */
    public void resetVideoPath() {
        ((DevicePlayPresenter) presenter).loadDeviceState();
    }

    public LoadingDialog createLoadingDialog(String message) {
        return getRequestByUrl(message);
    }

    /**
     * May be called from a pool thread. Closes the setting dialog; a failed change keeps the tab.
     */
    public void setScreenType(final int screen, final boolean result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog closes on success and on failure alike.
                hideLoading();
                if (!result) {
                    Toast.makeText(getContext(), R.string.device_play_setting_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exactly one tab ends up selected for screen 0 to 2; for example, screen 1
                // selects only the rear tab. Any other value clears all three.
                for (int i = 0; i < screenTabs.length; i++) {
                    screenTabs[i].setSelected(i == screen);
                }
            }
        });
    }

    public void setRearCameraEnabled(boolean enabled) {
        // GONE takes the row out of the layout, so no camera switch can be tapped.
        switchLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setSelectedTab(String path, String label) {
        reviewText.setText(label);
    }

    public void showMessage(String name) {
        nameText.setText(name);
    }

    /**
     * One snapshot at a time: a running photo or clip shows the busy dialog instead.
     */
    private boolean isSnapshotBusy() {
        // The photo flag is checked first, so when both flags are set only the photo busy dialog
        // is shown.
        if (appApplication.getComponent().getBoolean("is_snapshot")) {
            DialogUtils.showSnapshotBusyDialog(getActivity(), getContext());
            return true;
        }
        if (appApplication.getComponent().getBoolean("is_emr_snapshot")) {
            DialogUtils.showEmrSnapshotBusyDialog(getActivity(), getContext());
            return true;
        }
        return false;
    }

    public void clickSnapshot() {
        if (!isSnapshotBusy()) {
            // The button stays disabled until onSnapshotPhotoResult, so repeated taps send no
            // second request.
            photoButton.setEnabled(false);
            ((DevicePlayPresenter) presenter).takeSnapshotPhoto();
        }
    }

    /**
     * The result is the camera's status for the command, 0 when taken. The file itself is
     * announced by the camera and added to the album by DeviceMessageHandler.
     */
    public void onSnapshotPhotoResult(int result) {
        // Re-enabled on success and failure alike; only a nonzero status shows the toast.
        photoButton.setEnabled(true);
        if (result != 0) {
            Toast.makeText(getContext(), R.string.device_play_snapshot_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void onSnapshotVideoResult(int result) {
        // Matches the photo result, for the clip button disabled in onClick.
        clipButton.setEnabled(true);
        if (result != 0) {
            Toast.makeText(getContext(), R.string.device_play_snapshot_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void showLastSnapshot() {
        ResourceBean resource = ((DevicePlayPresenter) presenter).getResource();
        // With no resource yet, the thumbnail and the avatar keep what they show.
        if (resource != null) {
            thumbnailLoader.display(resource, albumView, null, false);
            realTrackView.loadAvatar(resource);
        }
    }

    /**
     * The clip is over: the rings go back to 0 and the map's side buttons are disarmed.
     */
    private void endClip() {
        progressRing.setProgress(0);
        // Hides the map's options, which onMessage shows for codes 212 and 213.
        realTrackView.setOptionsVisible(false);
    }

    @Override
    public void onMessage(String info) {
        // Any exception while handling a message, including a null info on equals, is logged and
        // not passed back to the handler.
        try {
            if (info.equals(ProtocolCodes.statusCode212) || info.equals(ProtocolCodes.statusCode213)) {
                realTrackView.setOptionsVisible(true);
            } else if (info.equals(ProtocolCodes.statusCode201) || info.equals(ProtocolCodes.statusCode203)) {
                endClip();
            } else if (info.equals(ProtocolCodes.statusCode304) || info.equals(ProtocolCodes.statusCode305)) {
                // The handler has switched the stream link between single and dual preview.
                setRearCameraEnabled(info.equals(ProtocolCodes.statusCode305));
                playStream();
            } else if (info.equals("6")) {
                // showError sets the generic failure text, so the disconnect text is applied after
                // it.
                videoView.stopPlayback();
                showError();
                errorText.setText(R.string.device_disconnect);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public boolean isSettingsShown() {
        return trackShown;
    }

    public void clickHideButton() {
        trackShown = false;
        mapContent.setVisibility(View.GONE);
    }

    /**
     * The map is resumed before its panel is shown.
     */
    private void showTrack() {
        trackShown = true;
        mapContent.setVisibility(View.VISIBLE);
        realTrackView.resumeMap();
        realTrackView.showPanel();
    }

    public void stopRecordAndExit() {
        // Resets the ring and the map options before the page is finished.
        endClip();
        exitPage();
    }

    public void stopRecordAndSwitch() {
        // Resets the clip state, then closes the map panel.
        endClip();
        clickHideButton();
    }

    public void setPortrait(int orientation, boolean fullScreen) {
        // Any orientation other than landscape requests portrait. Full screen is set separately by
        // the flag.
        getActivity().setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        OrientationUtils.setFullScreen(getActivity(), fullScreen);
    }

    public void exitPage() {
        finishActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener, stops the player and ends the track polling.
        DeviceMessageHandler.getInstance().setListener(null);
        videoView.stopPlayback();
        realTrackView.stopTracking();
    }

    @Override
    public void onClick(View v) {
        // Any exception from a click handler is logged, so a failing tap does not crash the page.
        try {
            switch (v.getId()) {
                case R.id.ll_title_left:
                    exitPage();
                    break;
                case R.id.iv_deviceplay_ful:
                    setPortrait(Configuration.ORIENTATION_LANDSCAPE, true);
                    break;
                case R.id.fl_deviceplay_track:
                    showTrack();
                    break;
                case R.id.fl_deviceplay_snapshotphoto:
                    clickSnapshot();
                    break;
                case R.id.fl_deviceplay_snapshotvideo:
                    if (!isSnapshotBusy()) {
                        // Disabled until onSnapshotVideoResult re-enables it.
                        clipButton.setEnabled(false);
                        ((DevicePlayPresenter) presenter).takeSnapshotVideo();
                    }
                    break;
                case R.id.rl_deviceplay_error:
                    playStream();
                    break;
                // The tabs are not changed here. setScreenType selects one only after the camera
                // accepts the change.
                case R.id.tv_deviceplay_switchfront:
                    ((DevicePlayPresenter) presenter).toggleScreen(0);
                    break;
                case R.id.tv_deviceplay_switchrear:
                    ((DevicePlayPresenter) presenter).toggleScreen(1);
                    break;
                case R.id.tv_deviceplay_switchpir:
                    ((DevicePlayPresenter) presenter).toggleScreen(2);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
