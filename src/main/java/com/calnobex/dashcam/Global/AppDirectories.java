/*
 * Lays out the app's storage folders as path strings, rooted in the parent of the app's external
 * cache directory. Per-device folders sit under Devices, named after the stored device_mac value
 * passed through MediaUtils.stripColons, so these paths follow whichever MAC is stored when a
 * getter is called. Most getters create their folder before returning it, but only while external
 * storage is mounted. The getters taking isCreate create it only when that is true. The lazily
 * built singleton computes its base paths in field initializers, so AppApplication must already be
 * set up.
 */
package com.calnobex.dashcam.Global;

import android.os.Environment;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.calnobex.dashcam.helper.MediaUtils;

import java.io.File;

public class AppDirectories {

    public static AppDirectories instance;
    /**
     * Throws if AppApplication.getInstance() is still null, or if the external cache dir is null.
     */
    private final String rootDir = AppApplication.getInstance().getExternalCacheDir().getParent() + "/vava";
    private final String appDir = this.rootDir + "/vavadash";
    private final String roadbooksDir = this.appDir + "/Roadbooks";
    private final String devicesDir = this.appDir + "/Devices";
    private final String bannerDir = this.appDir + "/Banner";

    /**
     * Does nothing unless external storage is mounted. mkdirs also creates missing parent folders.
     */
    private void ensureDirectory(String dir) {
        String extStoreDir = Environment.getExternalStorageState();
        if (extStoreDir.equals(Environment.MEDIA_MOUNTED)) {
            File mediaStorageDir = new File(dir);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
    }

    /**
     * Only builds the path; callers that need the folder create it themselves.
     */
    public String getDeviceDir() {
        return this.devicesDir + "/" + getDeviceId();
    }

    private String getDeviceId() {
        return MediaUtils.stripColons(AppApplication.getInstance().getComponent().getString("device_mac"));
    }

    /**
     * The first call fixes the root, app, roadbook, device and banner paths for the life of the
     * process.
     */
    public static AppDirectories getInstance() {
        if (instance == null) {
            instance = new AppDirectories();
        }
        return instance;
    }

    /**
     * Calls every getter once, with true where asked, so the whole folder tree exists for the
     * current device.
     */
    public void initDirectories() {
        getDeviceDir();
        getAppDir();
        getCacheDir(true);
        getLogDir();
        getTempDir();
        getDbDir();
        getTracksDir(true);
        getRoadbookResourceDir();
        getRoadbookDbDir();
        getSnapshotDir(true);
        getMovieDir(true);
        getEmrDir(true);
        getThumbSnapshotDir(true);
        getThumbMovieDir(true);
        getThumbEmrDir(true);
        getVideoEditDir();
        getImageEditDir();
        getDevicesDir();
        getBannerDir();
        getSdcardDir();
        getUpdateDir();
    }

    public String getBannerDir() {
        ensureDirectory(this.bannerDir);
        return this.bannerDir;
    }

    /**
     * The image loader passes true so its disk cache folder exists.
     */
    public String getCacheDir(boolean isCreate) {
        String dir = this.appDir + "/Cache";
        if (isCreate) {
            ensureDirectory(dir);
        }
        return dir;
    }

    public String getDbDir() {
        String dir = getDeviceDir() + "/DB";
        ensureDirectory(dir);
        return dir;
    }

    /**
     * Only a path inside the cache folder; neither the folder nor the file is created here.
     */
    public String getDemoVideoPath() {
        return this.appDir + "/Cache/demo20180116.mp4";
    }

    public String getDevicesDir() {
        ensureDirectory(this.devicesDir);
        return this.devicesDir;
    }

    public String getEmrDir(boolean isCreate) {
        String dir = getDeviceDir() + "/Albums/EMR";
        if (isCreate) {
            ensureDirectory(dir);
            FileUtils.createDirectory(dir);
        }
        return dir;
    }

    public String getImageEditDir() {
        String dir = getDeviceDir() + "/Edit/ImageEdit";
        ensureDirectory(dir);
        FileUtils.createDirectory(dir);
        return dir;
    }

    public String getLogDir() {
        String dir = this.appDir + "/Log";
        ensureDirectory(dir);
        return dir;
    }

    public String getMovieDir(boolean isCreate) {
        String dir = getDeviceDir() + "/Albums/MOVIE";
        if (isCreate) {
            ensureDirectory(dir);
            FileUtils.createDirectory(dir);
        }
        return dir;
    }

    public String getRoadbookDbDir() {
        String dir = this.roadbooksDir + "/DB";
        ensureDirectory(dir);
        return dir;
    }

    public String getRoadbookResourceDir() {
        String dir = (this.roadbooksDir + "/Resource");
        ensureDirectory(dir);
        FileUtils.createDirectory(dir);
        return dir;
    }

    public String getAppDir() {
        String dir = this.appDir;
        ensureDirectory(dir);
        return dir;
    }

    /**
     * Sits under the external storage root rather than under rootDir, so it is shared outside the
     * app's own folder.
     */
    public String getSdcardDir() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vavadash";
        ensureDirectory(dir);
        return dir;
    }

