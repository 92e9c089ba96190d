/*
 * Shows a device's album resources full screen, one per page, with a horizontal thumbnail strip
 * kept in step; resources of type 1 are handled as images and type 2 as videos. setData copies the
 * list and start position in, then calls initialize. Each page selection runs through
 * onPageChanged, which releases the page being left, binds the new holder and refreshes the date,
 * bottom bar, thumbnail selection and edit icons. Source-file downloads go through
 * DownloadManager, and its callbacks come back here, with pendingResource naming the file whose
 * progress dialog is open. Orientation comes from an accelerometer listener and the orientation
 * button, and both end in setLandscape or setPortrait; currentPosition, resourceList and handler2
 * are shared by all of these paths.
 */
package com.calnobex.dashcam.UI.Album.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.OrientationUtils;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.Utils.Views.TouchImageView;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.android.commonbase.utils.widget.dialog.QueryResult;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadHelper;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumImageEditActivity;
import com.calnobex.dashcam.UI.Album.AlbumItemView;
import com.calnobex.dashcam.UI.Album.AlbumVideoEditActivity;
import com.calnobex.dashcam.UI.Album.AlbumVideoView;
import com.calnobex.dashcam.UI.Album.DownloadDialog;
import com.calnobex.dashcam.UI.Album.contract.AlbumSelectView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.MyScrollerViewPager;
import com.calnobex.dashcam.Utils.Views.NablaTextView;
import com.calnobex.dashcam.Utils.Views.TipTextView;
import com.calnobex.dashcam.album.adapter.ResourceAdapter;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.firmware.FileEventListener;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.album.presenter.AlbumResourcePresenter;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.device.request.NetworkMonitor;
import com.calnobex.dashcam.helper.DateUtils;
import com.calnobex.dashcam.helper.OrientationListener;
import com.calnobex.dashcam.helper.PermissionHelper;
import com.calnobex.dashcam.support.helper.RotationUtils;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.helper.WifiReconnector;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View side of the album preview. It is the click listener for its own buttons, the item listener
 * for the thumbnail strip, the display sink for video players and the listener for download
 * events.
 */
