/*
 * Drives the road book creation page on top of the track snapshot base: the title is edited in
 * titleEdit and the chosen photos sit in a ResourceEditAdapter. Every title edit, selection change
 * and picker result runs checkInputValid, which enables Next only when the trimmed title and the
 * selection are both non-empty. Photos come from the track's own images or from the phone album
 * through a bottom popup, and handleActivityResult merges them in, skipping paths already listed.
 * Next saves through RoadBookSaver and hands the track and resources back as the activity result.
 */
package com.calnobex.dashcam.UI.RoadBook.page;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.listener.OnSelectionChangeListener;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.core.task.AsyncCallback;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.android.commonbase.utils.widget.dialog.QueryResult;
import com.google.android.gms.maps.GoogleMap;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.TravelTrackChoosePicActivity;
import com.calnobex.dashcam.UI.MyCenter.pages.TrackSnapshotPresenter;
import com.calnobex.dashcam.UI.RoadBook.PhoneAlbumActivity;
import com.calnobex.dashcam.UI.RoadBook.RoadBookPreviewActivity;
import com.calnobex.dashcam.UI.RoadBook.adapter.ResourceEditAdapter;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.helper.PermissionHelper;
import com.calnobex.dashcam.popup.ConfirmPopupWindow;
import com.calnobex.dashcam.presenter.roadbook.RoadBookSaver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page is its own TextWatcher for the title and the adapter's item click listener.
 */
public class CreateRoadBookPresenter extends TrackSnapshotPresenter implements TextWatcher, OnItemClickListener {
    private EditText titleEdit;
    private ImageView coverImage;
    private View emptyView;
    private Button nextButton;
    /**
     * Its selected resources are what gets checked, previewed and saved; joinedUrls gives its
     * paths as one @@@-separated string.
     */
    protected ResourceEditAdapter resourceAdapter;
    /**
     * Resources passed in by the activity; initAdapter reads them once to seed the adapter, and
     * null is allowed.
     */
    protected List<ResourceBean> resourceList;
    // whether the trimmed title is non-empty, as of the prefill or the last check
    protected boolean hasValidTitle;

    public CreateRoadBookPresenter(Activity activity, TrackBean trackBean, List<ResourceBean> resources) {
        super(activity, trackBean);
        resourceList = resources;
    }

    /**
     * Clickable must be true for taps on Next to reach onClick and so saveRoadBook.
     */
    private void setNextEnabled() {
        nextButton.setBackgroundResource(2131231385);
        nextButton.setTextColor(getContext().getResources().getColor(2131099751));
        nextButton.setClickable(true);
    }

    private void setNextDisabled() {
        nextButton.setBackgroundResource(2131231390);
        nextButton.setTextColor(getContext().getResources().getColor(2131099769));
        nextButton.setClickable(false);
    }

    /**
     * The popup's confirm choice picks from the track's images with request code 1002, and its
     * cancel choice opens the phone album; both are given the paths already listed.
     */
    private void showPhotoPicker() {
        try {
            // whether any saved road book image of the track still exists locally
            boolean isNormal = false;
            List<ResourceBean> list = DeviceDataManager.getInstance().getRoadBookImageData(track);
            // Example: if the track has three saved images and only the second file is still on
            // disk, the loop stops there with isNormal true; a null or empty list leaves it false.
            if (null != list && list.size() > 0) {
                for (ResourceBean resourceBean : list) {
                    if (new File(resourceBean.getOriginalUrlLocal()).exists()) {
                        isNormal = true;
                        break;
                    }
                }
            }

            ConfirmPopupWindow popupWindow = new ConfirmPopupWindow(getActivity(), isNormal);
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
            popupWindow.setListener(new ConfirmPopupWindow.ConfirmListener() {

                @Override
                public void onConfirm() {
                    String oriImgs = resourceAdapter.joinedUrls();
                    TravelTrackChoosePicActivity.start(getActivity(), oriImgs, track, 1002);
                }

                @Override
                public void onCancel() {
                    // Without storage permission the album is not opened and nothing else happens.
                    if (!PermissionHelper.checkStoragePermission(getActivity(), getContext()))
                        return;

                    String oriImgs = resourceAdapter.joinedUrls();
                    PhoneAlbumActivity.start(getActivity(), oriImgs);
                }
            });
        } catch (Exception e) {
            // An exception raised before showAtLocation, such as new File on a null path, leaves
            // no popup shown.
            e.printStackTrace();
        }
    }

