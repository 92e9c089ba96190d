/*
 * Plays one video resource full screen. start saves the callback in a static field and passes the
 * ResourceBean and a data type through the intent. initData pairs a VideoPlayerPage with a
 * VideoCompressPresenter and binds the resource, callback and type to it. Back is handed to the
 * page while the page exists.
 */
package com.calnobex.dashcam.UI.Album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.list.VideoPlayerPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.presenter.VideoCompressPresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;

public class AlbumVideoEditActivity extends BaseNormalActivity {
    private static String videoBeanKey = "album_video_bean";
    private static String positionKey = "album_video_position";
    /**
     * Static, so it is shared across instances and replaced by each start call.
     */
    private static ObjectListener callback;

    public static void start(Context activity, ResourceBean resourceBean, int dataType, ObjectListener objectListener) {
        try {
            callback = objectListener;
            Bundle bundle = new Bundle();
            bundle.putSerializable(videoBeanKey, resourceBean);
            // The int is boxed to an Integer by putSerializable. getInt in initData still reads
            // it, because the stored object is an Integer.
            bundle.putSerializable(positionKey, dataType);
            Intent intent = new Intent(activity, AlbumVideoEditActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate, as in the image screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_album_video_browse);
    }

    @Override
    public void initData() {
        VideoPlayerPage view = new VideoPlayerPage(this, this, false);
        VideoCompressPresenter presenter = new VideoCompressPresenter(view);
        baseView = (BaseView) view;
        this.presenter = presenter;
        ResourceBean resourceBean = (ResourceBean) getIntent().getExtras().getSerializable(videoBeanKey);
        int position = (int) getIntent().getExtras().getInt(positionKey);
        ((VideoPlayerPage) baseView).bindResource(resourceBean, callback, position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only when the page exists. Before initData the default back
            // handling runs.
            if (baseView != null) {
                ((VideoPlayerPage) baseView).handleBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
