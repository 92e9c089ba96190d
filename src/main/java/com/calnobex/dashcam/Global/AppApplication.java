/*
 * Keeps the app-wide state for the dashcam companion app and sets up its shared services at start.
 * On create it publishes itself through getInstance(), runs initConfig, resets the session
 * preferences, then applies the saved or default language. initConfig sets the develop/debug mode
 * from an integer resource, then the logger, image loader and server error messages, and creates
 * the device, download and track singletons early. The rest is in-memory session state about the
 * connected camera, read and written by the rest of the app through getInstance(). Network
 * monitoring starts only when running in the main process.
 */
package com.calnobex.dashcam.Global;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.android.commonbase.Api.vava.RequestImpl.ConstantService;
import com.android.commonbase.Api.vava.RequestImpl.ResponeCode;
import com.android.commonbase.Utils.Utils.ContextHelper;
import com.android.commonbase.app.BaseApplication;
import com.android.commonbase.log.Logger;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceSetInfo;
import com.calnobex.dashcam.Data.Data.TrackDataManager;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.LocaleHelper;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.config.WebUrlRouter;
import com.calnobex.netbridge.NetworkSelector;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import pl.com.salsoft.sqlitestudioremote.SQLiteStudioService;

public class AppApplication extends BaseApplication {
    /**
     * Shared display options built once in the static block below; getImageOptions returns this
     * same object.
     */
    public static DisplayImageOptions imageOptions;
    /**
     * Null until initImageLoader runs from initConfig during onCreate.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Set at the start of onCreate; null before that, so callers running earlier get null.
     */
    private static AppApplication instance;
    private boolean autoDisconnect;
    private AnBaDeviceSetInfo deviceSetInfo;
    private String currentPlayPath;
    private boolean loginRequired = false;
    private String logTag = "myvavadashcam";
    /**
     * -1 until a device type is set; initPreferences puts it back to -1 on every start.
     */
    private int deviceType = -1;

    static {
        // The same placeholder drawable is used while loading, for an empty URI and on failure.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(2131230832);
        builder.showImageForEmptyUri(2131230832);
        builder.showImageOnFail(2131230832);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888 and drops alpha, which
        // halves bitmap memory.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.delayBeforeLoading(0);
        // Clears the target view before each load, so a recycled view does not briefly show its
        // previous image.
        builder.resetViewBeforeLoading(true);
        imageOptions = builder.build();
        // A second option set without placeholder images is built but not kept.
        DisplayImageOptions.Builder secondBuilder = new DisplayImageOptions.Builder();
        secondBuilder.cacheInMemory(true);
        secondBuilder.cacheOnDisk(true);
        secondBuilder.considerExifParams(true);
        secondBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        secondBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        secondBuilder.delayBeforeLoading(0);
        secondBuilder.resetViewBeforeLoading(true);
        secondBuilder.build();
    }

