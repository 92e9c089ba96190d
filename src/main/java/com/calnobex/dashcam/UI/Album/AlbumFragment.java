/*
 * Hosts an album screen: inflates its layout, then initPresenter builds an AlbumPresenter from the
 * stored track, wraps it in an AlbumMvpWrapper and starts it. Reload and first-page requests go to
 * that presenter once it exists.
 */
package com.calnobex.dashcam.UI.Album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.Impl.AlbumPresenter;
import com.calnobex.dashcam.Utils.Base.BaseNormalFragment;
import com.calnobex.dashcam.Mvp.Album.AlbumMvpWrapper;

public class AlbumFragment extends BaseNormalFragment{

    /**
     * Read only in initPresenter, so setTrack must run before it; later calls don't reach an
     * existing presenter.
     */
    private TrackBean track ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initPresenter() {
        lifecycleHandler = new AlbumPresenter<>(getActivity(),getContext(),false,track,this);
        helper = new AlbumMvpWrapper<>(lifecycleHandler);
        lifecycleHandler.start();
    }

    public void setTrack (TrackBean track){
        this.track = track ;
    }

    public void reload (){
        // Does nothing until initPresenter has created the presenter.
        if (lifecycleHandler != null){
            ((AlbumPresenter)lifecycleHandler).refresh();
        }
    }

    public void showFirstPage (){
        // Asks for page index 0; ignored before the presenter exists.
        if (lifecycleHandler != null){
            ((AlbumPresenter)lifecycleHandler).showPage(0);
        }
    }

}
