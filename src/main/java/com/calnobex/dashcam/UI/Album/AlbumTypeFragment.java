/*
 * Shows one album category as a list. setArguments supplies the tab view, type, filter and track,
 * and type picks the layout in onCreateView. initView pairs an AlbumListView with an
 * AlbumLoadPresenter and binds it to the tab view. It then loads with the stored filter. The other
 * public methods forward to the list view only after initView, and log any exception.
 */
package com.calnobex.dashcam.UI.Album;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.list.AlbumListView;
import com.calnobex.dashcam.UI.Album.list.AlbumTabView;
import com.calnobex.dashcam.Utils.Base.BaseFragment;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.presenter.AlbumLoadPresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's fragment check is suppressed. Inputs are set through a custom setArguments overload, so
 * they live in fields and not in the fragment's argument Bundle.
 */
@SuppressLint("ValidFragment")
public class AlbumTypeFragment extends BaseFragment {

    private AlbumTabView listPresenter;
    private int type;
    private AlbumFilterBean filter;//获取数据的过滤条件
    private TrackBean trackBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = 0;
        // Type 0, 1 and 2 choose the self, favorite and normal layouts. Any other type returns
        // null, so the fragment has no view.
        if (type == 0)
            layoutId = R.layout.my_album_view_self;
        else if (type == 1)
            layoutId = R.layout.my_album_view_favorite;
        else if (type == 2)
            layoutId = R.layout.my_album_view_normal;
        else
            return null;
        View view = inflater.inflate(layoutId, container, false);
        return view;
    }

    /**
     * This overloads Fragment.setArguments(Bundle). It must run before onCreateView, because type
     * decides the layout and the other values are read in initView.
     */
    public void setArguments(AlbumTabView presenter, int type, AlbumFilterBean filter, TrackBean trackBean) {
        this.type = type;
        this.listPresenter = presenter;
        this.filter = filter;
        this.trackBean = trackBean;
    }

    @Override
    public void initView() {
        // A non-null track turns on track delete in the list view.
        boolean showTrackDelete = (trackBean != null);
        AlbumListView view = new AlbumListView(getActivity(), getContext(), false);
        AlbumLoadPresenter presenter = new AlbumLoadPresenter(view);
        baseView = (BaseView) view;
        this.presenter = presenter;
        ((AlbumListView) baseView).bindViews(listPresenter, type, showTrackDelete);

        applyFilter(filter);
    }

    /**
     * Reloads from 0 using the view's current loaded count, so it does nothing before initView.
     */
    public void applyFilter(AlbumFilterBean beanFilter) {
        try {
            if (baseView != null)
                ((AlbumListView) baseView).loadResources(beanFilter, 0, ((AlbumListView) baseView).getLoadedCount(), trackBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }


    }

    /**
     * Returns a new empty list before initView; afterwards it returns whatever the view gives.
     */
    public List<ResourceBean> getResourceList() {
        if (baseView == null)
            return new ArrayList<>();
        return ((AlbumListView) baseView).getResources2();

    }

    /**
     * The page size never drops below 500. For example, 120 loaded gives 500 and 730 loaded gives
     * 730. If getLoadedCount throws, the floor is skipped and 0 is returned.
     */
    public int getPageSize() {
        int data = 0;
        try {
            if (baseView != null)
                data = ((AlbumListView) baseView).getLoadedCount();
            if (data < 500) //最小为500
                data = 500;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return data;
    }


    /**
     * Asks the list view to reload its data. Before initView it does nothing.
     */
    public void refreshData() {
        try {
            if (baseView != null)
                ((AlbumListView) baseView).reloadData();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Delegates to the list view's stopAdapter.
     */
    public void reloadItems() {
        try {
            if (baseView != null)
                ((AlbumListView) baseView).stopAdapter();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Delegates to the list view's startAdapter.
     */
    public void cancelEdit() {
        try {
            if (baseView != null)
                ((AlbumListView) baseView).startAdapter();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Delegates to the list view's refreshAdapter.
     */
    public void selectAll() {
        try {
            if (baseView != null)
                ((AlbumListView) baseView).refreshAdapter();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


}
