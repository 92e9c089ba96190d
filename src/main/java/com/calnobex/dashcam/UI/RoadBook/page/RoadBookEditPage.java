/*
 * Shows an existing road book with its resources read-only, reusing the map and list set up by
 * CreateRoadBookPresenter. Four clickable views are registered in initListener and dispatched in
 * onClick. One opens a confirm dialog that runs the presenter's deleteTrack and then closes the
 * page. Another reopens the create screen with the current data, whose result replaces track and
 * resourceList in handleActivityResult. A third, after a storage permission check, copies a map
 * snapshot into the road book directory. The fourth requires a valid title before taking a
 * snapshot to share.
 */
package com.calnobex.dashcam.UI.RoadBook.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.android.commonbase.core.task.AsyncCallback;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.RoadBook.CreateRoadBookActivity;
import com.calnobex.dashcam.presenter.roadbook.RoadBookDeleter;
import com.calnobex.dashcam.helper.PermissionHelper;

import java.io.File;
import java.util.List;

public class RoadBookEditPage extends CreateRoadBookPresenter {
    public RoadBookEditPage(Activity activity, TrackBean track, List<ResourceBean> resources) {
        super(activity, track, resources);
    }

    /**
     * Shows the road book title; it is set in initView and replaced when an edit result arrives.
     */
    private TextView titleView;
    @Override
    protected void initTitleBar() {
        titleHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.back_go));
        titleHelper.setTitle(getContext().getString(R.string.create_road_book));
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // The resources are passed in and shown read-only; editing goes through the create screen.
        this.resourceAdapter.setEditable(false);
    }

    @Override
    public void initView() {
        super.initView();
        titleView = (TextView) getView(R.id.bianji);
        titleView.setText(this.track.getRoadBookTitle());
    }

    /**
     * All four views route to this page's onClick, which selects the action by view id.
     */
    @Override
    public void initListener() {
        super.initListener();
        getView(2131297168).setOnClickListener(this);
        getView(2131296477).setOnClickListener(this);
        getView(2131297135).setOnClickListener(this);
        getView(2131296454).setOnClickListener(this);
    }

    /**
     * Runs the presenter's deleteTrack with the current track and resources off the UI thread,
     * then finishes the activity whatever the outcome.
     */
    private void saveRoadBook2() {
        runAsync(new AsyncCallback() {
            @Override
            public Object execute() {
                ((RoadBookDeleter) presenter).deleteTrack(track,resourceList);
                return true;
            }
            @Override
            public void onResult(Object result) {
                finishActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; an unknown id does nothing.
        switch (v.getId()) {
            case 2131296454:
                showSaveDialog();
                return;
            case 2131296477:
                CreateRoadBookActivity.startWithResources(getActivity(), this.track, resourceList);
                return;
            case 2131297135: {
                // Without storage permission as reported by PermissionHelper, the export does not
                // start.
                if (!PermissionHelper.checkStoragePermission(getActivity(), getContext())) {
                    return;
                }
                this.exportRoadBook();
                return;
            }
            case 2131297168:
                this.validateAndProceed();
                return;
            default:
        }
    }


    /**
     * hasValidTitle comes from the superclass; when it is false a tip is shown and no snapshot is
     * taken.
     */
    private void validateAndProceed() {
        if (!hasValidTitle) {
            showErrorTip(getContext().getResources().getString(R.string.select_ti_handler));
            return;
        }
        takeSnapshotAndShare();
    }

    /**
     * Confirm runs saveRoadBook2 after dismissing; cancel only dismisses.
     */
    private void showSaveDialog() {
        String message = getContext().getResources().getString(R.string.edit_sure);
        String cancel = getContext().getResources().getString(R.string.cancle);
        CommonDialog dialog = queryByParams("", message, getContext().getResources().getString(R.string.confirm_), cancel);
        dialog.setRightCallback(new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, DialogBuilder dialog) {
                dialog.dismiss();
                saveRoadBook2();
            }
        });
        dialog.setLeftCallback(new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, DialogBuilder dialog) {
                dialog.dismiss();
            }
        });
        dialog.showSafely();
    }

    /**
     * Result code -1 is RESULT_OK; the request code is not checked. The returned track and
     * resource list replace the current ones, then the title and adapter are refreshed from them.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            this.track = (TrackBean) data.getSerializableExtra("trackBean");
            this.resourceList = (List<ResourceBean>) data.getSerializableExtra("resourceList");
            this.titleView.setText(this.track.getRoadBookTitle());
            this.resourceAdapter.setItems(this.resourceList);
        }
    }


    /**
     * The loading dialog is shown before the snapshot callback. In the background the cached
     * snapshot is copied into the road book directory under the same file name and media-scanned.
     * On the UI thread, the existence of the copied file decides between a toast with its path and
     * a dialog.
     */
    private void exportRoadBook() {
        try {
            getLoadingDialog().showSafely();
            captureSnapshot(new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Bitmap bitmap) {
                    runAsyncWithLoading(new AsyncCallback() {
                        @Override
                        public Object execute() {
                            String cacheImagePath = saveMapSnapshot();

                            String fileName = FileUtils.getFileName(cacheImagePath);

                            String targetPath = AppDirectories.getInstance().getRoadBookDirectory() + "/" + fileName;

                            FileUtils.copyFile(cacheImagePath, targetPath);

                            FileUtils.scanMediaFile(targetPath, getContext());
                            return targetPath;
                        }

                        @Override
                        public void onResult(Object result) {
                            hideLoading();
                            String resultPath = (String) result;
                            if (new File(resultPath).exists()) {
                                String msg = getContext().getResources().getString(R.string.save_video_hint) + " ";
                                msg += resultPath;
                                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                            } else {
                                queryByKey("").showSafely();
                            }
                        }
                    }, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
