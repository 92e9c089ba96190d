/*
 * Opens the album preview screen for a list of resources. start saves the list and callback in
 * static fields and passes the click position, type and enter type as intent extras. initData
 * pairs an AlbumPreviewView with an AlbumResourcePresenter, reads the extras back, and hands
 * everything to the view. The back key and the result for request code 1001 are forwarded to the
 * same view.
 */
package com.calnobex.dashcam.UI.Album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.list.AlbumPreviewView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.presenter.AlbumResourcePresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumBrowseActivity extends BaseNormalActivity {
    /**
     * These static fields are shared by every instance, and each start call overwrites them with
     * the caller's list reference and listener.
     */
    private static List<ResourceBean> resourceList;
    private static ObjectListener callback;


    /**
     * Any exception while building or starting the intent is logged, and no screen opens.
     */
    public static void start(Context activity, int enterType, List<ResourceBean> lastTabList, int viewPosition, int viewType, ObjectListener objectListener) {
        try {
            callback = objectListener;
            resourceList = lastTabList;
            Intent intent = new Intent(activity, AlbumBrowseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("extra_click_position", viewPosition);
            bundle.putInt("extra_type_position", viewType);
            bundle.putInt("extra_enter_type", enterType);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_album_browse);
    }

    @Override
    public void initData() {
        AlbumPreviewView view = new AlbumPreviewView(this, this, false);
        AlbumResourcePresenter presenter = new AlbumResourcePresenter(view);
        baseView = (BaseView) view;
        this.presenter = presenter;
        // A missing extra reads as 0 through getInt.
        int position = getIntent().getExtras().getInt("extra_click_position");
        int pageType = getIntent().getExtras().getInt("extra_type_position");
        int entyrType = getIntent().getExtras().getInt("extra_enter_type");
        // A null list from start is replaced with an empty one, so the view always receives a
        // list.
        if (resourceList == null)
            resourceList = new ArrayList<>();
        ((AlbumPreviewView) baseView).setData(callback, resourceList, position, pageType, entyrType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and the view decides what happens, so the activity does not close
        // by default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((AlbumPreviewView) baseView).onBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 clears the view's pending flags; other results pass through
        // untouched.
        if (requestCode == 1001) {
            ((AlbumPreviewView) baseView).resetPendingFlags();
        }

    }
}
