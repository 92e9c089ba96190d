/*
 * Hosts an AlbumTabView backed by an EmptyPresenter inside the normal album layout. The track
 * given by setTrackBean is passed to the view's constructor in initView, so it must be set before
 * then. refreshData and scrollToTop do nothing until initView has created the view.
 */
package com.calnobex.dashcam.UI.Album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.list.AlbumTabView;
import com.calnobex.dashcam.Utils.Base.BaseFragment;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.presenter.EmptyPresenter;

public class AlbumListFragment extends BaseFragment {
    private TrackBean trackBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_album_normal;
        View view = inflater.inflate(layoutId, container, false);

        return view;
    }

    @Override
    public void initView() {

        // trackBean is read only here, so calling setTrackBean after initView does not reach the
        // view.
        AlbumTabView view = new AlbumTabView(getActivity(), getContext(), false, trackBean, this);

        EmptyPresenter presenter = new EmptyPresenter(view);
        baseView = (BaseView) view;
        this.presenter = presenter;
        baseView.initialize();
    }


    /**
     * No-op while baseView is null, such as before initView.
     */
    public void refreshData() {
        if (baseView != null)
            ((AlbumTabView) baseView).refreshAlbum();
    }

    public boolean isAlbumHidden() {
        // Reports whether the fragment is hidden, for example by a fragment hide transaction.
        return isHidden();
    }

    public void setTrackBean(TrackBean bean) {
        trackBean = bean;
    }

    /**
     * Moves back to the first tab, index 0, rather than scrolling the current list.
     */
    public void scrollToTop() {
        if (baseView != null)
            ((AlbumTabView) baseView).switchTab(0);
    }
}