    public String getSnapshotDir(boolean isCreate) {
        String dir = getDeviceDir() + "/Albums/SNAPSHOT";
        if (isCreate) {
            ensureDirectory(dir);
            FileUtils.createDirectory(dir);
        }
        return dir;
    }

    public String getTempDir() {
        String dir = this.appDir + "/Temp";
        ensureDirectory(dir);
        FileUtils.createDirectory(dir);
        return dir;
    }

    public String getThumbEmrDir(boolean isCreate) {
        String dir = getDeviceDir() + "/Thumb/T_EMR";
        if (isCreate) {
            ensureDirectory(dir);
            FileUtils.createDirectory(dir);
        }
        return dir;
    }

    public String getThumbMovieDir(boolean isCreate) {
        String dir = getDeviceDir() + "/Thumb/T_MOVIE";
        if (isCreate) {
            ensureDirectory(dir);
            FileUtils.createDirectory(dir);
        }
        return dir;
    }

    public String getThumbSnapshotDir(boolean isCreate) {
        String dir = getDeviceDir() + "/Thumb/T_SNAPSHOT";
        if (isCreate) {
            ensureDirectory(dir);
            FileUtils.createDirectory(dir);
        }
        return dir;
    }

    public String getTracksDir(boolean isCreate) {
        String dir = getDeviceDir() + "/Tracks";
        if (isCreate) {
            ensureDirectory(dir);
        }
        return dir;
    }

    public String getUpdateDir() {
        String dir = getDeviceDir() + "/Update";
        ensureDirectory(dir);
        FileUtils.createDirectory(dir);
        return dir;
    }

    public String getVideoEditDir() {
        String dir = getDeviceDir() + "/Edit/VideoEdit";
        ensureDirectory(dir);
        FileUtils.createDirectory(dir);
        return dir;
    }

    /**
     * Nested under the current device's album, with a further folder named by the given id.
     */
    public String getVideoPreviewDir(String deviceid) {
        String dir = getDeviceDir() + "/Albums/VideoPreview/" + deviceid;
        ensureDirectory(dir);
        FileUtils.createDirectory(dir);
        return dir;
    }

    public void createDirectories() {
        initDirectories();
    }

    public void init() {
        initDirectories();
    }

    /**
     * The vava folder above the app folder; with true it is created.
     */
    public String getRootPath(boolean isCreate) {
        if (isCreate) {
            ensureDirectory(this.rootDir);
        }
        return this.rootDir;
    }

    /**
     * Where the licence file copied from the raw resources is kept.
     */
    public String getLicenseFilePath() {
        // Creates the app folder but not the licence file itself.
        return getAppDir() + "/veye_maas_agent_license";
    }

    /**
     * Returns the banner folder.
     */
    public String getPath() {
        return getBannerDir();
    }

    public String getRoadBookDir() {
        return getRoadbookDbDir();
    }

    /**
     * Returns the roadbook resource folder, not rootDir; getRootPath is the getter for rootDir.
     */
    public String getRootDir() {
        return getRoadbookResourceDir();
    }

    public String getRoadBookDirectory() {
        return getRoadbookResourceDir();
    }

    public String getTrackDir(boolean isCreate) {
        return getTracksDir(isCreate);
    }

    public String getEmergencyDir(boolean isCreate) {
        return getEmrDir(isCreate);
    }

    public String getThumbEmergencyDir(boolean isCreate) {
        return getThumbEmrDir(isCreate);
    }

    /**
     * Always creates the snapshot folder.
     */
    public String getPhotoDir() {
        return getSnapshotDir(true);
    }

    public String getDownloadDir() {
        return getUpdateDir();
    }

    /**
     * Copies saved to the phone's album (before Android 10, when no MediaStore insert is used).
     */
    public String getAlbumDir() {
        return getSdcardDir();
    }

    /**
     * Map pictures made for sharing.
     */
    public String getMediaDirectory() {
        return getTempDir();
    }

    public String getSnapshotDirectory() {
        return getTempDir();
    }

    /**
     * A converted (cut) video of the album, kept in the temp folder under its file name.
     */
    public String getFilePath(String fileName) {
        // The temp folder is created, but the file name is appended as given with no check.
        return getTempDir() + "/" + fileName;
    }
}
