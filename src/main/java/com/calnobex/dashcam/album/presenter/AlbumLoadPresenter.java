/*
 * Loads one page of album resources on a pool worker and reports to an AlbumListView in two
 * UI-thread posts: first the page with the loader's item list, then photo and video totals. The
 * list therefore appears before the counts, and both posts go through the view's activity.
 * cancelLoad only forwards to the loader's onStart.
 */
package com.calnobex.dashcam.album.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.UI.Album.contract.AlbumListView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.album.AlbumLoader;

import java.util.List;

/**
 * 相册加载列表的presenter
 */
public class AlbumLoadPresenter<T extends BaseView> extends BasePresenter {
    private AlbumLoader model;
    private AlbumListView albumListView;

    public AlbumLoadPresenter(T view) {
        super(view);
        // The view has to implement AlbumListView; otherwise the cast throws ClassCastException.
        albumListView = (AlbumListView) view;
        model = new AlbumLoader();
    }

    /**
     * 取消加载
     */
    public void cancelLoad() {
        model.onStart();
    }

    /**
     * 切换过滤的tab刷新相册
     *
     * @param filter 过滤条件
     */
    public void loadAlbum(final AlbumFilterBean filter, final int fromId, final int start, final int count, final TrackBean trackBean) {
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final List<ResourceBean> resources = model.loadList(filter, fromId, start, count, trackBean);
                    albumListView.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getItems is read when this runnable runs on the UI thread, not when
                            // loadList returned.
                            albumListView.onDataChanged(resources, model.getItems());
                        }
                    });
                    // Start 0 with count 10000000 makes both counts cover every match rather than
                    // the page just loaded.
                    final int photoSize = model.countPhotos(filter, fromId, 0, 10000000, trackBean);
                    final int videoSize = model.countVideos(filter, fromId, 0, 10000000, trackBean);
                    albumListView.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            albumListView.onRangeChanged(photoSize, videoSize);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only failures while queueing the task reach this catch; exceptions inside run are
            // not caught here.
            ExceptionLogger.logException(e);
        }
    }
}
