/*
 * Shows the album entries for one track. start packs a TrackBean into the intent, and initData
 * unpacks it and hands it to an AlbumListFragment placed in this activity's container.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumListFragment;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class TrackAlbumActivity extends BaseNormalActivity implements View.OnClickListener {
    /**
     * Holds the bean read from the intent; it is null when the activity was launched without the
     * "trackBean" extra.
     */
    private TrackBean trackBean;
    /**
     * @param trackBean 点击后带相册界面
     */
    public static void start(Context context, TrackBean trackBean) {
        // The extra key must match the "trackBean" key read back in initData.
        Intent intent = new Intent(context, TrackAlbumActivity.class);
        intent.putExtra("trackBean", trackBean);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        trackBean = (TrackBean) getIntent().getSerializableExtra("trackBean");
        AlbumListFragment albumListFragment = new AlbumListFragment();
        albumListFragment.setTrackBean(trackBean);
        // R.id.fl_album_fragment is looked up in the activity_track_album layout that initView
        // sets.
        switchFragment(R.id.fl_album_fragment, albumListFragment);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_track_album);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty: clicks delivered to this listener have no effect.
     */
    @Override
    public void onClick(View v) {
    }
}