    /**
     * Only the right button's callback finishes the activity; the left one just dismisses, so the
     * draft stays on screen.
     */
    private void showExitConfirm() {

        String title = getContext().getResources().getString(2131690248);
        String ok = getContext().getResources().getString(2131689704);
        String cancel = getContext().getResources().getString(2131689659);
        CommonDialog dialog = queryByParams("", title, cancel, ok);
        dialog.setRightCallback(new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int type, DialogBuilder dialogBuilder) {
                dialogBuilder.dismiss();
                finishActivity();
            }
        });
        dialog.setLeftCallback(new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int i, DialogBuilder dialogBuilder) {
                dialogBuilder.dismiss();
            }
        });
        dialog.showSafely();
    }

    /**
     * Returns true only when the trimmed title is non-empty and at least one resource is selected.
     * Example: title " Trip " with 2 selected enables Next; title "   " disables it whatever the
     * count.
     */
    private boolean checkInputValid() {
        hasValidTitle = !TextUtils.isEmpty(titleEdit.getText().toString().trim());
        if (!hasValidTitle) {
            setNextDisabled();

            return false;
        }

        // Checked after the title, so hasValidTitle is refreshed even when nothing is selected.
        if (resourceAdapter.getSelectedCount() == 0) {
            setNextDisabled();

            return false;
        }

        setNextEnabled();

        return true;
    }

    @Override
    public void initView() {
        super.initView();

        try {
            titleEdit = (EditText) getView(R.id.mp_edit);
            coverImage = (ImageView) getView(R.id.img_cover);
            emptyView = getView(R.id.ll_empty_tips);
            nextButton = (Button) getView(R.id.tv_next);
            nextButton.setOnClickListener(this);

            // The prefill happens before the watcher is attached, so it does not trigger
            // afterTextChanged.
            if (track != null && titleEdit != null)
                titleEdit.setText(track.getRoadBookTitle());
            hasValidTitle = !TextUtils.isEmpty(titleEdit.getText().toString().trim());

            titleEdit.addTextChangedListener(this);

            // Next starts disabled even with a prefilled title, until an edit, a selection change
            // or a picker result runs checkInputValid.
            setNextDisabled();

            titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Marks the action handled only when it comes with an Enter key event; editor
                    // actions with no key event return false.
                    return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitleBar() {
        titleHelper.setLeftIcon((getContext().getResources().getDrawable(2131231413)));
        titleHelper.setTitle(getContext().getResources().getString((2131690243)));
        titleHelper.setRightIcon((getContext().getResources().getDrawable(2131231382)));
        titleHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // interceptBack shows the exit dialog and returns false, so finishing is left to
                // the dialog.
                if (interceptBack())
                    finishActivity();
            }
        });
        titleHelper.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The track already holds the latest trimmed title, because afterTextChanged
                // writes it on every edit.
                RoadBookPreviewActivity.start(getContext(), track, resourceAdapter.getSelectedResources());
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Applies the activity's length limit of 40 to the title, copies the trimmed text into the
     * track, then rechecks Next.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        ((BaseNormalActivity) getActivity()).limitEditTextLength(titleEdit, 40);
        track.setRoadBookTitle(titleEdit.getText().toString().trim());

        checkInputValid();
    }

    @Override
    protected void onMapPrepared(GoogleMap map) {
        super.onMapPrepared(map);
    }

    @Override
    protected void initAdapter() {
        try {
            resourceAdapter = new ResourceEditAdapter(getContext());
            resourceAdapter.setOnItemClickListener(this);
            // LinearLayoutManager with only a context lays the items out vertically.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(resourceAdapter);

            if (resourceList != null) {
                resourceAdapter.addItems(resourceList);
            }

            resourceAdapter.setOnSelectionChangeListener(new OnSelectionChangeListener() {
                @Override
                public void onSelectionChanged(int count) {
                    // Each selection change rechecks Next and updates the empty view with the new
                    // selected count.
                    checkInputValid();
                    updateEmptyView(count);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void openPicChooser(TrackBean track) {
        showPhotoPicker();
    }


    /**
     * Copies the trimmed title into the track, saves it with the selected resources inside
     * runAsync's run, and once that completes returns both to the caller with RESULT_OK and
     * finishes.
     */
    public void saveRoadBook() {
        try {
            track.setRoadBookTitle(titleEdit.getText().toString().trim());
            // Final so the callbacks can use it; the same list is both saved and returned.
            final List<ResourceBean> list = resourceAdapter.getSelectedResources();

            runAsync(new AsyncCallback() {
                @Override
                public Object run() {
                    ((RoadBookSaver) presenter).saveTrack(track, list);
                    return true;
                }

                @Override
                public void onComplete(Object o) {
                    QueryResult queryResult = queryByCode("");
                    queryResult.execute();
                    queryResult.setResultCallback(new QueryResult.ResultCallback() {
                        @Override
                        public void onResult() {
                            Intent result = new Intent();
                            // These extras go back to whoever started CreateRoadBookActivity with
                            // request code 100.
                            result.putExtra("trackBean", track);
                            result.putExtra("resourceList", (Serializable) list);

                            getActivity().setResult(Activity.RESULT_OK, result);
                            finishActivity();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // always asks for confirmation; the dialog finishes the activity itself
    public boolean interceptBack() {
        showExitConfirm();

        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // super.onClick runs first so the base page still handles its own clicks; tv_next is the
        // Next button bound in initView.
        if (view.getId() == R.id.tv_next) {
            saveRoadBook();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so results from the track image picker and the phone album
        // are merged the same way.
        if (resultCode == Activity.RESULT_OK) {
            try {
                String imgs = data.getStringExtra("imgs");

                Logger.error("-----------imgs:" + imgs, LogTag.commonType);
                if (TextUtils.isEmpty(imgs)) return;
                List<ResourceBean> list = new ArrayList<>();

                // A single path without the separator becomes one entry; otherwise each
                // @@@-separated part becomes one.
                if (!imgs.contains("@@@")) {
                    list.add(new ResourceBean(imgs, ""));
                } else {
                    String[] imgArray = imgs.split("@@@");
                    for (int i = 0; i < imgArray.length; i++) {
                        list.add(new ResourceBean(imgArray[i], ""));
                    }
                }

                Logger.error("-----------list size:" + list.size(), LogTag.commonType);
                // Both pickers open with the photos already in the list ticked and hand them back
                // with the new ones, so only paths not yet in the list join it.
                List<String> have = Arrays.asList(resourceAdapter.joinedUrls().split("@@@"));
                // Example: with a.jpg already listed, a result of "a.jpg@@@b.jpg" adds only b.jpg,
                // matched on getOriginalUrlLocal.
                list.removeIf(resourceBean -> have.contains(resourceBean.getOriginalUrlLocal()));
                resourceAdapter.addItems(list);
                // Rechecks Next after the new items are added, then updates the empty view with
                // the selected count.
                checkInputValid();

                updateEmptyView(resourceAdapter.getSelectedCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