    public static com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * Cached files go into AppDirectories' cache folder, which is created here. This needs
     * AppApplication.getInstance() to be set already.
     */
    private void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.threadPriority(3);
        // Keeps only one decoded size per image URI in the memory cache.
        builder.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        builder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        builder.diskCacheSize(524288000);
        builder.diskCache(new UnlimitedDiskCache(new File(AppDirectories.getInstance().getCacheDir(true))));
        // Together with the single thread set below, images load one at a time in the order they
        // were requested.
        builder.tasksProcessingOrder(QueueProcessingType.FIFO);
        builder.threadPoolSize(1);
        ImageLoaderConfiguration config = builder.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Scans the running processes for this pid. If none matches it returns "", and if several
     * match, the last one wins.
     */
    private String getRunningProcessName() {
        String currentProcName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                currentProcName = processInfo.processName;
            }
        }
        return currentProcName;
    }

    public boolean getAutoDisconnect() {
        return this.autoDisconnect;
    }

    public boolean getLoginRequired() {
        return this.loginRequired;
    }

    public boolean getNotifyShown() {
        return notifyShown;
    }

    public String getVendorName() {
        return getResources().getString(R.string.app_vendor_name);
    }

    /**
     * A value of -1 is replaced by ProtocolCodes.resultOkCode and stored, so later calls return
     * the stored code.
     */
    public int getVideoResolution() {
        if (videoResolution == -1)
            videoResolution = ProtocolCodes.resultOkCode;
        return videoResolution;
    }

    public boolean getWifiReady() {
        return this.wifiReady;
    }

    /**
     * Runs on every start, so these flags and counters never carry over from the previous run. Of
     * the boolean keys, is_open_gps is the only one written as true. The VPN dialog time is
     * cleared to 0.
     */
    private void initPreferences() {

        getInstance().setLastSyncTime(0);
        getInstance().setFileListCount(0);
        getInstance().setDownloading(false);
        getInstance().setDeviceType(-1);
        // Parses to 1, the record mode every session starts with.
        setRecordMode(Integer.parseInt("1"));

        getComponent().putBoolean("is_initdevice", false);
        getComponent().putBoolean("is_real_connect_success", false);
        getComponent().putBoolean("is_open_gps", true);
        getComponent().putBoolean("is_snapshot", false);
        getComponent().putBoolean("is_emr_snapshot", false);
        getComponent().putBoolean("is_stop_record_before", false);
        getComponent().putBoolean("is_auto_disconnect_devicewifi", false);
        getComponent().putBoolean("is_show_notify", false);
        getComponent().putBoolean("is_sync_filelist", false);
        getComponent().putBoolean("is_close_filecount", false);
        getComponent().putBoolean("is_down_original", false);
        getComponent().putBoolean("is_show_moviedownloadtoast", false);
        getComponent().putBoolean("is_show_storagefull_onplay", false);
        getComponent().putLong("TIME_SHOW_VPN_DIALOG", 0L);


    }

    /**
     * If no language is stored, the system language picks "ja" for Japanese and "en" for anything
     * else. That choice is saved, so later starts keep it even if the system language changes. For
     * example, a French system with nothing stored saves and applies "en".
     */
    public void applyLanguage() {

        String mLanguage = ComponentManager.getPreferences(this).getString("default_language", "");
        String mSystemLanguage = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(mLanguage)) {
            if (mSystemLanguage.equals(Locale.JAPAN.getLanguage())) {
                ComponentManager.getPreferences(this).putString("default_language", "ja");
                mLanguage = "ja";
            } else {
                ComponentManager.getPreferences(this).putString("default_language", "en");
                mLanguage = "en";
            }
        }
        LocaleHelper.setLocale(this, mLanguage);
    }

    /**
     * The order matters: setDevelop runs before Logger.init and the SQLite service check, which
     * read ConstantService.isDebug.
     */
    public void initConfig() {

        int isDeveloping = getResources().getInteger(R.integer.deploying_code);
        ConstantService.setDevelop(isDeveloping);
        // The same resource value picks the web URL set.
        WebUrlRouter.selectWebUrl(isDeveloping);
        Logger.init(this.logTag, AppDirectories.getInstance().getLogDir(), ConstantService.isDebug, false, 0);
        if (ConstantService.isDebug) {
            SQLiteStudioService.instance().start(this);
        }
        // These getInstance calls only create the singletons now, at start, instead of on first
        // use.
        DeviceHandle.getInstance();
        DownloadManager.getInstance();
        TrackDataManager.getInstance();
        initImageLoader(this);
        // Maps server error code strings to messages. The messages come from the resources of
        // whichever locale is active when the callback runs.
        ResponeCode.setCode(new ResponeCode.ISetCodeCallback() {
            @Override
            public void setCodeMap(HashMap<String, String> hashMap) {
                hashMap.put("40002", getResources().getString(R.string.errcode_account_unsupport_login));
                hashMap.put("50001", getResources().getString(R.string.errcode_account_exist));
                hashMap.put("50002", getResources().getString(R.string.errcode_account_nonexist));
                hashMap.put("50003", getResources().getString(R.string.errcode_account_wrongpassword));
                hashMap.put("50005", getResources().getString(R.string.errcode_account_invalid));
                hashMap.put("50006", getResources().getString(R.string.errcode_account_token_invalid));
            }
        });
    }

    public String getCopyright() {
        return getResources().getString(R.string.app_copyright);
    }

    public String getCurrentPlayPath() {
        return this.currentPlayPath;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    /**
     * Session state about the camera link and album, kept only in memory and starting at 0 or
     * false on each start.
     */
    private int recordMode;
    private boolean wifiReady = false;
    private int fileListCount;
    private boolean deviceAttached;
    private int mediaCount;
    private long lastSyncTime;
    private boolean playing;
    private boolean deviceConnected;

    public int getCameraType() {
        return cameraType;
    }

    /**
     * -1 until setCameraType is called.
     */
    private int cameraType = -1;
    private boolean downloading;

    public boolean getDownloading() {
        return this.downloading;
    }

    private long vpnDialogTime;

    public void setAutoDisconnect(boolean autoDisconnect) {
        this.autoDisconnect = autoDisconnect;
    }

    public void setVpnDialogTime(long vpnDialogTime) {
        this.vpnDialogTime = vpnDialogTime;
    }

    public long getVpnDialogTime() {
        return this.vpnDialogTime;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public boolean getDeviceConnected() {
        return deviceConnected;
    }

    public void setDeviceConnected(boolean deviceConnected) {
        this.deviceConnected = deviceConnected;
    }

    public boolean getPlaying() {
        return playing;
    }

    public boolean getDeviceAttached() {
        return deviceAttached;
    }

    /** The live connection state: what the camera Wi-Fi attach event last stored. */
    public boolean isDeviceConnected() {
        return deviceAttached;
    }

    /**
     * Any nonzero state counts as attached. For example, 2 gives true and 0 gives false.
     */
    public void setConnectState(int connectState) {
        this.deviceAttached = connectState != 0;
    }

    private boolean gpsEnabled;

    public String getDefaultTitle() {
        return getResources().getString(R.string.default_title);
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    private boolean notifyShown;

    /**
     * Uses the same fallback as applyLanguage and may save "ja" or "en", but only returns the code
     * without setting the locale.
     */
    public String getLanguage2() {
        String mLanguage = ComponentManager.getPreferences(this).getString("default_language", "");
        String mSystemLanguage = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(mLanguage)) {
            if (mSystemLanguage.equals(Locale.JAPAN.getLanguage())) {
                ComponentManager.getPreferences(this).putString("default_language", "ja");
                mLanguage = "ja";
            } else {
                ComponentManager.getPreferences(this).putString("default_language", "en");
                mLanguage = "en";
            }
        }
        return mLanguage;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * Starts at the success code, and getVideoResolution also turns -1 back into this value.
     */
    private int videoResolution = ProtocolCodes.resultOkCode;

    public int getFileListCount() {
        return fileListCount;
    }

    public boolean getGpsEnabled() {
        return gpsEnabled;
    }

    public void setCurrentPlayPath(String currentPlayPath) {
        this.currentPlayPath = currentPlayPath;
    }

    public void setDeviceSetInfo(AnBaDeviceSetInfo anBaDeviceSetInfo) {
        this.deviceSetInfo = anBaDeviceSetInfo;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setFileListCount(int fileListCount) {
        this.fileListCount = fileListCount;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public void setNotifyShown(boolean notifyShown) {
        this.notifyShown = notifyShown;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public void setDeviceAttached(boolean deviceAttached) {
        this.deviceAttached = deviceAttached;
    }

    public void setStorageLevel(int storageLevel) {
        this.storageLevel = storageLevel;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public int getStorageLevel() {
        return storageLevel;
    }

    private int storageLevel;

    public int getRecordMode() {
        return recordMode;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public AnBaDeviceSetInfo getDeviceSetInfo() {
        return deviceSetInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initConfig. initImageLoader reaches AppDirectories, whose field
        // initializers call AppApplication.getInstance().getExternalCacheDir() and would throw
        // NullPointerException on a null instance.
        instance = this;
        initConfig();
        // Runs after initConfig because it writes through getComponent() and the singletons above.
        initPreferences();
        applyLanguage();

        // A failure building ContextHelper is logged and does not stop start-up.
        try {
            new ContextHelper(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // Network monitoring runs only in the main process.
        if (getApplicationContext().getPackageName().equals(getRunningProcessName())) {
            NetworkSelector.getInstance().startNetworkMonitoring(this);
        }
    }

    public void setWifiReady(boolean wifiReady) {
        this.wifiReady = wifiReady;
    }

    private boolean recordState;
    private boolean snapshotState;
    private int errorCode;
    private long lastActiveTime;
    private int syncState;

    public void onRecordStateChanged(boolean recordState) {
        this.recordState = recordState;
    }

    public void onSnapshotStateChanged(boolean snapshotState) {
        this.snapshotState = snapshotState;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    /**
     * Follows the system's night mode.
     */
    public boolean isNightMode() {
        // Masks out the night bits of uiMode, so only UI_MODE_NIGHT_YES returns true; NO and
        // UNDEFINED both return false.
        return (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    public void T(boolean isLogin) {

    }

    public void U(boolean loginRequesting) {

    }

    public void Z(boolean isShow) {

    }
}