public class AlbumPreviewView<T extends BasePresenter> extends BaseView<T> implements
        AlbumSelectView, AlbumVideoView.PlaybackDisplay, OnItemClickListener, FileEventListener {

    private LinearLayout backButtonLayout, albumLayout, imageEditLayout;
    private RelativeLayout overlayLayout;
    private RelativeLayout bottomBarLayout,toolbarLayout;
    private MyScrollerViewPager viewPager;
    private RelativeLayout loadingLayout;
    private LinearLayout recordButton,bottomLayout, controlBar, editButton, snapshotButton, thumbnailLayout;
    private TextView switchText,dateText,switchButton,progressText, subtitleText;
    private SeekBar progressBar;
    private ImageView backIcon, editIcon, imageEditIcon, snapshotIcon, recordIcon, downloadIcon,playButton,shareIcon, orientationButton;
    private LinearLayout shareLayout;
    /**
     * Backs both the pager adapter and the thumbnail adapter. Edited results are inserted at index
     * 0 and deleted items are removed in place, so both adapters must be notified after every
     * change.
     */
    private List<ResourceBean> resourceList = new ArrayList<>();
    private ResourceAdapter thumbnailAdapter;
    /**
     * Page handed to viewPager.setCurrentItem when the adapter is first set. It keeps the raw
     * value from setData, even when that value is negative.
     */
    private int initialPosition = 0;
    /**
     * currentPosition is the index of the page on screen; the holder lookups use it as a view id.
     * initialIndex is only passed on to the video edit activity.
     */
    private int currentPosition, initialIndex=0;
    /**
     * Stays true until the first page with a holder has been handled; for a video it gates the
     * one-time auto snapshot or deferred tip.
     */
    private boolean isFirstSelect = true;
    private TipTextView tipText;
    private FrameLayout tipLayout;
    private NablaTextView nablaText;

    /**
     * Called with sourceType when the user goes back to the album, and with null after the user
     * confirms the disconnect dialog.
     */
    private ObjectListener closeListener;
    private DownloadDialog downloadDialog;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this view, and every
     * delayed runnable here is posted to it.
     */
    private Handler handler2 = new Handler();
    /**
     * 101 hides the album button in initData; the value is handed back through closeListener.
     */
    private int sourceType;
    /**
     * Set when an edited item is inserted, so the next onPageChanged skips
     * updateBottomBarVisibility once and clears the flag.
     */
    private boolean hasNewItem;
    private RecyclerView thumbnailList;
    private boolean isFullscreen = false;
    private PreviewPagerAdapter pagerAdapter;
    private SensorManager sensorManager = null;
    private OrientationListener orientationListener = null;
    /**
     * Resource whose source download the progress dialog tracks. The snapshot flow sets it, or
     * onFileProgress sets it lazily to the current item.
     */
    private ResourceBean pendingResource;
    /**
     * Once an edit has been inserted, the exit paths post rxbus_album_switch_clear.
     */
    private boolean hasEdited;
    /**
     * Latest orientation constant from the sensor callback; the delayed runnable in
     * onOrientationChanged reads it, so it sees the newest value rather than the one that
     * scheduled it.
     */
    private int requestedPosition;

    /**
     * Set when the first video page defers its auto snapshot until the tip layout is tapped.
     */
    private boolean showTipPending;

    public AlbumPreviewView(Activity activity, Context context, boolean autoInflate) {
        super(activity, context, autoInflate);
    }

    /**
     * Finds the page view whose id equals currentPosition (instantiateItem sets each page's id to
     * its position) and returns its tag as an image holder when the current resource is type 1.
     * Returns null for an empty list, another type, a missing page or any exception.
     */
    private AlbumItemView getCurrentImageHolder() {
        AlbumItemView imageHolder = null;

        try {
            if (currentPosition < 0 || currentPosition > resourceList.size() || resourceList.size()==0)
                return null;

            // findViewById is repeated three times; each call searches the pager's children again.
            if (getResourceAt(currentPosition).getType() == 1 &&
                    viewPager.findViewById(currentPosition) != null &&
                    viewPager.findViewById(currentPosition).getTag() != null) {
                imageHolder = (AlbumItemView) viewPager.findViewById(currentPosition).getTag();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        return imageHolder;
    }

    /**
     * Returns the item at position, or null when the list is null or the index is invalid, because
     * get throws and the exception is logged here. A position above the size is also reported as
     * an analytics event before the access.
     */
    private ResourceBean getResourceAt(int position) {
        try {
            if (resourceList==null || position > resourceList.size()) {
                Analytics.trackEvent("2-->error upload position:"+position+" size:"+(resourceList==null? 0 : resourceList.size()));
            }
            return resourceList.get(position);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            return null;
        }
    }

    /**
     * Video counterpart of getCurrentImageHolder: the page view's tag is returned only when the
     * current resource is type 2.
     */
    private AlbumVideoView getCurrentVideoHolder() {
        AlbumVideoView videoHolder = null;

        try {
            if (currentPosition < 0 || currentPosition > resourceList.size() || resourceList.size()==0)
                return null;

            if (getResourceAt(currentPosition).getType() == 2 &&
                    viewPager.findViewById(currentPosition) != null &&
                    viewPager.findViewById(currentPosition).getTag() != null) {
                videoHolder = (AlbumVideoView) viewPager.findViewById(currentPosition).getTag();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        return videoHolder;
    }

    //region Page Binding

    private void bindPageView(View pageView) {
        try {
            boolean sourceExists = FileUtils.isFileExists(getResourceAt(currentPosition).getOriginalUrlLocal());

            if (pageView != null && pageView.getTag() != null) {
                if (getResourceAt(currentPosition).getType() == 1) {
                    AlbumItemView imageHolder = (AlbumItemView) pageView.getTag();

                    if (imageHolder != null) {
                        imageHolder.bindResource(getResourceAt(currentPosition));
                    }

                    if (imageHolder != null && !sourceExists) {
                        // Drops any downloadRunnable or queue resume still waiting in handler2 so
                        // they cannot fire on top of this request.
                        cancelPendingDownloads();
                        DownloadManager.getInstance().pauseDownloads();
                        DownloadHelper.downloadIfAbsent(getResourceAt(currentPosition), false, false);

                        handler2.postDelayed(cancelDownloadRunnable, 500);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    //endregion

    private boolean canRotate() {
        if (OrientationUtils.getScreenOrientation(getActivity())==Configuration.ORIENTATION_LANDSCAPE)
            return true;

        boolean videoIsAvailable = false, sourceExists;

        ResourceBean currentItem = getResourceAt(currentPosition);

        sourceExists = (currentItem == null) ? false : FileUtils.isFileExists(currentItem.getOriginalUrlLocal());
        videoIsAvailable = (currentItem != null && (currentItem.getHaveSmallVideoPath() == 1 || sourceExists)) ? true : false;

        if (!videoIsAvailable) {
            return false;
        }

        return true;
    }

    /**
     * Handles a page becoming current, from onPageSelected or from instantiateItem for the current
     * page. The new index is stored before any holder lookup, because those lookups use
     * currentPosition. Errors are logged and stop the rest of the refresh.
     */
    private void onPageChanged(int pageIndex) {
        try {
            ResourceBean currentItem;
            String formattedDate;
            AlbumVideoView videoHolder;
            AlbumItemView imageHolder;

            // Only when moving off a different page: release that page's player, stop its image
            // hide task and hide the loading layer. A call for the same position, as from
            // instantiateItem, skips this block.
            if (currentPosition != pageIndex) {
                videoHolder = getCurrentVideoHolder();

                if (videoHolder != null)
                    videoHolder.release();

                imageHolder = getCurrentImageHolder();

                if (imageHolder != null)
                    imageHolder.stopHideTask();

                setLoadingVisible(false);
            }

            currentPosition = pageIndex;

            currentItem = getResourceAt(pageIndex);

            if (!hasNewItem) {
                updateBottomBarVisibility();
            } else
                hasNewItem = false;

            imageHolder = getCurrentImageHolder();

            // An image page also uses up the first-selection state, so the video auto snapshot
            // below only applies when the first page handled is a video.
            if (imageHolder != null && isFirstSelect) {
                isFirstSelect = false;
            }

            videoHolder = getCurrentVideoHolder();

            // Video page: show the playback controls and bind the player to this item and to this
            // view as its display sink.
            if (videoHolder != null) {
                controlBar.setVisibility(LinearLayout.VISIBLE);
                videoHolder.bind(currentItem, this);
                videoHolder.initVideoLayout();

                // On the first selection, if the tip was already dismissed or the source is local,
                // an auto snapshot runs now; otherwise it waits in showTipPending for a tap on
                // tip_layout.
                if (isFirstSelect) {
                    boolean shouldHideTip = appApplication.getComponent().getBoolean("high_video_show") ||
                            FileUtils.isFileExists(currentItem.getOriginalUrlLocal());
                    if (!shouldHideTip)
                        showTipPending = true;
                    else
                        videoHolder.autoSnapshot();

                    isFirstSelect = false;
                }
            } else {
                controlBar.setVisibility(LinearLayout.GONE);
            }

            try{
                if(currentItem.getOriginalFileCreateTime()!=null){
                    String oldLan = AppApplication.getInstance().getComponent().getString("default_language");
                    // Compares language codes case-insensitively by upper-casing both sides.
                    if (oldLan.toUpperCase().equals("ja".toUpperCase())){
                        // Japanese format: join the first two date parts and append the day suffix
                        String fullDate = DateUtils.formatDisplayDate(currentItem.getOriginalFileCreateTime(), 0);
                        String datePart = fullDate.substring(0, fullDate.lastIndexOf(" "));
                        // Traced: if the formatter returned "A B C", datePart is "A B" and the
                        // result is "AB日 C". A value with fewer than three space-separated parts
                        // throws, and the exception is logged below.
                        formattedDate = datePart.split(" ")[0] + datePart.split(" ")[1] + "日";
                        formattedDate = formattedDate + " "  + fullDate.substring(fullDate.lastIndexOf(" ") + 1, fullDate.length());
                        if (formattedDate != null)
                            dateText.setText(formattedDate);
                    }else {
                        formattedDate = DateUtils.formatDisplayDate(currentItem.getOriginalFileCreateTime(), 0);
                        if (formattedDate != null)
                            dateText.setText(formattedDate);
                    }

                }
            }catch (Exception ex){
                ExceptionLogger.logException(ex);
            }
            // Bound after currentPosition is updated, because bindPageView reads the resource at
            // that index.
            bindPageView(viewPager.findViewById(currentPosition));
            thumbnailList.scrollToPosition(currentPosition);

            if (thumbnailAdapter != null)
                thumbnailAdapter.setSelectedIndex(currentPosition);

            updateEditIcons();

            // The video branch above may have shown the control bar; in fullscreen it is hidden
            // again.
            if (isFullscreen){
                controlBar.setVisibility(LinearLayout.GONE);
            }


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    //region Runnables

    private void cancelPendingDownloads() {
        try {
            handler2.removeCallbacks(downloadRunnable);
            handler2.removeCallbacks(cancelDownloadRunnable);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Posted 800 ms after the snapshot flow requests a video's source file. It opens the progress
     * dialog for pendingResource with code 1002, resumes the download queue paused by that flow,
     * and resumes playback when the current page is still a video. pendingResource must be set
     * before this is posted.
     */
    Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                downloadDialog.show();
                downloadDialog.showStarting();
                downloadDialog.setTarget(pendingResource.getFileName(), 1002);

                DownloadManager.getInstance().resumeDownloads();

                AlbumVideoView videoHolder = getCurrentVideoHolder();

                if (videoHolder != null && getResourceAt(currentPosition).getType() == 2)
                    videoHolder.requestResume();
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    };

    /**
     * Resumes the download queue that bindPageView paused before requesting an image.
     */
    Runnable cancelDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            DownloadManager.getInstance().resumeDownloads();
        }
    };

    /**
     * Set when sharing starts disconnecting the device Wi-Fi, so onWifiDisconnected skips its
     * resume and dialog; resetPendingFlags clears it.
     */
    private boolean skipConnectionCheck;

    /**
     * Posted 500 ms after an item is removed. It rebuilds the pages again, hides loading and shows
     * the dialog returned by queryByCode with an empty code.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                pagerAdapter.notifyDataSetChanged();

                hideLoading();

                queryByCode("").setCallback(new QueryResult.Callback() {
                    @Override
                    public void onFinish() {

                    }

                }).show();
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    };

    /**
     * Fallback that hides the loading dialog 8 s after a record start if no finish event cancels
     * it first.
     */
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    //endregion

    private void onOrientationChanged(int orientation) {
        requestedPosition = orientation;

        if (!canRotate())
            return;

        if (!isCurrentVideo())
            return;

        if (MediaUtils.isMediumThrottled())
            return;

        if (!RotationUtils.isAutoRotateEnabled(getContext()))
            return;

        isOrientationChanging = true;

        // Apply the sensor orientation after a short delay, only for video pages
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                int toPortrait;
                AlbumVideoView videoHolder;

                toPortrait = getActivity().getRequestedOrientation();

                // The switch happens only when the sensor's family differs from the activity's
                // requested orientation. For example, a sensor value of REVERSE_LANDSCAPE while
                // PORTRAIT is requested calls setLandscape; the same value while LANDSCAPE is
                // requested does nothing.
                switch (requestedPosition) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        if (toPortrait != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                                toPortrait != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            videoHolder = getCurrentVideoHolder();

                            if (videoHolder != null) {
                                setLandscape();
                                videoHolder.refreshVideoLayout();
                            }
                        }

                        isOrientationChanging = false;
                        return;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                        if (toPortrait != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                                toPortrait != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                            videoHolder = getCurrentVideoHolder();

                            if (videoHolder != null) {
                                setPortrait();
                                videoHolder.refreshVideoLayout();
                            }
                        }

                        isOrientationChanging = false;
                        return;
                }

                // Any other orientation value only clears the flag.
                isOrientationChanging = false;
            }
        }, 500);
    }

    /**
     * While the high-video tip has not been dismissed, a video without a local source shows the
     * tip layout. Its text is sized to six eighths of the screen width, at the bottom right, above
     * a 40dp bar margin; for example, a 1080 px screen gives 135 px slices and a width of 810. In
     * both branches the download icon is shown only for a video whose source is not local.
     */
    private void updateBottomBarVisibility() {
        try {
            if (!appApplication.getComponent().getBoolean("high_video_show")) {
                ResourceBean resourceBean = getResourceAt(currentPosition);

                if (resourceBean != null && !FileUtils.isFileExists(resourceBean.getOriginalUrlLocal())
                        && resourceBean.getType()==2) {
                    tipLayout.setVisibility(FrameLayout.VISIBLE);

                    int width = (int) (ScreenUtils.getScreenWidth(getContext()) / 8.0);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * 6, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.actionbar_height_40dp_40pt);
                    nablaText.setLayoutParams(layoutParams);
                    downloadIcon.setVisibility(ImageView.VISIBLE);
                } else {
                    downloadIcon.setVisibility(ImageView.GONE);
                }
            } else {
                ResourceBean resourceBean = getResourceAt(currentPosition);

                if (resourceBean != null && !FileUtils.isFileExists(resourceBean.getOriginalUrlLocal())
                        && resourceBean.getType()==2) {
                    downloadIcon.setVisibility(ImageView.VISIBLE);
                } else {
                    downloadIcon.setVisibility(ImageView.GONE);
                }
            }

            DeviceInfoBean deviceInfoBean = AppDataManager.getInstance(AppApplication.getInstance()).getDeviceInfo();
            // For the listed firmware device numbers, compared case-insensitively, nablaText is
            // hidden whatever the branch above set.
            if (deviceInfoBean!=null && deviceInfoBean.getFWInfoBean()!= null && deviceInfoBean.getFWInfoBean().getFirmDeviceNum()!= null){
                if (deviceInfoBean.getFWInfoBean().getFirmDeviceNum()!=null && (deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010202")
                        || deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P010206")
                        || deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase().equals("P090101")
                ))
                    nablaText.setVisibility(TextView.GONE);
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // operation: 101 = share, 102 = save
    private void reportEvent(int type, int classify, int operation) {
        // Maps resource type and classify to an analytics call: type 1 needs classify 0, and type
        // 2 needs classify 0, 1 or 2. Any other combination reports nothing, and exceptions are
        // ignored.
        try {
            if (type == 1 && classify == 0) {
                if (operation == 101) {
                    Analytics.trackImageShare();
                } else if (operation == 102) {
                    Analytics.trackImageSave();
                }
            } else if (type == 2 && classify == 0) {
                if (operation == 101) {
                    Analytics.trackVideoShare();
                } else if (operation == 102) {
                    Analytics.trackVideoSave();
                }
            } else if (type == 2 && classify == 1) {
                if (operation == 101) {
                    Analytics.trackClassOneVideoShare();
                } else if (operation == 102) {
                    Analytics.trackClassOneVideoSave();
                }
            }else if (type == 2 && classify == 2) {
                if (operation == 101) {
                    Analytics.trackClassTwoVideoShare();
                } else if (operation == 102) {
                    Analytics.trackClassTwoVideoSave();
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * True only for a current index inside the checked range whose resource is type 2.
     */
    private boolean isCurrentVideo() {
        if (currentPosition < 0 || currentPosition > resourceList.size() || resourceList.size()==0)
            return false;
        return getResourceAt(currentPosition).getType() == 2;
    }

    /**
     * Sends the file at filePath through a chooser with request code 1001. The type string comes
     * from the caller; an empty string is used for items that are neither type 1 nor type 2.
     */
    private void shareFile(String type, String filePath) {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Installs a VM policy built from a new builder, replacing the process's current
            // StrictMode VM policy.
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);

            File shareFile = new File(filePath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName() + ".fileprovider",
                        shareFile);
            } else {
                uri = Uri.fromFile(shareFile);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            getActivity().startActivityForResult(Intent.createChooser(intent, ""), 1001);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Leaving fullscreen restores both bars and, for videos, the control bar. In landscape the
     * bars stay hidden, and the toolbar gets its mbar3 colour back. Entering fullscreen hides all
     * three and makes the toolbar transparent. The new state is then applied to the activity
     * window.
     */
    private void toggleFullscreen() {
        try {
            if (isFullscreen) {
                bottomBarLayout.setVisibility(LinearLayout.VISIBLE);
                bottomLayout.setVisibility(LinearLayout.VISIBLE);

                ResourceBean currentItem = getResourceAt(currentPosition);

                if (currentItem != null)
                    if (currentItem.getType() == 2) {
                        controlBar.setVisibility(LinearLayout.VISIBLE);
                    }

                isFullscreen = false;

                if (OrientationUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE){
                    bottomBarLayout.setVisibility(LinearLayout.GONE);
                    bottomLayout.setVisibility(LinearLayout.GONE);
                }


                toolbarLayout.setBackgroundColor(getContext().getResources().getColor(R.color.mbar3));
            } else {
                bottomBarLayout.setVisibility(LinearLayout.GONE);
                bottomLayout.setVisibility(LinearLayout.GONE);

                controlBar.setVisibility(LinearLayout.GONE);

                isFullscreen = true;

                toolbarLayout.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            }

            OrientationUtils.setFullScreen(getActivity(), isFullscreen);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    public ImageView getOrientationButton() {
        return orientationButton;
    }

    /**
     * In landscape, back clicks the orientation button, which goes through onClick and the
     * rapid-click guard to setPortrait. Otherwise back leaves fullscreen, or releases resources
     * and closes the screen.
     */
    public void onBackPress() {
        try {
            if (OrientationUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
                orientationButton.performClick();
                ResourceBean currentItem = getResourceAt(currentPosition);
                if (currentItem != null) {
                    if (currentItem.getType() == 1) {
                        controlBar.setVisibility(LinearLayout.GONE);
                    }
                }
                toolbarLayout.setBackgroundColor(getContext().getResources().getColor(R.color.mbar3));

            } else if (isFullscreen) {
                toggleFullscreen();
            } else {
                releaseResources();
                finishActivity();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Has an effect only in landscape, where a tap shows or hides the video control bar; in
     * portrait nothing changes.
     */
    public void toggleBottomBar() {
        try {
            if (OrientationUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
                if (controlBar.getVisibility() == LinearLayout.VISIBLE){
                    controlBar.setVisibility(LinearLayout.GONE);
                }
                else
                    controlBar.setVisibility(LinearLayout.VISIBLE);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Cancels a pending resume on the current video player, if the current page has one.
     */
    public void pausePlayback() {
        try {
            AlbumVideoView videoHolder = getCurrentVideoHolder();

            if (videoHolder != null) {
                videoHolder.cancelPendingResume();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Runs the snapshot button's click path for videos, including its rapid-click guard and its
     * device checks.
     */
    public void triggerSnapshot() {
        try {
            if (getResourceAt(currentPosition).getType() == 2) {
                snapshotButton.performClick();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    public SeekBar getProgressBar() {
        return progressBar;
    }

    /**
     * Appends to resourceList rather than replacing it. A negative position clamps currentPosition
     * to 0 while initialPosition keeps the raw value. initialize is called after every field is
     * set.
     */
    public void setData(ObjectListener listener, List<ResourceBean> list, int position, int index, int sourceType) {
        closeListener = listener;
        resourceList.addAll(list);
        initialPosition = position;
        initialIndex = index;
        currentPosition = position;

        if(position<0){
            currentPosition=0;
        }

        this.sourceType = sourceType;

        initialize();
    }

    public void setLoadingVisible(boolean show) {
        if (show)
            loadingLayout.setVisibility(RelativeLayout.VISIBLE);
        else
            loadingLayout.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Resumes the current page's video when returning to the screen.
     */
    @Override
    public void resume() {
        super.resume();

        try {
            AlbumVideoView videoHolder = getCurrentVideoHolder();

            if (videoHolder != null) {
                videoHolder.requestResume();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Cancels a pending video resume and refreshes the edit icons, since the local file state may
     * change while paused.
     */
    @Override
    public void pause() {
        super.pause();

        try {
            AlbumVideoView videoHolder = getCurrentVideoHolder();

            if (videoHolder != null)
                videoHolder.cancelPendingResume();

            updateEditIcons();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * With a local source file, enables the share and edit buttons with their "_p" icons and hides
     * the download icon. Without one, shows "_n" icons (album_snapshot_v for images) and removes
     * both click listeners, so taps do nothing until the file arrives. This overrides the
     * listeners set in initListener for each page.
     */
    private void updateEditIcons() {
        try {
            ResourceBean resourceBean = getResourceAt(currentPosition);

            if (resourceBean != null && FileUtils.isFileExists(resourceBean.getOriginalUrlLocal())) {
                editIcon.setImageResource(R.mipmap.album_share_p);
                imageEditIcon.setImageResource(R.mipmap.album_edit_p);
                snapshotIcon.setImageResource(R.mipmap.album_snapshot_p);
                recordIcon.setImageResource(R.mipmap.album_lock);

                editButton.setOnClickListener(this);
                imageEditLayout.setOnClickListener(this);

                downloadIcon.setVisibility(ImageView.GONE);
            } else {
                editIcon.setImageResource(R.mipmap.album_share_n);
                imageEditIcon.setImageResource(R.mipmap.album_edit_n);
                snapshotIcon.setImageResource(R.mipmap.album_snapshot_n);
                recordIcon.setImageResource(R.mipmap.album_lock);

                // A null resource reaches this line and throws; the exception is logged below.
                if (resourceBean.getType() == 1)
                    snapshotIcon.setImageResource(R.mipmap.album_snapshot_v);

                editButton.setOnClickListener(null);
                imageEditLayout.setOnClickListener(null);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Forwards each page selection to onPageChanged and reports negative positions to analytics.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);

            if (position<0)
                try {
                    Analytics.trackEvent("3-->error upload position:"+position);
                }catch (Exception ex){
                ExceptionLogger.logException(ex);
                }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Creates the download dialog, subscribes to RxBus events, sets up both adapters and registers
     * for download events. Each subscription handler does its UI work inside runOnUiThread, so
     * events may arrive on any thread.
     */
    @Override
    public void initData() {
        downloadDialog = new DownloadDialog(getContext(), getActivity());
        downloadDialog.setListener(this);

        // A finished image download updates the current image holder and then the edit icons,
        // since the source is now local.
        addSubscription(RxBus.getInstance().toObservable("rxbus_image_download_finsh", String.class).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String filePath = (String) o;

                            if (!TextUtils.isEmpty(filePath)) {
                                AlbumItemView imageHolder = getCurrentImageHolder();

                                if (imageHolder != null) {
                                    imageHolder.onDownloadDone(filePath);

                                    updateEditIcons();
                                }
                            }
						} catch (Exception ex) {
							ExceptionLogger.logException(ex);
						}
                    }
                });
            }
        }));

        addSubscription(RxBus.getInstance().toObservable("rxbus_image_download_fail", String.class).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String filePath = (String) o;

                            if (!TextUtils.isEmpty(filePath)) {
                                AlbumItemView imageHolder = getCurrentImageHolder();

                                if (imageHolder != null)
                                    imageHolder.showLoaded(filePath);
                            }
                        }
                    });
				} catch (Exception ex) {
					ExceptionLogger.logException(ex);
				}
            }
        }));

        // A retry event replays the snapshot button click.
        addSubscription(RxBus.getInstance().toObservable("rxbus_album_download_retry", String.class).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            snapshotButton.performClick();
                        }
                    });
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        }));

        // Record start shows the record_start_time_out request dialog and schedules an 8 s hide;
        // the finish event below cancels that timer and hides it at once.
        addSubscription(RxBus.getInstance().toObservable("rxbus_album_record_start", String.class).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getRequestByTag(getContext().getResources().getString(R.string.record_start_time_out)).show();
                            handler2.postDelayed(hideLoadingRunnable, 8000);
                        }
                    });
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }

            }
        }));

        addSubscription(RxBus.getInstance().toObservable("rxbus_album_record_start_finish", String.class).subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler2.removeCallbacks(hideLoadingRunnable);
                            hideLoading();
                        }
                    });
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }

            }
        }));

        // The switch button starts in the state matching the application's downloading flag;
        // onWifiConnected and onWifiDisconnected keep it updated later.
        if (appApplication.getDownloading()) {
            switchButton.setBackgroundResource(R.mipmap.new_switch_device);
            switchText.setText(getContext().getResources().getString(R.string.alert_pop_title_disconnect));
        } else {
            switchButton.setBackgroundResource(R.mipmap.new_switch_p);
            switchText.setText(getContext().getResources().getString(R.string.disconnected));
        }

        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // The adapter must be set before setCurrentItem, or the start page would not be applied.
        viewPager.setCurrentItem(initialPosition);

        thumbnailAdapter = new ResourceAdapter(getContext());
        thumbnailAdapter.setSelectedIndex(currentPosition);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailList.setLayoutManager(layoutManager);

        // The thumbnail adapter gets the same list object the pager reads.
        thumbnailAdapter.setItems(resourceList);
        thumbnailAdapter.setOnItemClickListener(this);

        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailList.scrollToPosition(currentPosition);

        // Cleared again in releaseResources, so callbacks stop once the screen is closing.
        DownloadManager.getInstance().setListener(this);

        if (sourceType == 101) {
            albumLayout.setVisibility(LinearLayout.GONE);
        } else {
            albumLayout.setVisibility(LinearLayout.VISIBLE);
        }

            updateBottomBarVisibility();

        NetworkMonitor.getInstance().checkNetwork();
    }

    /**
     * Resolves every widget by id; adjustNotch runs after they all exist.
     */
    @Override
    public void initView() {
        toolbarLayout = (RelativeLayout) getView(R.id.toolbar_layout);
        bottomBarLayout = (RelativeLayout) getView(R.id.bottom_bar_layout);
        overlayLayout = (RelativeLayout) getView(R.id.overlay_layout);
        backButtonLayout = (LinearLayout) getView(R.id.back_button);
        backIcon = (ImageView) getView(R.id.back_icon);
        dateText = (TextView) getView(R.id.date_text);
        switchButton = (TextView) getView(R.id.switch_button);
        switchText = (TextView) getView(R.id.switch_text);

        shareLayout = (LinearLayout) getView(R.id.share_layout);
        shareIcon = (ImageView) getView(R.id.share_icon);

        albumLayout = (LinearLayout) getView(R.id.album_layout);
        tipText = (TipTextView) getView(R.id.tip_text);
        viewPager = (MyScrollerViewPager) getView(R.id.view_pager);
        controlBar = (LinearLayout) getView(R.id.control_bar);
        playButton = (ImageView) getView(R.id.play_button);
        subtitleText = (TextView) getView(R.id.subtitle_text);
        progressBar = (SeekBar) getView(R.id.progress_bar);
        progressText = (TextView) getView(R.id.progress_text);
        orientationButton = (ImageView) getView(R.id.orientation_button);
        thumbnailList = (RecyclerView) getView(R.id.thumbnail_list);
        thumbnailLayout = (LinearLayout) getView(R.id.thumbnail_layout);
        editButton = (LinearLayout) getView(R.id.edit_button);
        editIcon = (ImageView) getView(R.id.edit_icon);
        imageEditLayout = (LinearLayout) getView(R.id.image_edit_layout);
        imageEditIcon = (ImageView) getView(R.id.image_edit_icon);
        snapshotButton = (LinearLayout) getView(R.id.snapshot_button);
        snapshotIcon = (ImageView) getView(R.id.snapshot_icon);
        recordButton = (LinearLayout) getView(R.id.record_button);
        recordIcon = (ImageView) getView(R.id.record_icon);
        bottomLayout = (LinearLayout) getView(R.id.bottom_layout);
        nablaText = (NablaTextView) getView(R.id.nabla_text);
        tipLayout = (FrameLayout) getView(R.id.tip_layout);
        downloadIcon = (ImageView) getView(R.id.download_icon);
        loadingLayout = (RelativeLayout) getView(R.id.loading_layout);
        adjustNotch();
    }

    /**
     * Unregisters the accelerometer listener registered in initListener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Clears the share-time skip flag and reconnects the device Wi-Fi if needed.
     */
    public void resetPendingFlags() {
        skipConnectionCheck = false;
        WifiReconnector.reconnectDeviceWifiIfNeeded();
    }

    /**
     * Removes every runnable this view posts to handler2, releases the current player and detaches
     * from DownloadManager. It posts rxbus_album_switch_clear after edits. Each exit path calls it
     * before finishing.
     */
    public void releaseResources() {
        try {
            if (refreshRunnable != null)
                handler2.removeCallbacks(refreshRunnable);

            if (downloadRunnable != null)
                handler2.removeCallbacks(downloadRunnable);

            if (cancelDownloadRunnable != null)
                handler2.removeCallbacks(cancelDownloadRunnable);

            AlbumVideoView videoHolder = getCurrentVideoHolder();

            if (videoHolder != null)
                videoHolder.release();

            DownloadManager.getInstance().setListener(null);

            if (hasEdited)
                RxBus.getInstance().post("rxbus_album_switch_clear", null);

            handler2.removeCallbacks(hideLoadingRunnable);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Locks the activity to portrait, leaves window fullscreen, shows both bars and the controls,
     * and lets the pager swipe again.
     */
    public void setPortrait() {
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            OrientationUtils.setFullScreen(getActivity(), false);

            bottomBarLayout.setVisibility(LinearLayout.VISIBLE);
            bottomLayout.setVisibility(LinearLayout.VISIBLE);

            controlBar.setVisibility(LinearLayout.VISIBLE);

            orientationButton.setImageResource(R.mipmap.fill_screen);

            viewPager.setScroll(true);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Locks the activity to landscape, goes fullscreen and hides both bars. Paging is turned off,
     * so a landscape video cannot be swiped away.
     */
    public void setLandscape() {
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            OrientationUtils.setFullScreen(getActivity(), true);

            bottomBarLayout.setVisibility(LinearLayout.GONE);
            bottomLayout.setVisibility(LinearLayout.GONE);

            orientationButton.setImageResource(R.mipmap.smal_screen);

            viewPager.setScroll(false);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * True from the time a sensor orientation switch is scheduled until its delayed runnable ends;
     * onItemClick ignores thumbnail taps meanwhile.
     */
    private boolean isOrientationChanging = false;

    /**
     * Registers the click targets and the accelerometer listener at normal rate; onDestroy
     * unregisters the listener.
     */
    @Override
    public void initListener() {
        backButtonLayout.setOnClickListener(this);

        editButton.setOnClickListener(this);
        imageEditLayout.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        tipLayout.setOnClickListener(this);

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new OrientationListener(new OrientationListener.OrientationCallback() {
            @Override
            public void onOrientationChanged(int orientation) {
                AlbumPreviewView.this.onOrientationChanged(orientation);
            }
        });
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Dispatches every button tap; rapid repeated clicks are dropped. Exceptions from any branch
     * are logged.
     */
    @Override
    public void onClick(View v) {
        try {
            if (isRapidClick())
                return;

            switch (v.getId()) {
                case R.id.back_button:
                    releaseResources();
                    finishActivity();
                    break;
                case R.id.tip_layout:
                    // Dismissing the tip stores high_video_show, so updateBottomBarVisibility does
                    // not show the tip again, and then runs any auto snapshot deferred from the
                    // first video page.
                    tipLayout.setVisibility(FrameLayout.GONE);
                    appApplication.getComponent().putBoolean("high_video_show", true);

                    if (showTipPending) {
                        AlbumVideoView videoHolder = getCurrentVideoHolder();

                        if (videoHolder != null)
                            videoHolder.autoSnapshot();

                        showTipPending = false;
                    }

                    break;
                case R.id.edit_button:
                    // This button shares the file. The skip flag is set before the asynchronous
                    // device Wi-Fi disconnect, so the resulting onWifiDisconnected does not open
                    // the disconnect dialog.
                    skipConnectionCheck = true;
                    WifiReconnector.disconnectDeviceWifiAsync(getActivity(), getContext(), null);

                    ResourceBean currentItem = getResourceAt(currentPosition);

                    String itemType = "";
                    switch (currentItem.getType()) {
                        case 1:
                            itemType = "image/*";
                            break;
                        case 2:
                            itemType = "video/*";
                            break;
                    }

                    shareFile(itemType, currentItem.getOriginalUrlLocal());

                    if (getResourceAt(currentPosition)!=null){
                        reportEvent(getResourceAt(currentPosition).getType(), getResourceAt(currentPosition).getClassify(), 101);
                    }


                    break;
                case R.id.image_edit_layout:

                    // Device readiness is checked with code 104 before either editor opens.
                    if (!DialogUtils.checkDeviceReady(getActivity(), getContext(), 104, null))
                        return;

                    ResourceBean currentResource = getResourceAt(currentPosition);

                    if (currentResource.getType() == 2) {
                        // The callback inserts the edited video at the head, selects page 0 and
                        // resets the thumbnails. hasNewItem makes that selection skip the bottom
                        // bar update once.
                        AlbumVideoEditActivity.start(getContext(), currentResource,initialIndex, new ObjectListener() {
                            @Override
                            public void accept(final Object data) {

                                if (data != null) {
                                    try {
                                        ResourceBean crop = (ResourceBean) data;
                                        // Skip when the edited result is already at the head of the list
                                        if(resourceList.size()>0 && resourceList.get(0).getFileName()!=null &&  crop.getFileName() != null && resourceList.get(0).getFileName().equals(crop.getFileName())){
                                            return;
                                        }
                                        hasNewItem = true;
                                        hasEdited = true;

                                        resourceList.add(0, crop);

                                        pagerAdapter.notifyDataSetChanged();
                                        viewPager.setCurrentItem(0);

                                        thumbnailAdapter.setItems(resourceList);
                                        thumbnailAdapter.notifyDataSetChanged();
                                        thumbnailAdapter.setSelectedIndex(0);
                                        thumbnailList.scrollToPosition(0);
						            } catch (Exception ex) {
										ExceptionLogger.logException(ex);
						            }
                                }
                            }
                        });
                    }else if (currentResource.getType() == 1) {
                        // Image edit results are inserted the same way; when the result asks for
                        // sharing, the share button is clicked for the new current page.
                        AlbumImageEditActivity.start(getContext(), currentResource, new ObjectListener() {
                            @Override
                            public void accept(Object data) {
                                try {
                                    if (data != null && data instanceof ResourceBean) {
                                        hasNewItem = true;
                                        hasEdited = true;

                                        ResourceBean crop = (ResourceBean) data;

                                        resourceList.add(0, crop);

                                        pagerAdapter.notifyDataSetChanged();
                                        viewPager.setCurrentItem(0);

                                        thumbnailAdapter.setItems(resourceList);
                                        thumbnailAdapter.notifyDataSetChanged();
                                        thumbnailAdapter.setSelectedIndex(0);
                                        thumbnailList.scrollToPosition(0);

                                        if (crop.isShowShare()) {
                                            editButton.performClick();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ExceptionLogger.logException(ex);
                                }
                            }
                        });
                    }
                    break;
                case R.id.snapshot_button:

                    ResourceBean resourceBean = getResourceAt(currentPosition);

                    if (resourceBean == null)
                        return;

                    // Source missing: the emergency and normal snapshot tips block the request
                    // first, then device readiness is checked with code 103.
                    if (!FileUtils.isFileExists(resourceBean.getOriginalUrlLocal())) {
                        if (AppApplication.getInstance().getComponent().getBoolean("is_emr_snapshot")) {
                            DialogUtils.showEmrSnapshotTip(getActivity(),getContext());
                            return;
                        }

                        if (AppApplication.getInstance().getComponent().getBoolean("is_snapshot")) {
                            DialogUtils.showSnapshotTip(getActivity(),getContext());
                            return;
                        }

                        if (!DialogUtils.checkDeviceReady(getActivity(), getContext(), 103, null))
                            return;

                        // For videos, the stop-record code is fetched on a pool thread while a
                        // loading dialog shows. The dialog is dismissed on the UI thread whatever
                        // the result.
                        if (resourceBean.getType() == 2 && !FileUtils.isFileExists(resourceBean.getOriginalUrlLocal())){
                            DialogManager dialog = new DialogManager(getContext());
                            dialog.setMessage(getContext().getResources().getString(R.string.request_msg_loading)).show();
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    long start = System.currentTimeMillis();
                                    int result=-1;
                                    result = DeviceHandle.getInstance().getStopRecordCode();
                                    // Codes 1001 and 1002 start the source download. For 1001 the
                                    // wait is padded to one second; for example, a reply after 300
                                    // ms sleeps 700 ms. Any other code shows the record failure
                                    // tip.
                                    if (result == ProtocolCodes.eventCode1001 || result == ProtocolCodes.eventCode1002) {
                                        if (result==ProtocolCodes.eventCode1001) {
                                            // Keep the loading dialog visible for at least one second
                                            long end = System.currentTimeMillis();
                                            if ((end-start)<1000){
                                                try {
                                                    Thread.sleep(1000-(end-start));
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // pendingResource is set before downloadRunnable is
                                        // posted, because that runnable and the download callbacks
                                        // read it.
                                        pendingResource = resourceBean;

                                        cancelPendingDownloads();

                                        DeviceHandle.getInstance().startRecordWait();
                                        DownloadManager.getInstance().pauseDownloads();
                                        DownloadHelper.downloadReplacing(resourceBean, false, false);

                                        AppApplication.getInstance().getComponent().putBoolean("is_down_original", true);

                                        // Posted from the pool thread; handler2 runs it on its own
                                        // looper after 800 ms.
                                        handler2.postDelayed(downloadRunnable, 800);
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                  DialogUtils.showRecordFailTip(getActivity(), getContext());
                                            }
                                        });
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismissLoadingDialog();
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // Source present: after the permission check and the device check with
                        // code 102, the presenter saves the file, and a save event (102) is
                        // reported.
                        if (!PermissionHelper.checkPermission(getActivity(), getContext()))
                            return;

                        if (!DialogUtils.checkDeviceReady(getActivity(), getContext(), 102, null))
                            return;

						((AlbumResourcePresenter) presenter).saveResource(resourceBean.getOriginalUrlLocal(), resourceBean.getType());
                        if (getResourceAt(currentPosition)!=null){
                            reportEvent(getResourceAt(currentPosition).getType(), getResourceAt(currentPosition).getClassify(), 102);
                        }
                    }
                    break;
                case R.id.record_button:
                    // Asks for confirmation; the right button deletes the current item and the
                    // left one only closes the dialog.
                    queryByParams("",getContext().getResources().getString(R.string.unlock_tip), getContext().getResources().getString(R.string.disconnect),getContext().getResources().getString(R.string.cancel_short))
                            .setLeftButtonListener(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int which, DialogBuilder dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setRightButtonListener(new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int which, DialogBuilder dialog) {
                                    dialog.dismiss();

                                    ResourceBean currentItem = getResourceAt(currentPosition);
                                    AlbumVideoView videoHolder;
                                    videoHolder = getCurrentVideoHolder();

                                    // The player is released before the presenter deletes the
                                    // item; the list itself shrinks later in onSelectionChanged.
                                    if (videoHolder != null)
                                        videoHolder.release();

                                    ((AlbumResourcePresenter) presenter).deleteResource(currentItem);
                                    if (DownloadManager.getInstance().hasResourceDownloads())
                                        DownloadManager.getInstance().cancelResource(currentItem);

                                    if (OrientationUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE)
                                        setPortrait();

                                    RxBus.getInstance().post("rxbus_album_switch_clear", null);
                                }
                            }).show();
                    break;
                case R.id.orientation_button:
                    // Rotation toggles between portrait and landscape only when canRotate allows
                    // it, and the video layout is refreshed afterwards.
                    if (!canRotate())
                        return;

                    if (OrientationUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                        setLandscape();
                    } else if (OrientationUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
                        setPortrait();
                    }

                    AlbumVideoView videoHolder = getCurrentVideoHolder();

                    if (videoHolder != null)
                        videoHolder.refreshVideoLayout();
                    break;
                case R.id.album_layout:
                    // Goes back to the album only when a close listener was given, handing back
                    // sourceType before the resources are released.
                    if (closeListener != null) {
                        if (hasEdited)
                            RxBus.getInstance().post("rxbus_album_switch_clear", null);

                        RxBus.getInstance().post("rxbus_go_album", null);
                        closeListener.accept(sourceType);
                        releaseResources();
                        finishActivity();
                    }
                    break;
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Thumbnail tap: ignored while a sensor rotation is pending. Otherwise the pager moves to that
     * page, and a page that is not a video forces portrait.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            if (isOrientationChanging)
                return;

            viewPager.setCurrentItem(position);

            if (!isCurrentVideo())
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Download status: only when the file is the pending video shown in the progress dialog does
     * it display the failure code. A null pendingResource throws here, and the exception is
     * logged.
     */
    @Override
    public void onFileStatus(String fileName, int operationCode) {
        try {
            ResourceBean resourceBean = pendingResource;
            String pendingFile = resourceBean.getFileName();

            if (pendingFile == null)
                return;

            if (!pendingFile.equals(fileName))
                return;

            if (resourceBean.getType() == 2) {
                if (downloadDialog.isShowing() && downloadDialog != null)
                    downloadDialog.showFailure(operationCode);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Fills pendingResource with the current item if nothing is pending. Progress is forwarded to
     * the dialog only for the matching pending video while it is showing. Progress on any name
     * containing MP4, in any case, refreshes the application's VPN dialog time.
     */
    @Override
    public void onFileProgress(String fileName, String filePath, long offset, long totalSize) {
        try {
            if (pendingResource == null)
                pendingResource = getResourceAt(currentPosition);

            ResourceBean resourceBean = pendingResource;
            String pendingFile = resourceBean.getFileName();

            if (pendingFile != null && pendingFile.equals(fileName) && resourceBean.getType() == 2
                    && downloadDialog.isShowing() && downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.setTarget(fileName, 1002);
                downloadDialog.updateProgress(filePath, offset, totalSize);
                AppApplication.getInstance().setVpnDialogTime(System.currentTimeMillis());
            }

            if (fileName.toUpperCase().contains("MP4"))
                appApplication.setVpnDialogTime(System.currentTimeMillis());
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * A failure on a name containing MP4 also refreshes the VPN dialog time.
     */
    @Override
    public void onFailure(String fileName) {
        try {
            if (fileName.toUpperCase().contains("MP4"))
                appApplication.setVpnDialogTime(System.currentTimeMillis());
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }


    @Override
    public void onStart(String fileName) {
        try {
            ResourceBean resourceBean = pendingResource;
            String pendingFile = resourceBean.getFileName();

            // When the pending video's download starts, the progress dialog closes and the player
            // switches to the source file. Otherwise an image page has its holder rebound with
            // the item currently on screen.
            if (pendingFile != null && pendingFile.equals(fileName) && resourceBean.getType() == 2
                    && downloadDialog.isShowing()) {
                downloadDialog.resetProgress();
                downloadDialog.dismiss();

                AlbumVideoView videoHolder = getCurrentVideoHolder();

                if (videoHolder != null) {
                    videoHolder.switchToSource();
                    videoHolder.refreshNetworkUi();
                }
            } else if (currentPosition >= 0 && currentPosition < resourceList.size() && resourceBean.getType() == 1) {
                AlbumItemView imageHolder = getCurrentImageHolder();

                if (imageHolder != null) {
                    imageHolder.bindResource(getResourceAt(currentPosition));
                }
            }

            // Icons are refreshed after either branch. If the started file is the one on screen,
            // the pages are rebuilt; POSITION_NONE makes the adapter recreate them all.
            updateEditIcons();

            if (fileName.equals(getResourceAt(currentPosition).getFileName())) {
                pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onStop(String fileName) {

    }

    /**
     * Runs after the presenter removes the current item. The item is dropped and the index is
     * clamped. For example, removing index 2 of 3 leaves index 1, while removing the last
     * remaining item gives -1 and closes the screen.
     */
    @Override
    public void onSelectionChanged() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resourceList.remove(currentPosition);

                    if((currentPosition>=resourceList.size())){
                        currentPosition = resourceList.size()-1;
                    }

                    if (currentPosition < 0) {
                        hideLoading();
                        releaseResources();
                        getActivity().finish();
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                        // The pages are rebuilt now and again 500 ms later through
                        // refreshRunnable, which also hides loading and shows its dialog.
                        handler2.postDelayed(refreshRunnable, 500);

                        thumbnailAdapter.setItems(resourceList);
                        thumbnailAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * This and the next two player callbacks post their text or progress updates to the UI thread,
     * so they can be called from any thread.
     */
    @Override
    public void setDuration(String duration) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressText.setText(duration);
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void setCurrentTime(String currentTime) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    subtitleText.setText(currentTime);
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void setProgress(int progress) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Puts the switch button in its connected look.
     */
    @Override
    public void onWifiConnected() {
        try {
            switchButton.setBackgroundResource(R.mipmap.new_switch_device);
            switchText.setText(getContext().getResources().getString(R.string.alert_pop_title_disconnect));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Puts the switch button in its disconnected look. During sharing, or with automatic
     * disconnect on, nothing more happens; otherwise the current video is asked to resume and the
     * disconnect dialog is shown, and its confirm closes the screen with a null result.
     */
    @Override
    public void onWifiDisconnected() {


        try {
            switchButton.setBackgroundResource(R.mipmap.new_switch_p);
            switchText.setText(getContext().getResources().getString(R.string.disconnected));

            boolean autoDisconnect = appApplication.getComponent().getBoolean("is_auto_disconnect_devicewifi");

            if (skipConnectionCheck || autoDisconnect)
                return;

            AlbumVideoView videoHolder = getCurrentVideoHolder();

            if (videoHolder != null) {
                videoHolder.requestResume();
            }

            DialogUtils.showDisconnectDialog(getActivity(),getContext(),new DialogUtils.DeviceActionCallback() {
                @Override
                public void onConfirm() {
                    closeListener.accept(null);
                    releaseResources();
                    finishActivity();
                }

                @Override
                public void onResult(boolean showDialogTag) {
                }
            });

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    public RelativeLayout getLoadingLayout() {
        return loadingLayout;
    }

    /**
     * Pager adapter over resourceList. POSITION_NONE makes every notifyDataSetChanged destroy and
     * recreate all pages, which keeps each page's id equal to its current position after
     * insertions and removals.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return resourceList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Builds an image or video page and gives it its position as id and its holder as tag, for
         * the holder lookups. A type other than 1 or 2 gives a null page that is not added. Only
         * the current page is bound and run through onPageChanged here, so a page created while
         * already current is set up even without a selection event.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = null;

            try {
                ResourceBean resourceBean = getResourceAt(position);

                if (resourceBean.getType() == 1) {
                    AlbumItemView item = new AlbumItemView(getContext(), AlbumPreviewView.this);
                    pageView = item.getView();
                    pageView.setId(position);
                    pageView.setTag(item);

                    final TouchImageView imageView = item.getImageView();
                    // Single tap resets zoom and toggles fullscreen; double tap only enters
                    // fullscreen.
                    imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onSingleTapConfirmed(final MotionEvent e) {
                            imageView.resetZoom();

                            toggleFullscreen();

                            return false;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            if (!isFullscreen)
                                toggleFullscreen();

                            return false;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            return false;
                        }
                    });

                } else if (resourceBean.getType() == 2) {
                    AlbumVideoView item = new AlbumVideoView(getContext(), AlbumPreviewView.this);
                    pageView = item.getView();
                    pageView.setId(position);
                    pageView.setTag(item);

                    // A tap on a video page toggles fullscreen.
                    item.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleFullscreen();
                        }
                    });
                }

                if (pageView != null)
                    container.addView(pageView, 0);

                if (position != currentPosition)
                    return pageView;

                bindPageView(pageView);
                onPageChanged(position);
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }

            return pageView;
        }

        /**
         * Removes the page view added in instantiateItem; the object is the view itself, as
         * isViewFromObject expects.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
