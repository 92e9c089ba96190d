/*
 * Removes stored media and device records for a device, identified by its MAC, from a storage
 * management page. Each public method shows the page's loading indicator and does its file and
 * database work on a pooled background thread. It then returns to the UI thread to hide the
 * indicator and either refresh the file list or close the activity. The view passed in must be a
 * StorageManagePage, because the constructor casts it, and both methods read it from the worker
 * thread for its context and activity.
 */
package com.calnobex.dashcam.mvp;

import android.text.TextUtils;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.UI.MyCenter.pages.StorageManagePage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceDeletePresenter<T extends BaseView> extends BasePresenter<T> {

    /**
     * Same object as the base presenter's view, kept as the concrete page type so its loading,
     * refresh and activity calls can be reached.
     */
    private StorageManagePage view;

    public DeviceDeletePresenter(T v) {
        super(v);
        // Throws ClassCastException if the view is any other BaseView.
        view=(StorageManagePage)v;
    }

    /**
     * Deletes the given resources. Local thumbnail and original files are deleted for every bean
     * that has a non-empty path. Only beans whose getFromWhere() is 2 go to the database delete,
     * and of those only type 2 also loses its file under AppDirectories. The try only covers
     * showing the loader and scheduling; exceptions inside the Runnable are not caught here.
     */
    public void deleteResourcesByMac(final String mac, final List<ResourceBean> list) {
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DeviceDataManager dataManager = new DeviceDataManager(mac);
                    List<ResourceBean> toDeleteList = new ArrayList<>();
                    for (ResourceBean bean : list) {//遍历删除
                        if (bean.getFromWhere() == 2) {//加入删除数据库的list中
                            toDeleteList.add(bean);
                            if (bean.getType() == 2) {
                                FileUtils.deleteFile(new File(AppDirectories.getInstance().getFilePath(bean.getFileName())));
                            }
                        }
                        if (bean.getThumbUrlLocal() != null && !TextUtils.isEmpty(bean.getThumbUrlLocal())) {
                            String thumbUrl = bean.getThumbUrlLocal();
                            FileUtils.delete(new File(thumbUrl));
                        }
                        if (bean.getOriginalUrlLocal() != null && !TextUtils.isEmpty(bean.getOriginalUrlLocal())) {
                            String originalUrl = bean.getOriginalUrlLocal();
                            FileUtils.delete(new File(originalUrl));
                        }
                    }
                    // Runs once after the loop with the collected list, so an empty list is passed
                    // when no bean had getFromWhere() equal to 2.
                    dataManager.deleteResourceByMac(mac, toDeleteList);//删除数据库资源

                    // View calls must run on the main thread, so they are posted back only after
                    // the database delete has completed.
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                            view.refreshFileList();
                        }
                    });
                }
            });
        } catch (Exception e) {

            ExceptionLogger.logException(e);
        }

    }


    /**
     * Removes one device's database file and its app-level data, updates the stored device_mac
     * where needed, then finishes the activity. The database file name is
     * MediaUtils.stripColons(mac) followed by .db, resolved through the context's database path.
     */
    public void deleteDeviceData(final String mac) {
        try {
            view.getTaskHelper().showLoading();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    //删除设备的相关db
                    String macForDbName = MediaUtils.stripColons(mac) + ".db";
                    String dbPath = view.getContext().getDatabasePath(macForDbName).getPath();
                    // Checked first so a device that never had a database file is skipped.
                    if (FileUtils.exists(dbPath)) {
                        FileUtils.delete(new File(dbPath));
                    }
                    AppDataManager.getInstance(view.getContext()).deleteDeviceData(mac, 2);
                    // If the deleted device is the one stored under device_mac, its init and
                    // connect flags are reset. device_mac then moves to the first remaining
                    // device, or to the fixed default string when none remain.
                    String currentMac = AppApplication.getInstance().getComponent().getString("device_mac");
                    if (mac.equals(currentMac)) {
                        AppApplication.getInstance().getComponent().putBoolean("is_initdevice", false);
                        AppApplication.getInstance().getComponent().putBoolean("is_real_connect_success", false);
                        List<DeviceInfoBean> deviceInfoBeans = AppDataManager.getInstance(view.getContext()).getDevieInfoList();
                        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
                            AppApplication.getInstance().getComponent().putString("device_mac", deviceInfoBeans.get(0).getMac());
                        } else {
                            String defaultMac = "00:00:00:02:00:00";
                            AppApplication.getInstance().getComponent().putString("device_mac", defaultMac);
                        }
                    } else {//删除的不是当前连接的设备
                        // For any other device, device_mac is only overwritten when the device
                        // list read after the delete is empty; otherwise the current selection
                        // stays.
                        List<DeviceInfoBean> deviceInfoBeans = AppDataManager.getInstance(view.getContext()).getDevieInfoList();
                        if (deviceInfoBeans == null || deviceInfoBeans.size() <= 0) {//没有设备了，设置设备的mac为默认
                            String defaultMac = "00:00:00:02:00:00";
                            AppApplication.getInstance().getComponent().putString("device_mac", defaultMac);
                        }
                    }

                    // Finishing the activity is posted to the UI thread after all deletes and
                    // preference updates are done.
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                            view.getActivity().finish();
                        }
                    });
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }


}
