/*
 * Shows one image resource full screen for editing. start saves the callback in a static field and
 * passes the ResourceBean serialized in the intent. initData pairs a PhotoPreviewView with a
 * SnapshotPresenter and gives the view the resource and the callback.
 */
package com.calnobex.dashcam.UI.Album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.list.PhotoPreviewView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.presenter.SnapshotPresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;

public class AlbumImageEditActivity extends BaseNormalActivity {
    /**
     * Static, so it is shared across instances and replaced by each start call.
     */
    private static ObjectListener callback;
    private static String imageBeanKey = "album_image_bean";


    public static void start(Context activity, ResourceBean resourceBean, ObjectListener objectListener) {
        try {
            callback = objectListener;
            Bundle bundle = new Bundle();
            bundle.putSerializable(imageBeanKey, resourceBean);
            Intent intent = new Intent(activity, AlbumImageEditActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {

            ExceptionLogger.logException(e);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate so it is already in place when the
        // window is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_album_image_browse);
    }

    @Override
    public void initData() {
        PhotoPreviewView view = new PhotoPreviewView(this, this, false);
        SnapshotPresenter presenter = new SnapshotPresenter(view);
        baseView = (BaseView) view;
        this.presenter = presenter;
        // The bean is rebuilt from the bundle, so the view works on a copy and not on the caller's
        // object.
        ResourceBean resourceBean = (ResourceBean) getIntent().getExtras().getSerializable(imageBeanKey);
        ((PhotoPreviewView) baseView).setResource(resourceBean, callback);
    }

}
