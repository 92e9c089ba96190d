/*
 * Opens the album edit screen. start saves the resource list and callback in static fields and
 * puts the filter, track, type, offset and page size in the intent bundle. initData pairs an
 * AlbumListFragment view with an AlbumFilterPresenter and passes the unpacked values and the
 * static callback to the view's setData. Back is routed to the view's onEditFinished.
 */
package com.calnobex.dashcam.UI.Album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.list.AlbumListFragment;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.presenter.AlbumFilterPresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;

import java.util.List;

public class AlbumEditActivity extends BaseNormalActivity {
    /**
     * Public and static, so every caller shares it, and each start call replaces it with the
     * caller's list reference.
     */
    public static List<ResourceBean> resourceList;
    private static ObjectListener callback;
    /**
     * Bundle keys shared by start and initData, so both sides must use the same names.
     */
    private static String filterKey = "album_edit_filter";
    private static String typeKey = "album_edit_type";
    private static String offsetKey = "album_edit_offset";
    private static String pageSizeKey = "album_edit_pagesize";
    private static String trackKey = "album_edit_trackdata";

    /**
     * filter and trackBean go in as Serializable and may be null. A null is read back as null in
     * initData.
     */
    public static void start(Context activity, AlbumFilterBean filter, TrackBean trackBean, int type, int offset, int pageSize, List<ResourceBean> lastTabList, ObjectListener objectListener) {
        try {
            callback = objectListener;
            resourceList = lastTabList;
            Bundle bundle = new Bundle();
            bundle.putSerializable(filterKey, filter);
            bundle.putSerializable(trackKey, trackBean);
            bundle.putInt(typeKey, type);
            bundle.putInt(offsetKey, offset);
            bundle.putInt(pageSizeKey, pageSize);
            Intent intent = new Intent(activity, AlbumEditActivity.class);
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
        setContentView(R.layout.activity_album_edit);
    }

    @Override
    public void initData() {

        // This AlbumListFragment comes from the list package, not from this package's class of the
        // same name.
        AlbumListFragment view = new AlbumListFragment(this, this, false);
        AlbumFilterPresenter presenter = new AlbumFilterPresenter(view);
        baseView = (BaseView) view;
        this.presenter = presenter;

        // getSerializable returns null when the value was stored as null. setData can therefore
        // receive a null filter or track.
        AlbumFilterBean filter = (AlbumFilterBean) getIntent().getExtras().getSerializable(filterKey);
        TrackBean bean = (TrackBean) getIntent().getExtras().getSerializable(trackKey);
        int type = getIntent().getExtras().getInt(typeKey);
        int offset = getIntent().getExtras().getInt(offsetKey);
        int pageSize = getIntent().getExtras().getInt(pageSizeKey);
        ((AlbumListFragment) baseView).setData(filter, bean, type, offset, pageSize, callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always ends editing through the view and is consumed, so the activity does not
        // finish here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((AlbumListFragment) baseView).onEditFinished();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
