/*
 * Saves a captured Bitmap as a timestamped JPG in the app photo directory on a pool worker. A file
 * of at least 10 KB becomes a ResourceBean stored through DeviceDataManager and passed to the
 * view's onItemSelected. A null bitmap, a smaller file or an exception leads to onItemRefresh
 * instead. Every outcome posts hideLoading to the UI thread and calls an Analytics hook.
 */
package com.calnobex.dashcam.album.presenter;

import android.graphics.Bitmap;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.UI.Album.contract.AlbumItemView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.helper.DateUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.analytics.Analytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存抓拍图片的presenter
 */
public class SnapshotPresenter<T extends BaseView> extends BasePresenter {
    private AlbumItemView itemView;

    public SnapshotPresenter(T view) {
        super(view);
        // The view must implement AlbumItemView or the constructor's cast throws.
        itemView = (AlbumItemView) view;
    }

    /**
     * 保存图片资源
     *
     * @param bitmap 要保存的截图
     */
    public void savePhoto(final Bitmap bitmap, final int filterId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.getTaskHelper().showLoading();
                        }
                    });
                    // 保存截图到本地
                    String storePath = AppDirectories.getInstance().getPhotoDir();
                    long time = System.currentTimeMillis();
                    // Names follow yyyy_MMdd_HHmmss plus .JPG, so two snapshots within the same
                    // second map to the same file path.
                    SimpleDateFormat nameSdf = new SimpleDateFormat("yyyy_MMdd_HHmmss");
                    String fileName = nameSdf.format(new Date(time)) + ".JPG";
                    String filePath = storePath + "/" + fileName;
                    if (bitmap == null) {
                        // 截图失败
                        Analytics.trackSnapshotFailed();
                        // Here and after the size check below, itemView callbacks run on the
                        // worker thread, not through runOnUiThread.
                        itemView.onItemRefresh();
                        view.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.hideLoading();
                            }
                        });
                        // Returning here skips the hideLoading post at the end, which is why one
                        // is posted just above.
                        return;
                    }
                    FileUtils.saveBitmap(bitmap, filePath);
                    File file = new File(filePath);
                    // 10 * 1024 is 10240 bytes; for example a 9000-byte file counts as failed and
                    // only refreshes the view.
                    if (file.exists() && file.length() >= 10 * 1024) {
                        // 有图像文件且大小不小于10KB时
                        fileName = FileUtils.generateUniqueName(fileName);
                        ResourceBean bean = new ResourceBean();
                        bean.setClassify(0);
                        bean.setFileName(fileName);
                        bean.setFromWhere(2);
                        bean.setType(1);
                        bean.setThumbUrl(filePath);
                        bean.setThumbUrlLocal(filePath);
                        bean.setOriginalUrl(filePath);
                        bean.setOriginalUrlLocal(filePath);
                        bean.setOriginalSize(file.length());
                        // The same time value feeds both the file name and the create time, so
                        // they agree to the second.
                        String createTime = DateUtils.formatTime(time, "yyyy-MM-dd HH:mm:ss");
                        bean.setOriginalFileCreateTime(createTime);
                        bean.setScreenType(filterId);
                        // The record is inserted before onItemSelected, so it already exists when
                        // the view receives the bean.
                        DeviceDataManager.getInstance().insertEditData(bean);
                        Analytics.trackSnapshotSaved();
                        itemView.onItemSelected(bean);
                    } else {
                        // 截图失败
                        Analytics.trackSnapshotFailed();
                        itemView.onItemRefresh();
                    }
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                } catch (Exception e) {
                    // Any exception here hides loading and refreshes the view on the UI thread,
                    // then records the failure and logs it.
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                            itemView.onItemRefresh();
                        }
                    });
                    Analytics.trackSnapshotFailed();
                    ExceptionLogger.logException(e);
                }
            }
        });
    }
}
