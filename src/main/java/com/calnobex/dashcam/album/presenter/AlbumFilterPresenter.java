/*
 * Refreshes the album after a filter tab switch. The caller's thread shows loading, then a pool
 * worker hands the given resources to an AlbumLoader through the ResourceCallback interface,
 * optionally posts an RxBus clear event and calls onStart. Last it hops to the UI thread to hide
 * loading and call onEditFinished.
 */
package com.calnobex.dashcam.album.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.UI.Album.contract.AlbumEditView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.AlbumLoader;
import com.calnobex.dashcam.resource.callback.ResourceCallback;

import java.util.List;

/**
 * 相册过滤的presenter
 */
public class AlbumFilterPresenter<T extends BaseView> extends BasePresenter
{
    private AlbumEditView editView;
    private ResourceCallback model;

    public AlbumFilterPresenter(T view)
    {
        super(view);
        // The view must also implement AlbumEditView, otherwise this cast throws
        // ClassCastException and no presenter is built.
        editView = (AlbumEditView) view;
        model = new AlbumLoader();
    }

    /**
     * 切换过滤的tab刷新相册
     */
    public void refreshAlbum(final List<ResourceBean> resources, final AlbumFilterBean filter, final int fromId, final int start, final int count, final TrackBean trackBean)
    {
        view.getTaskHelper().showLoading();
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                model.onResourcesLoaded(resources);
                if (trackBean != null)
                {
                    // The clear event goes out only when a track is given, and before
                    // model.onStart.
                    RxBus.getInstance().post("rxbus_album_switch_clear", null);
                }
                model.onStart();
                // With null resources no UI callback is posted, so this method leaves the loading
                // indicator showing.
                if (resources != null)
                {
                    editView.getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.hideLoading();
                            editView.onEditFinished();
                        }
                    });
                }
            }
        });
    }
}
