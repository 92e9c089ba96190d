/*
 * Lets the user choose a track to build a road book from. Tracks come from
 * TrackPresenter.loadTracksWithPosition; an empty result switches to the empty layout with its
 * button hidden. Loading is started from pause(), since initData is empty. Picking a track starts
 * CreateRoadBookActivity. A RESULT_OK reply from it arrives in handleActivityResult and closes
 * this page as well.
 */
package com.calnobex.dashcam.UI.RoadBook.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.adapter.TrackAdapter;
import com.calnobex.dashcam.UI.RoadBook.CreateRoadBookActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.TrackPresenter;

import java.util.List;

public class TrackPickPage<T extends BasePresenter> extends BaseView<T> implements OnItemClickListener {
    private LinearLayout emptyLayout;
    private TextView titleView;
    private ImageView iconView;

    private RecyclerView recyclerView;

    private TrackAdapter trackAdapter;

    public TrackPickPage(Activity activity, Context context) {
        super(activity, context, true);
    }
    /**
     * The adapter receives the list first, and its item count then decides between the empty
     * layout and the list.
     */
    private void loadTracks() {
        ((TrackPresenter) this.presenter).loadTracksWithPosition(new ResultCallback<List<TrackBean>>() {

            @Override
            public void onResult(List<TrackBean> tracks) {
                trackAdapter.setItems(tracks);
                if (trackAdapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Exceptions while setting up views are printed, leaving later fields such as the adapter
     * unset.
     */
    @Override
    public void initView() {
        super.initView();
        try {
            titleHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.back_go));
            titleHelper.setTitle(getContext().getResources().getString(R.string.select_tiele));
            titleHelper.setLeftListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            this.emptyLayout = findTypedView(R.id.null_data_ll);
            this.titleView = findTypedView(R.id.tv_no_data);
            this.iconView = findTypedView(R.id.null_data_image);
            this.iconView.setImageResource(R.drawable.root);
            this.titleView.setText(getContext().getResources().getString(R.string.no_track));
            // The shared empty layout's action button is hidden, so the empty state only shows the
            // no-track text and icon.
            getView(R.id.button).setVisibility(View.GONE);
            this.recyclerView = findTypedView(R.id.recyclerView);
            this.trackAdapter = new TrackAdapter(getContext());
            this.trackAdapter.setOnItemClickListener(this);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            this.recyclerView.setAdapter(this.trackAdapter);
            this.titleView.setText(R.string.no_track);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Reloads the track list each time the page is paused, after the base class handles the pause.
     */
    @Override
    public void pause() {
        super.pause();
        loadTracks();
    }

    /**
     * The adapter listener is set again here, and the back view also finishes the page.
     */
    @Override
    public void initListener() {
        this.trackAdapter.setOnItemClickListener(this);
        setViewOnClickListener(R.id.back, this);
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackBean track = this.trackAdapter.getItem(position);
        // The creation result comes back to handleActivityResult below.
        CreateRoadBookActivity.start(getActivity(), track);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finishActivity();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code -1 is RESULT_OK, for any request code; closing here returns the user past
        // the picker once a road book was created.
        if (resultCode == -1) {
            finishActivity();
        }
    }
}
