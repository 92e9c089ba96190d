/*
 * Adds a list of user-chosen photos and a share action to the trip map page. The share action
 * captures the page as an image. The title bar's right icon hides the photo delete controls, waits
 * 100 ms and takes a snapshot. Once the snapshot arrives, the scroll content is saved as a JPG on
 * a background task and shared if the file exists, and the delete controls are restored. Photos
 * return from TravelTrackChoosePicActivity through handleActivityResult as one string joined with
 * "@@@", and the add button is hidden once ten or more photos are shown.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnEditStateListener;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.core.task.AsyncCallback;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackChoosePicActivity;
import com.calnobex.dashcam.UI.MyCenter.adapter.PhotoAdapter;
import com.calnobex.dashcam.UI.Share.ShareHelper;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.helper.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "FieldCanBeLocal", "ResultOfMethodCallIgnored"})
public class TrackSnapshotPresenter extends TravelTrackMapPage implements OnItemClickListener {
    private PhotoAdapter picAdapter;
    public RecyclerView recyclerView;
    private View addPicButton;

    public TrackSnapshotPresenter(Activity activity, TrackBean track) {
        super(activity, track, 2);
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) getView(R.id.recyclerView);
        // Nested scrolling is disabled, so the photo list scrolls together with the enclosing
        // scroll view instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        addPicButton = getView(R.id.add_pic_button);
        // The add button is looked up by id and may be absent, so the listener is attached only
        // when it exists.
        if (addPicButton != null) {
            addPicButton.setOnClickListener(this);
        }
        initAdapter();
    }

    @Override
    public void pause() {
        super.pause();
        runBackgroundTask();
    }

    @Override
    protected void initTitleBar() {
        titleHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.travel_track_detail_back_white));
        titleHelper.setRightIcon(getContext().getResources().getDrawable(R.drawable.travel_track_detail_share_white));
        // "#00000000" is fully transparent ARGB, so the map shows through the title bar.
        titleHelper.setBackgroundColor(Color.parseColor("#00000000"));
        titleHelper.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 截图分享
                picAdapter.setDeleteVisible(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takeSnapshotAndShare();
                    }
                }, 100);
            }
        });
    }

    // Builds a path such as the snapshot directory plus "/mapsnapshot<millis>.JPG". It captures
    // the first child of scrollView, passing whether any photos are present. On any exception it
    // returns an empty string.
    public String saveMapSnapshot() {
        try {
            String dir = AppDirectories.getInstance().getSnapshotDirectory()
                    + "/mapsnapshot"
                    + System.currentTimeMillis()
                    + ".JPG";
            boolean hasPicData = picAdapter != null && picAdapter.getItemCount() > 0;
            LinearLayout layout = (LinearLayout) scrollView.getChildAt(0);
            MediaUtils.captureViewToFileWithFlag(layout, dir, getActivity(), hasPicData);
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    protected void initAdapter() {
        try {
            picAdapter = new PhotoAdapter(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(picAdapter);
            picAdapter.setOnItemClickListener(this);
            picAdapter.setOnEditStateListener(new OnEditStateListener() {
                @Override
                public void updateEditState(int editCount) {
                    updateEmptyView(editCount);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void openPicChooser(TrackBean track) {
        // The current photo paths are passed to the chooser along with request code 1001.
        String paths = picAdapter.joinPaths();
        TravelTrackChoosePicActivity.start(getActivity(), paths, track, 1001);
    }

    public void updateEmptyView(int picCount) {
        // With 9 photos the add button stays visible. With 10 or more it is hidden.
        int empty = picCount < 10 ? View.VISIBLE : View.GONE;
        addPicButton.setVisibility(empty);
    }

    public void takeSnapshotAndShare() {
        try {
            // Permissions are requested and the request dialog shown before the map snapshot
            // starts.
            requestPermissions();
            // 页面截图
            getDefaultRequest().show();
            captureSnapshot(new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Bitmap result) {
                    // 分享到社交平台
                    Analytics.trackEventD1();
                    // The image file is written by runAsyncWithLoading off the UI path, and
                    // onComplete receives the path saveMapSnapshot returned.
                    runAsyncWithLoading(new AsyncCallback() {
                        @Override
                        public Object run() {
                            return saveMapSnapshot();
                        }

                        @Override
                        public void onComplete(Object result) {
                            if (picAdapter != null) {
                                picAdapter.setDeleteVisible(true);
                            }
                            String path = (String) result;
                            hideLoading();
                            // The file is shared only if it was actually written. The delete icons
                            // are restored whether or not it was.
                            if (new File(path).exists()) {
                                ShareHelper.shareFile(getContext(), path);
                            }
                        }
                    }, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The base page handles its own clicks first. Only the add button is handled here.
        super.onClick(view);
        if (view.getId() == R.id.add_pic_button) {
            openPicChooser(track);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the request code is not checked. A single path with no
        // "@@@" becomes a one-item list, while "a@@@b" becomes [a, b]. setData then receives the
        // whole list.
        if (resultCode == Activity.RESULT_OK) {
            try {
                String paths = data.getStringExtra("imgs");
                if (TextUtils.isEmpty(paths)) return;
                List<String> pics = new ArrayList<>();
                if (!paths.contains("@@@")) {
                    pics.add(paths);
                } else {
                    String[] strings = paths.split("@@@");
                    for (String path : strings) {
                        pics.add(path);
                    }
                }
                picAdapter.setData(pics);
                updateEmptyView(picAdapter.getItemCount());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
