/*
 * Builds the app's view of the media and GPS track files stored on the dashcam. syncFileList runs
 * on a pool thread and pulls the whole list at most once a minute. It sorts each device entry by
 * its path into album beans, track beans or a small-video index, drops the names the device
 * reports as filtered, then stores the maps through DeviceDataManager and reports progress through
 * the listener's onClose, onPause and onOpen calls. The snapshot methods ask the device for a
 * newly captured file and turn each reply, plus any rear-camera reply, into a ResourceBean. The
 * three maps and the dual-screen flag are instance state shared by these paths.
 */
package com.calnobex.dashcam.Data.Data.Remote;

import android.text.TextUtils;

import base.net.host.HostAddressProvider;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceFileListBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceFilterBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceSnapshotBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceTFStatusBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Data.Data.TrackDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.firmware.LifecycleListener;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceRemoteData {
    private static DeviceRemoteData mInstance = null;
    /**
     * Album entries keyed by file name without extension, so an original file and a thumbnail with
     * the same base name fill the same ResourceBean.
     */
    private Map<String, ResourceBean> mAlbumData = new HashMap<>();
    /**
     * Track entries from files under GPSDATA, keyed the same way as the album map.
     */
    private Map<String, TrackBean> mTrackData = new HashMap<>();
    /**
     * Key is a base name with "_S" removed; value is 0, 1 or 2 for the SNAPSHOT, MOVIE or
     * EMERGENCY directory the file was listed in.
     */
    private Map<String, Integer> mSmallVideoMap = new HashMap<>();
    /**
     * Latest filter reply from the device, read after each list sync; the files it names are
     * removed from the maps.
     */
    private CoDeviceFilterBean mDeviceFilterBean;
    /**
     * Refreshed from DeviceHandle.isLiveViewDevice() at the start of each sync and each snapshot
     * conversion; while true, getOriginal and getSnapshotData set a screen type from the file
     * name.
     */
    private boolean isSupportDoubleScreen;

    /**
     * Lazily creates the instance on first call; later calls return the same object, so every
     * caller shares the maps above.
     */
    public static DeviceRemoteData getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceRemoteData();
        }
        return mInstance;
    }

    /**
     * Reduces a device-supplied name to its last path segment, so a local path built from it stays
     * one name directly under the chosen directory.
     */
    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        // Takes the later of the last '/' and last '\' as the cut point, e.g. "dir/sub\clip.MP4"
        // gives 7 and returns "clip.MP4"; with no separator both are -1, so the cut is at 0 and
        // the whole name is kept.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // A bare "." or ".." segment becomes an empty name rather than a directory reference.
        return "..".equals(base) || ".".equals(base) ? "" : base;
    }

    /**
     * Fills an album bean from one original JPG or MP4 entry; for any other extension the bean
     * comes back unchanged.
     */
    private ResourceBean getOriginal(CoDeviceFileListBean coDeviceFileListBean, ResourceBean resourceBean) {
        try {
            boolean isJPG = HostAddressProvider.hasExtension(coDeviceFileListBean.getFileName().toUpperCase(), "JPG");
            boolean isMOV = HostAddressProvider.hasExtension(coDeviceFileListBean.getFileName().toUpperCase(), "MP4");
            if (isJPG || isMOV) {
                String originalUrl = coDeviceFileListBean.getFilePath();
                String result = originalUrl.contains("A:") ? originalUrl.replace("A:", "http://" + HostAddressProvider.getHostAddress()) : "http://" + HostAddressProvider.HOST_IP + ":" + HostAddressProvider.HOST_PORT + originalUrl;
                result = result.replace("\\", "/");
                resourceBean.setFileName(FileUtils.removeExtension(coDeviceFileListBean.getFileName()));
                // Category is chosen from the converted URL in upper case: SNAPSHOT gives classify
                // 0, MOVIE 1, EMERGENCY 2; a path matching none leaves classify and both local
                // paths unset, while the fields below are still filled.
                if (result.toUpperCase().contains("/SNAPSHOT")) {
                    resourceBean.setClassify(0);
                    resourceBean.setOriginalUrlLocal(AppDirectories.getInstance().getSnapshotDir(false) + "/" + localFileName(coDeviceFileListBean.getFileName()));
                    if (AppApplication.getInstance().getDeviceType() == ProtocolCodes.FIXED_HOST_PROTOCOL) {
                        // For the fixed-host protocol the thumbnail is requested with the device's
                        // raw path as param1, not the converted URL.
                        resourceBean.setThumbUrl("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=10&param1=" + originalUrl);
                    } else {
                        resourceBean.setThumbUrl(result + "/?custom=1&cmd=4001");
                    }
                    // The local thumbnail is the base name without extension plus ".JPG", so a
                    // video "x.MP4" maps to a thumbnail "x.JPG".
                    resourceBean.setThumbUrlLocal(AppDirectories.getInstance().getThumbSnapshotDir(false) + "/" + localFileName(resourceBean.getFileName()) + ".JPG");
                } else if (result.toUpperCase().contains("/MOVIE")) {
                    resourceBean.setClassify(1);
                    resourceBean.setOriginalUrlLocal(AppDirectories.getInstance().getMovieDir(false) + "/" + localFileName(coDeviceFileListBean.getFileName()));
                    if (AppApplication.getInstance().getDeviceType() == ProtocolCodes.FIXED_HOST_PROTOCOL) {
                        resourceBean.setThumbUrl("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=10&param1=" + originalUrl);
                    } else {
                        resourceBean.setThumbUrl(result + "/?custom=1&cmd=4001");
                    }
                    resourceBean.setThumbUrlLocal(AppDirectories.getInstance().getThumbMovieDir(false) + "/" + localFileName(resourceBean.getFileName()) + ".JPG");
                } else if (result.toUpperCase().contains("/EMERGENCY")) {
                    resourceBean.setClassify(2);
                    resourceBean.setOriginalUrlLocal(AppDirectories.getInstance().getEmergencyDir(false) + "/" + localFileName(coDeviceFileListBean.getFileName()));
                    if (AppApplication.getInstance().getDeviceType() == ProtocolCodes.FIXED_HOST_PROTOCOL) {
                        resourceBean.setThumbUrl("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=10&param1=" + originalUrl);
                    } else {
                        resourceBean.setThumbUrl(result + "/?custom=1&cmd=4001");
                    }
                    resourceBean.setThumbUrlLocal(AppDirectories.getInstance().getThumbEmergencyDir(false) + "/" + localFileName(resourceBean.getFileName()) + ".JPG");
                }
                // Type is 1 for JPG and 2 for MP4.
                if (isJPG) {
                    resourceBean.setType(1);
                } else if (isMOV) {
                    resourceBean.setType(2);
                }
                if (isSupportDoubleScreen) {
                    // "_F" is tested first, so a name holding both "_F" and "_B" gets screen type
                    // 1; a name with neither marker keeps its current screen type.
                    if (coDeviceFileListBean.getFileName().toUpperCase().contains("_F")) {
                        resourceBean.setScreenType(1);
                    } else if (coDeviceFileListBean.getFileName().toUpperCase().contains("_B") || coDeviceFileListBean.getFileName().toUpperCase().contains("_R")) {
                        resourceBean.setScreenType(2);
                    }
                }
                resourceBean.setIsdelete(0);
                resourceBean.setFromWhere(1);
                resourceBean.setOriginalFileCreateTime(coDeviceFileListBean.getCreateTime());
                resourceBean.setOriginalSize(coDeviceFileListBean.getFileSize());
                // The stored original URL is the converted one with forward slashes.
                resourceBean.setOriginalUrl(result);

            }
        } catch (Exception e) {
            // On any failure the bean is returned as filled so far, and the caller still puts it
            // into the album map.
            ExceptionLogger.logException(e);
        }
        return resourceBean;
    }

    /**
     * Fills a track bean only when the entry ends in TXT, using the same URL conversion as
     * getOriginal; other entries leave the bean unchanged.
     */
    private TrackBean getTrackData(CoDeviceFileListBean coDeviceFileListBean, TrackBean trackBean) {
        try {
            String gps = coDeviceFileListBean.getFileName().toUpperCase();
            boolean isG = HostAddressProvider.hasExtension(gps, "TXT");
            if (isG) {
                String mTrackUrl = coDeviceFileListBean.getFilePath();
                String result = mTrackUrl.contains("A:") ? mTrackUrl.replace("A:", "http://" + HostAddressProvider.getHostAddress()) : "http://" + HostAddressProvider.HOST_IP + ":" + HostAddressProvider.HOST_PORT + mTrackUrl;
                result = result.replace("\\", "/");
                trackBean.setOriginalUrl(result);
                trackBean.setOriginalUrlLocal(AppDirectories.getInstance().getTrackDir(true) + "/" + localFileName(coDeviceFileListBean.getFileName()));
                trackBean.setFileName(FileUtils.removeExtension(coDeviceFileListBean.getFileName()));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return trackBean;
    }

    /**
     * Converts one snapshot reply into a new bean, returning null when the reply is null or when
     * conversion throws before the bean is created.
     */
    private ResourceBean getSnapshotData(CoDeviceSnapshotBean coDeviceSnapshotBean) {
        ResourceBean resourceBean = null;
        try {
            isSupportDoubleScreen = DeviceHandle.getInstance().isLiveViewDevice();
            if (coDeviceSnapshotBean != null) {
                resourceBean = new ResourceBean();
                // Unlike getOriginal, the extension is read from the file path, not the file name.
                boolean isJPG = HostAddressProvider.hasExtension(coDeviceSnapshotBean.getFilePath().toUpperCase(), "JPG");
                boolean isMOV = HostAddressProvider.hasExtension(coDeviceSnapshotBean.getFilePath().toUpperCase(), "MP4");
                String originalUrl = coDeviceSnapshotBean.getFilePath();
                String result = originalUrl.contains("A:") ? originalUrl.replace("A:", "http://" + HostAddressProvider.getHostAddress()) : "http://" + HostAddressProvider.HOST_IP + ":" + HostAddressProvider.HOST_PORT + originalUrl;
                result = result.replace("\\", "/");
                // Matching here is case-sensitive and knows only SNAPSHOT (0) and EMERGENCY (2);
                // any other path leaves classify unset.
                if (result.contains("/SNAPSHOT")) {
                    resourceBean.setClassify(0);
                } else if (result.contains("/EMERGENCY")) {
                    resourceBean.setClassify(2);
                }
                // Local original and thumbnail paths always go to the snapshot directories,
                // whatever the classify value.
                resourceBean.setOriginalUrlLocal(AppDirectories.getInstance().getSnapshotDir(true) + "/" + localFileName(coDeviceSnapshotBean.getFileName()));
                if (AppApplication.getInstance().getDeviceType() == ProtocolCodes.FIXED_HOST_PROTOCOL) {
                    resourceBean.setThumbUrl("http://" + HostAddressProvider.getHostAddress() + "/?custom=1&cmd=10&param1=" + originalUrl);
                } else {
                    resourceBean.setThumbUrl(result + "/?custom=1&cmd=4001");
                }
                resourceBean.setThumbUrlLocal(AppDirectories.getInstance().getThumbSnapshotDir(true) + "/" + localFileName(FileUtils.removeExtension(coDeviceSnapshotBean.getFileName())) + ".JPG");
                resourceBean.setFileName(FileUtils.removeExtension(coDeviceSnapshotBean.getFileName()));
                if (isJPG) {
                    resourceBean.setType(1);
                } else if (isMOV) {
                    resourceBean.setType(2);
                }
                if (isSupportDoubleScreen) {
                    if (coDeviceSnapshotBean.getFileName().toUpperCase().contains("_F")) {
                        resourceBean.setScreenType(1);
                    } else if (coDeviceSnapshotBean.getFileName().toUpperCase().contains("_B") || coDeviceSnapshotBean.getFileName().toUpperCase().contains("_R")) {
                        resourceBean.setScreenType(2);
                    }
                }
                resourceBean.setIsdelete(0);
                resourceBean.setFromWhere(1);
                resourceBean.setOriginalFileCreateTime(coDeviceSnapshotBean.getCreateTime());
                resourceBean.setOriginalSize(coDeviceSnapshotBean.getFileSize());
                resourceBean.setOriginalUrl(result);
                //是否有小视频：大容量设备一律没有
                boolean isExist = !TextUtils.isEmpty(coDeviceSnapshotBean.getFileSPath());
                // For the fixed-host protocol on a device that is not new-platform, a small video
                // is assumed present even when the reply has no small-video path.
                if (AppApplication.getInstance().getDeviceType() == ProtocolCodes.FIXED_HOST_PROTOCOL&&!DeviceHandle.getInstance().isNewPlatformDevice()) {
                    isExist = true;
                }
                // Example: a non-large-storage device with a small-video path gives 1; a
                // large-storage device gives 0 whatever isExist holds.
                resourceBean.setHaveSmallVideoPath(!DeviceHandle.getInstance().isLargeStorageDevice()&&isExist?1:0);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return resourceBean;
    }


    /**
     * Adds thumbnail fields to an album bean from one JPG entry; non-JPG entries leave the bean
     * unchanged.
     */
    private ResourceBean getThumb(CoDeviceFileListBean coDeviceFileListBean, ResourceBean resourceBean) {
        try {
            boolean isJPG = HostAddressProvider.hasExtension(coDeviceFileListBean.getFileName().toUpperCase(), "JPG");
            if (isJPG) {
                String mThumbUrl = coDeviceFileListBean.getFilePath();
                String result = mThumbUrl.contains("A:") ? mThumbUrl.replace("A:", "http://" + HostAddressProvider.getHostAddress()) : "http://" + HostAddressProvider.HOST_IP + ":" + HostAddressProvider.HOST_PORT + mThumbUrl;
                result = result.replace("\\", "/");
                // The thumbnail's own URL replaces any thumbnail URL getOriginal derived earlier
                // for the same base name, and vice versa, depending on list order.
                resourceBean.setThumbUrl(result);
                // Case-sensitive matching; a JPG under none of the three thumbnail directories
                // gets a thumbnail URL but no local thumbnail path.
                if (result.contains("/T_SNAPSHOT")) {
                    resourceBean.setThumbUrlLocal(AppDirectories.getInstance().getThumbSnapshotDir(false) + "/" + localFileName(coDeviceFileListBean.getFileName()));
                } else if (result.contains("/T_MOVIE")) {
                    resourceBean.setThumbUrlLocal(AppDirectories.getInstance().getThumbMovieDir(false) + "/" + localFileName(coDeviceFileListBean.getFileName()));
                } else if (result.contains("/T_EMERGENCY")) {
                    resourceBean.setThumbUrlLocal(AppDirectories.getInstance().getThumbEmergencyDir(false) + "/" + localFileName(coDeviceFileListBean.getFileName()));
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return resourceBean;
    }

    private void initResourceCount() {
        try {
            int imageCount = 0;
            int videoCount = 0;
            if (mAlbumData != null && mAlbumData.size() > 0) {
                Iterator<Map.Entry<String, ResourceBean>> entries = mAlbumData.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, ResourceBean> entry = entries.next();
                    ResourceBean value = entry.getValue();
                    if (value != null && value.getOriginalUrl() != null) {
                        boolean isJPG = HostAddressProvider.hasExtension(value.getOriginalUrl().toUpperCase(), "JPG");
                        boolean isMOV = HostAddressProvider.hasExtension(value.getOriginalUrl().toUpperCase(), "MP4");
                        if (isJPG) {
                            imageCount++;
                        }
                        if (isMOV) {
                            videoCount++;
                        }
                    }
                }
            }
            AppApplication.getInstance().getComponent().putInt("photo_count", imageCount);
            AppApplication.getInstance().getComponent().putInt("video_count", videoCount);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Rebuilds the album and track maps from one device list; a null list leaves every map
     * untouched.
     */
    private void syncDataHand(List<CoDeviceFileListBean> fileLists) {
        if (fileLists != null) {
            try {
                // Clearing first means merging by base name below only joins entries from this one
                // list; the small-video map is not cleared here, as syncFileList clears it
                // beforehand.
                mAlbumData.clear();
                mTrackData.clear();
                for (int j = 0; j < fileLists.size(); j++) {
                    CoDeviceFileListBean coDeviceFileListBean = fileLists.get(j);
                    String tempUrl = coDeviceFileListBean.getFilePath();
                    // Backslashes are normalised so the "/DIR" tests below match device paths
                    // written with either separator.
                    tempUrl = tempUrl.replace("\\", "/");
                    String fileName = FileUtils.removeExtension(coDeviceFileListBean.getFileName());
                    //GPSDATA目录下的文件，放入mTrackData
                    if (tempUrl.contains("/GPSDATA")) {
                        TrackBean trackBean;
                        if (mTrackData.containsKey(fileName)) {
                            trackBean = mTrackData.get(fileName);
                        } else {
                            trackBean = new TrackBean();
                        }
                        mTrackData.put(fileName, getTrackData(coDeviceFileListBean, trackBean));
                    } else if (fileName.toUpperCase().contains("_S")) {
                        if (tempUrl.toUpperCase().contains("/SNAPSHOT")) {
                            // Example: "CLIP_S" under SNAPSHOT stores key "CLIP" with value 0;
                            // replace is case-sensitive, so a lower-case "_s" stays in the key.
                            mSmallVideoMap.put(fileName.replace("_S", ""), 0);
                        } else if (tempUrl.toUpperCase().contains("/MOVIE")) {
                            mSmallVideoMap.put(fileName.replace("_S", ""), 1);
                        } else if (tempUrl.toUpperCase().contains("/EMERGENCY")) {
                            mSmallVideoMap.put(fileName.replace("_S", ""), 2);
                        }
                    } else {
                        ResourceBean bean;
                        // An existing bean is reused so the original and its thumbnail, listed in
                        // either order, end up in one bean.
                        if (mAlbumData.containsKey(fileName)) {
                            bean = mAlbumData.get(fileName);
                        } else {
                            bean = new ResourceBean();
                        }
                        // Original directories are tested before THUMB; entries under none of them
                        // are dropped.
                        if (tempUrl.contains("/SNAPSHOT") || tempUrl.contains("/MOVIE") || tempUrl.contains("/EMERGENCY")) {
                            mAlbumData.put(fileName, getOriginal(coDeviceFileListBean, bean));
                        } else if (tempUrl.contains("/THUMB")) {
                            mAlbumData.put(fileName, getThumb(coDeviceFileListBean, bean));
                        }
                    }
                }
                // Each filter name is reduced to its base name without extension so it matches the
                // map keys used above.
                mDeviceFilterBean = DeviceRequest.getFilterFile();
                if (mDeviceFilterBean != null && mDeviceFilterBean.getFilterGPS() != null) {
                    String fileName = FileUtils.removeExtension(FileUtils.getFileName(mDeviceFilterBean.getFilterGPS()));
                    mTrackData.remove(fileName);
                }

                if (mDeviceFilterBean != null && mDeviceFilterBean.getFilterMovie() != null) {
                    String fileName = FileUtils.removeExtension(FileUtils.getFileName(mDeviceFilterBean.getFilterMovie()));
                    mAlbumData.remove(fileName);
                }
                // The second movie filter is skipped when empty, while the first is only skipped
                // when null.
                if (mDeviceFilterBean != null && !TextUtils.isEmpty(mDeviceFilterBean.getFilterMovie1())) {
                    String fileName = FileUtils.removeExtension(FileUtils.getFileName(mDeviceFilterBean.getFilterMovie1()));
                    mAlbumData.remove(fileName);
                }
                // With no small videos and a non-empty album on the fixed-host protocol, false and
                // then true are posted, so listeners end on true.
                if (mSmallVideoMap.size() > 0) {
                    RxBus.getInstance().post("rxbus_albumtips_isshow", true);
                }else{
                    RxBus.getInstance().post("rxbus_albumtips_isshow", false);
                    if(mAlbumData.size() > 0&&AppApplication.getInstance().getDeviceType()==ProtocolCodes.FIXED_HOST_PROTOCOL){
                        RxBus.getInstance().post("rxbus_albumtips_isshow", true);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

    }

    /**
     * Stores albums and small-video flags, then tracks, then starts downloading tracks, so the
     * download sees the newly stored rows; a failure in any step is logged and skips the steps
     * after it.
     */
    private void insertDataToDB() {
        try {
            DeviceDataManager.getInstance().insertAlbumDatabase(getAlbumData(), getSmallVideoMap());
            DeviceDataManager.getInstance().insertTrackDatabase(getTrackData());
            TrackDataManager.getInstance().startDownloadTrackData();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    public Map<String, ResourceBean> getAlbumData() {
        return mAlbumData;
    }

    public Map<String, TrackBean> getTrackData() {
        return mTrackData;
    }

    public Map<String, Integer> getSmallVideoMap() {
        return mSmallVideoMap;
    }

    /**
     * Runs the sync on a pool thread and returns at once; the listener receives onClose at start,
     * then onPause on success or onOpen on failure. isFormat makes a missing file list count as
     * success whatever the TF card reports.
     */
    public void syncFileList(final LifecycleListener syncFileListener, final boolean isFormat) {
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        isSupportDoubleScreen = DeviceHandle.getInstance().isLiveViewDevice();
                        Logger.debug("sync start..", LogTag.deviceType);
                        //一分钟内已同步过，不重新拉取列表
                        if (System.currentTimeMillis() - AppApplication.getInstance().getLastSyncTime() < 1000 * 60) {
                            // Within the one-minute window the listener still gets onClose, then
                            // onPause after 1.5 seconds, so callers see a normal start and finish
                            // without any device request.
                            syncFileListener.onClose();
                            Thread.sleep(1500);
                            if (syncFileListener != null) {
                                syncFileListener.onPause();
                                Logger.debug("time in sync finish..", LogTag.deviceType);
                            }
                            return;
                        }
                        // Only after the throttle check does a null listener end the run, and
                        // without touching the stored sync time.
                        if (syncFileListener == null) {
                            return;
                        }
                        // The time is stamped before the request, so a second call made while this
                        // one runs is throttled; failure paths reset it to 0 so the next call
                        // pulls again.
                        AppApplication.getInstance().setLastSyncTime(System.currentTimeMillis());
                        syncFileListener.onClose();
                        // All three maps are emptied before the request, so a null list that still
                        // counts as success stores empty maps.
                        mAlbumData.clear();
                        mTrackData.clear();
                        mSmallVideoMap.clear();
                        // Stays true only while the device list is fetched and sorted; the
                        // exception path also sets it back to false.
                        AppApplication.getInstance().getComponent().putBoolean("is_sync_filelist", true);
                        List<CoDeviceFileListBean> fileLists = DeviceRequest.getFileList();
                        boolean isResult = true;
                        if (fileLists != null) {
                            syncDataHand(fileLists);
                        } else {
                            CoDeviceTFStatusBean coDeviceTFStatusBean = DeviceRequest.getTFStatus();
                            // The card counts as normal only when the status reply exists, its
                            // result code is 0 and its value reads "0" as a string.
                            boolean isTFNormal = coDeviceTFStatusBean != null && coDeviceTFStatusBean.getResultCode() == 0
                                    && ("" + coDeviceTFStatusBean.getValue()).equals("0");
                            if (!isFormat) {
                                isResult = isTFNormal;
                            }
                        }
                        AppApplication.getInstance().getComponent().putBoolean("is_sync_filelist", false);
                        if (isResult) {
                            // The clear event is posted before the database insert, then onPause
                            // and the track refresh follow.
                            RxBus.getInstance().post("rxbus_album_switch_clear", null);
                            insertDataToDB();
                            syncFileListener.onPause();
                            Logger.debug("sync finish..", LogTag.deviceType);
                            TrackDataManager.getInstance().refreshData();
                        } else {
                            syncFileListener.onOpen();
                            Logger.debug("sync failed..", LogTag.deviceType);
                            AppApplication.getInstance().setLastSyncTime(0);
                        }
                    } catch (Exception exception) {
                        ExceptionLogger.logException(exception);
                        AppApplication.getInstance().setLastSyncTime(0);
                        AppApplication.getInstance().getComponent().putBoolean("is_sync_filelist", false);
                        if (syncFileListener != null) {
                            syncFileListener.onOpen();
                        }
                    }
                }
            });
        } catch (Exception exception) {
            // Reached only if submitting the task itself throws; the listener is told to reopen
            // since no sync will run.
            if (syncFileListener != null) {
                syncFileListener.onOpen();
            }
            ExceptionLogger.logException(exception);
        }
    }


    /**
     * The device's reply is always converted, so a null reply gives a list holding one null
     * element; a rear reply attached to the front one adds a second bean.
     */
    public List<ResourceBean> getSnapshotPhoto() {
        List<ResourceBean> beanList = new ArrayList<>();
        CoDeviceSnapshotBean coDeviceSnapshotBean = DeviceRequest.getSnapshotPhoto();
        beanList.add(getSnapshotData(coDeviceSnapshotBean));
        if (coDeviceSnapshotBean != null && coDeviceSnapshotBean.getRearBean() != null) {
            beanList.add(getSnapshotData(coDeviceSnapshotBean.getRearBean()));
        }
        return beanList;
    }

    /**
     * Returns null when the device gives no rear photo reply.
     */
    public ResourceBean getSnapshotRearPhoto() {
        return getSnapshotData(DeviceRequest.getSnapshotRearPhoto());
    }

    /**
     * Unlike getSnapshotPhoto and getSnapshotVideo, a null reply gives an empty list here, not a
     * list with a null element.
     */
    public List<ResourceBean> getSnapshotVideoEmr() {
        List<ResourceBean> beanList = new ArrayList<>();
        CoDeviceSnapshotBean coDeviceSnapshotBean = DeviceRequest.getSnapshotVideoEmr();
        if (coDeviceSnapshotBean != null) {
            beanList.add(getSnapshotData(coDeviceSnapshotBean));
            if (coDeviceSnapshotBean.getRearBean() != null) {
                beanList.add(getSnapshotData(coDeviceSnapshotBean.getRearBean()));
            }
        }
        return beanList;
    }

    public ResourceBean getSnapshotRearVideoEmr() {
        return getSnapshotData(DeviceRequest.getSnapshotRearVideoEmr());
    }


    /**
     * Same shape as getSnapshotPhoto: the front result is always added, even when null, and a rear
     * bean is added when the reply carries one.
     */
    public List<ResourceBean> getSnapshotVideo() {
        List<ResourceBean> beanList = new ArrayList<>();
        CoDeviceSnapshotBean coDeviceSnapshotBean = DeviceRequest.getSnapshotVideo();
        beanList.add(getSnapshotData(coDeviceSnapshotBean));
        if (coDeviceSnapshotBean != null && coDeviceSnapshotBean.getRearBean() != null) {
            beanList.add(getSnapshotData(coDeviceSnapshotBean.getRearBean()));
        }
        return beanList;
    }

    /**
     * Returns null when the device gives no rear video reply.
     */
    public ResourceBean getSnapshotRearVideo() {
        return getSnapshotData(DeviceRequest.getSnapshotRearVideo());
    }

}
