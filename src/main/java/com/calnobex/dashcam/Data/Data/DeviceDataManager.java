/*
 * Reads and writes the album, track and snapshot records of one dashcam's local database, chosen
 * by a MAC address. A shared instance, created on first use, follows the "device_mac" setting:
 * nearly every public method first calls reCreateLocal(), which reopens the store when the setting
 * has changed and posts "rxbus_album_switch_clear" on the bus. An instance built with an explicit
 * MAC is locked to it, so reCreateLocal() does nothing there. Many wrappers catch exceptions, log
 * them and return null, while the track queries and deletions let exceptions reach the caller.
 */
package com.calnobex.dashcam.Data.Data;

import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.Local.DBDeviceData;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Other.Download.DownloadHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceDataManager {
    /**
     * The open store for mMacAdress; every switch replaces both together so they stay paired.
     */
    private DBDeviceData mDBDeviceData;
    private String mMacAdress;
    private static DeviceDataManager mInstance;
    /**
     * 0 lets reCreateLocal() follow the setting; only the public constructor sets 1.
     */
    private int macLocked = 0;

    private DeviceDataManager() {
        // Opens the store for whatever MAC is configured right now, with the same 1001 argument
        // used for every DBDeviceData in this class.
        mMacAdress = AppApplication.getInstance().getComponent().getString("device_mac");
        mDBDeviceData = new DBDeviceData(AppApplication.getInstance(), 1001, mMacAdress);
    }

    public DeviceDataManager(String mac) {
        macLocked = 1;//固定在此mac上，reCreateLocal()不再切换
        mMacAdress = mac;
        mDBDeviceData = new DBDeviceData(AppApplication.getInstance(), 1001, mMacAdress);
    }

    public static DeviceDataManager getInstance() {
        // Created on the first call and reused afterwards; the shared instance is never locked.
        if(mInstance == null) {
            mInstance = new DeviceDataManager();
        }
        return mInstance;
    }

    private void createTmpDBDeviceData(String mac) {
        try {
            // The store is replaced only when mac differs, and unlike reCreateLocal() no bus event
            // is posted; any exception is logged and leaves the previous store in place.
            if(!mMacAdress.equals(mac)) {
                mDBDeviceData = new DBDeviceData(AppApplication.getInstance(), 1001, mac);
                mMacAdress = mac;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void createDefaultDeviceDB() {
        // Syncing to the setting first may post the clear event; the store is then replaced by the
        // fixed-address one regardless, and on an unlocked instance the next reCreateLocal()
        // switches back if the setting differs from that address.
        reCreateLocal();
        mMacAdress = "00:00:00:02:00:00";
        mDBDeviceData = new DBDeviceData(AppApplication.getInstance(), 1001, mMacAdress);
    }

    /**
     * 查询本地camera的
     * 列表数据
     */
    public List<ResourceBean> getEmrDataList(AlbumFilterBean filterBean, int pageIndex, int pageSize, int SortType, TrackBean trackBean) {
        // The three list queries differ only in the album type passed: 2 here, 1 for recordings, 0
        // for snapshots, matching the REC/EMG/SNAP mapping on getAlbumStorageData. Any exception
        // yields null, so callers must handle null besides an empty list.
        try {
            reCreateLocal();
            return mDBDeviceData.getAlbumData(filterBean, 2, pageIndex, pageSize, SortType, trackBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 查询本地camera的
     * 列表数据
     */
    public List<ResourceBean> getRecordDataList(AlbumFilterBean filterBean, int pageIndex, int pageSize, int SortType, TrackBean trackBean) {
        try {
            reCreateLocal();
            // Same query as getEmrDataList with album type 1.
            return mDBDeviceData.getAlbumData(filterBean, 1, pageIndex, pageSize, SortType, trackBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 查询本地camera的
     * 列表数据
     */
    public List<ResourceBean> getSnapshotDataList(AlbumFilterBean filterBean, int pageIndex, int pageSize, int SortType, TrackBean trackBean) {
        try {
            reCreateLocal();
            // Same query as getEmrDataList with album type 0.
            return mDBDeviceData.getAlbumData(filterBean, 0, pageIndex, pageSize, SortType, trackBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 查询本地camera的
     * 主页最新提取图列表数据
     */
    public List<ResourceBean> getMainSnapshotData() {
        try {
            reCreateLocal();
            List<ResourceBean> resourceBeen = mDBDeviceData.getMainPageData();
            // An empty result is turned into null, so callers only need a null check.
            if(resourceBeen != null && resourceBeen.size() > 0) {
                return resourceBeen;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 查询本地camera的
     * 主页最新提取图列表数据
     */
    public ResourceBean getSnapshotData() {
        try {
            reCreateLocal();
            List<ResourceBean> resourceBeen = mDBDeviceData.getMainPageData();
            if(resourceBeen != null && resourceBeen.size() > 0) {
                // Returns the first entry of the same main-page query; null when there is none or
                // on error.
                return resourceBeen.get(0);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 查询
     * 本地数据
     *
     * @param databaseIndex 数据库区分类
     *                      REC = 1,EMG = 2, SNAP = 0
     */
    public List<ResourceBean> getAlbumStorageData(int databaseIndex, String mac) {
        reCreateLocal();
        // The local variable shadows the field, so this one-off store for mac leaves the manager's
        // own store and MAC untouched; exceptions are not caught here.
        DBDeviceData mDBDeviceData = new DBDeviceData(AppApplication.getInstance(), 1001, mac);
        List<ResourceBean> resourceBeen = mDBDeviceData.getAlbumData(databaseIndex);
        return resourceBeen;
    }

    /**
     * 查询
     * 全部的snapshot list
     *
     */
    public List<ResourceBean> getAllSnapshotData() {
        try {
            reCreateLocal();
            List<ResourceBean> resourceBeen = mDBDeviceData.getAllSnapshotData();
            // Empty results become null, as in getMainSnapshotData.
            if(resourceBeen != null && resourceBeen.size() > 0) {
                return resourceBeen;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 通过camera的
     * 查询全部地图轨迹
     */
    public List<TrackBean> getAllTrackData() {
        // Unlike the album wrappers above, this and the following track queries have no try/catch,
        // so store exceptions reach the caller.
        reCreateLocal();
        return mDBDeviceData.getAllTrackData();
    }

    /**
     * 通过camera的
     * 查询没有导航地址的数据
     */
    public List<TrackBean> getNoAddressData() {
        reCreateLocal();
        return mDBDeviceData.getNoAddressData();
    }

    /**
     * 通过camera的
     * 查询全部没经过analysis的数据
     */
    public List<TrackBean> getNoAnalysisData() {
        reCreateLocal();
        return mDBDeviceData.getAnalysisData();
    }

    /**
     * 通过camera mac的
     * 查询全部path有效的数据用与绘制关联行程
     */
    public List<TrackBean> getHavePositionData() {
        reCreateLocal();
        return mDBDeviceData.getHavePositionData();
    }

    /**
     * 通过camera mac的
     * 查询全部行程时间段内的数据
     */
    public List<TrackBean> getHavePositionTimeData(String tStartTime, String tEndTime) {
        reCreateLocal();
        // The two time strings are passed through unchanged.
        return mDBDeviceData.getHavePositionTimeData(tStartTime, tEndTime);
    }

    /**
     * 通过camera的
     * 查询地图轨迹下的缩略图
     */
    public List<ResourceBean> getRoadBookImageData(TrackBean trackBean) {
        reCreateLocal();
        return mDBDeviceData.getRoadBookImageData(trackBean);
    }

    /**
     * 通过camera mac的
     * 查询地图轨迹下的缩略图
     */
    public List<ResourceBean> getTrackImageData(TrackBean trackBean) {
        reCreateLocal();
        return mDBDeviceData.getTrackImageData(trackBean);
    }

    /**
     * 更新|插入
     * Camera的数据库
     * 数据源
     */
    public void insertAlbumDatabase(Map<String, ResourceBean> map, Map<String, Integer> fileCountMap) {
        try {
            reCreateLocal();
            List<String> mapList = new ArrayList<>();
            // Each row already stored is handed to deleteAlbumMEData together with the incoming
            // map, and its file name collected; with rows A and B stored, mapList becomes [A, B]
            // and goes to the batch insert with the map and fileCountMap.
            List<ResourceBean> resourceBeanList = mDBDeviceData.getAlbumdata();
            if(resourceBeanList != null) {
                int size = resourceBeanList.size();
                for(int i = 0; i < size; i++) {
                    ResourceBean resourceBean = resourceBeanList.get(i);
                    mDBDeviceData.deleteAlbumMEData(map, resourceBean);
                    mapList.add(resourceBean.getFileName());
                }
            }
            mDBDeviceData.insertAlbumDataBatch(map, mapList, fileCountMap);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 更新|插入
     * Camera的数据库
     * 数据源
     */
    public void insertTrackDatabase(Map<String, TrackBean> map) {
        try {
            reCreateLocal();
            List<String> mapList = new ArrayList<>();
            // Same sequence as insertAlbumDatabase, applied to the stored tracks and
            // insertTrackDataBatch.
            List<TrackBean> trackBeanList = mDBDeviceData.getAllTrackData();
            if(trackBeanList != null) {
                int size = trackBeanList.size();
                for(int i = 0; i < size; i++) {
                    TrackBean albumData = trackBeanList.get(i);
                    mDBDeviceData.deleteTrackMEData(map, albumData);
                    mapList.add(albumData.getFileName());
                }
            }
            mDBDeviceData.insertTrackDataBatch(map, mapList);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    //地图轨迹|快照和紧急录影表更新轨迹id
    public void updateTrackData(TrackBean trackBean) {
        try {
            reCreateLocal();
            mDBDeviceData.updateTrackLocationData(trackBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    //地图轨迹|快照和紧急录影表更新全部轨迹地址
    public void updateTrackAddressData(TrackBean trackBean) {
        try {
            reCreateLocal();
            mDBDeviceData.updateTrackAddressData(trackBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    //删除地图轨迹下的文件
    public void deleteTrack(Map<String, TrackBean> map) {
        // No try/catch, so a failing delete throws to the caller.
        reCreateLocal();
        mDBDeviceData.deleteTrack(map);
    }

    //删除地图轨迹下的文件
    public void deleteResourceByMac(String mac, List<ResourceBean> mediaBeen) {
        // The deletion runs on the given MAC's store; reCreateLocal() then switches back to the
        // configured MAC.
        createTmpDBDeviceData(mac);
        mDBDeviceData.deleteAlbumData(mediaBeen);
        // On a locked instance reCreateLocal() returns at once, so the store stays on mac after
        // this call; if deleteAlbumData throws, this line is skipped and the store also stays on
        // mac until the next switch.
        reCreateLocal();
    }

    //删除地图轨迹下的文件
    public void deleteResource(List<ResourceBean> mediaBeen) {
        reCreateLocal();
        mDBDeviceData.deleteAlbumData(mediaBeen);
    }

    //删除地图轨迹下的文件
    public void delAlbumData(ResourceBean resourceBean) {
        reCreateLocal();
        mDBDeviceData.deleteAlbumData(resourceBean);
    }

    //查询地图轨迹文件
    public TrackBean getTrackDataByID(int id) {
        reCreateLocal();
        // reCreateLocal() runs before the id check, so even an id of 0 or below can switch the
        // store and post the clear event; such ids return null without querying.
        if(id <= 0) {
            return null;
        } else {
            return mDBDeviceData.getTrackDataByID(id);
        }
    }

    //按id查询快照文件
    public ResourceBean getSnapshotDataByID(int id) {
        reCreateLocal();
        // Same id rule as getTrackDataByID.
        if(id <= 0) {
            return null;
        } else {
            return mDBDeviceData.getSnapshotDataByID(id);
        }
    }

    //插入编辑图片
    public void insertEditData(ResourceBean resourceBean) {
        try {
            reCreateLocal();
            // Inserted with false and 0, where insertSnapshotData passes the bean's small-video
            // value instead.
            mDBDeviceData.insertAlbumData(resourceBean,false, 0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    //更新文件大小
    public void updateAlbumDatabase(ResourceBean resourceBean) {
        try {
            reCreateLocal();
            mDBDeviceData.updateAlbumDataFileSize(resourceBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void updateErrorGpsData(TrackBean trackBean) {
        try {
            reCreateLocal();
            mDBDeviceData.updateTrackErrorData(trackBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    //更新地图轨迹完成的文件
    public void updateTrackDone(String trackId){
        try {
            reCreateLocal();
            mDBDeviceData.updateTrackDone(trackId);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 向数据库插入该Camera的快照图路径
     */
    public void insertSnapshotData(ResourceBean resourceBean) {
        try {
            reCreateLocal();
            // A null bean is ignored without logging.
            if(resourceBean != null) {
                mDBDeviceData.insertAlbumData(resourceBean, false,resourceBean.getHaveSmallVideoPath());
                // Auto download needs the "auto_bk" setting and an original URL whose upper-cased
                // form lacks "/EMERGENCY"; ".../Emergency/a.jpg" becomes ".../EMERGENCY/A.JPG" and
                // is skipped. The insert above has already happened when this check runs.
                if(AppApplication.getInstance().getComponent().getBoolean("auto_bk") && !resourceBean.getOriginalUrl().toUpperCase().contains("/EMERGENCY")) {
                    DownloadHelper.downloadIfAbsent(resourceBean, false, true);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    //local local view for image count
    public int getAlbumImageCount(int albumType, TrackBean trackBean) {
        // These two counts skip reCreateLocal(), so they read whichever store is open without
        // checking the setting.
        return mDBDeviceData.getAlbumImageCount(albumType, trackBean);
    }
//local local view for video count
    public int getAlbumVideoCount(int albumType, TrackBean trackBean) {
        return mDBDeviceData.getAlbumVideoCount(albumType, trackBean);
    }
//在这个方法中保持锁住的MacDB与当前单例的MacDB可见且不被改变
    public boolean reCreateLocal() {//表明此次操作是否进行
        // Locked instances report false without reading the setting.
        if(macLocked == 1) return false;
        boolean recreated = false;
        try {
            String mac = AppApplication.getInstance().getComponent().getString("device_mac");
            // A switch happens only when the configured MAC differs from the current one; true is
            // returned just in that case.
            if(!mMacAdress.equals(mac)) {
                mDBDeviceData = new DBDeviceData(AppApplication.getInstance(), 1001, mac);
                // The MAC is recorded only after the new store is built, so if construction
                // throws, mMacAdress keeps its old value and the next call tries again.
                mMacAdress = mac;
                recreated = true;
                // Posted with a null payload after the new store is in place, so listeners that
                // reload read the new device's data.
                RxBus.getInstance().post("rxbus_album_switch_clear", null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return recreated;
    }
}
