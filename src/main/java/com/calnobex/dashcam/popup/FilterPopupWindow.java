/*
 * Popup for editing album filter settings on a private copy of the caller's AlbumFilterBean. The
 * buttons form radio-style groups: sort (track or time), resource (all, video or photo), status
 * (all or local, shown only for live-view devices) and screen (all, front or rear). Each tap
 * updates its group's buttons and writes the group's states back to the copy. Confirm passes the
 * copy to resultCallback and closes. Reset closes without calling it.
 */
package com.calnobex.dashcam.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.common.log.ExceptionLogger;

public class FilterPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private View contentView;
    private Button allButton;
    private Button sortTimeButton;
    private Button resourceAllButton;
    private Button resourceVideoButton;
    private Button resourcePhotoButton;
    private Button statusAllButton;
    private Button statusLocalButton;
    private LinearLayout statusLayout;
    private Button screenAllButton;
    private Button screenFrontButton;
    private Button screenRearButton;
    private View resetView;
    private View confirmView;
    /**
     * Only ever the new instance built in the constructor, so changes reach the caller only
     * through resultCallback on confirm.
     */
    private AlbumFilterBean filterBean;
    private ObjectListener resultCallback;

    public FilterPopupWindow(Activity context, AlbumFilterBean filter, ObjectListener callback) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_filter, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.pop_animation);
        // The transparent drawable keeps the layout's own look. With setOutsideTouchable and
        // setFocusable, an outside touch can close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        update();
        // A new bean built from the caller's filter. Edits from onClick go to this instance, not
        // to the one passed in.
        filterBean = new AlbumFilterBean(filter);
        resultCallback = callback;

        // Order matters: bindViews fills every button field that bindListeners and
        // bindSelectionState dereference.
        bindViews(contentView);
        bindListeners();
        bindSelectionState();
    }

    /**
     * Copies the bean's flags onto the buttons as they are. allButton is bound to
     * filter_sort_track and carries the sort-track flag. If two flags in one group are true, both
     * buttons start selected until a tap in that group clears one.
     */
    public void bindSelectionState() {
        allButton.setSelected(filterBean.isSortTrackType());
        sortTimeButton.setSelected(filterBean.isSortTimeType());
        resourceAllButton.setSelected(filterBean.isResourceAllType());
        resourceVideoButton.setSelected(filterBean.isResourceVideoType());
        resourcePhotoButton.setSelected(filterBean.isResourcePhotoType());
        statusAllButton.setSelected(filterBean.isStatusAllType());
        statusLocalButton.setSelected(filterBean.isStatusLocalType());
        screenAllButton.setSelected(filterBean.isScreenAllType());
        screenFrontButton.setSelected(filterBean.isScreenFrontType());
        screenRearButton.setSelected(filterBean.isScreenRearType());
    }

    public void bindViews(View contentView) {
        allButton = contentView.findViewById(R.id.filter_sort_track);
        sortTimeButton = contentView.findViewById(R.id.filter_sort_time);
        resourceAllButton = contentView.findViewById(R.id.filter_resource_all);
        resourceVideoButton = contentView.findViewById(R.id.filter_resource_video);
        resourcePhotoButton = contentView.findViewById(R.id.filter_resource_photo);
        statusAllButton = contentView.findViewById(R.id.filter_status_all);
        statusLocalButton = contentView.findViewById(R.id.filter_status_local);
        statusLayout = contentView.findViewById(R.id.filter_layout_status);
        // The status row is hidden for non-live-view devices, but its buttons are still bound,
        // listened to and given state. The copy therefore keeps whatever status flags the caller
        // passed.
        if (DeviceHandle.getInstance().isLiveViewDevice()) {
            statusLayout.setVisibility(View.VISIBLE);
        } else {
            statusLayout.setVisibility(View.GONE);
        }
        screenAllButton = contentView.findViewById(R.id.filter_screen_all);
        screenFrontButton = contentView.findViewById(R.id.filter_screen_front);
        screenRearButton = contentView.findViewById(R.id.filter_screen_rear);
        resetView = contentView.findViewById(R.id.filter_reset);
        confirmView = contentView.findViewById(R.id.filter_confirm);
    }

    public void bindListeners() {
        allButton.setOnClickListener(this);
        sortTimeButton.setOnClickListener(this);
        resourceAllButton.setOnClickListener(this);
        resourceVideoButton.setOnClickListener(this);
        resourcePhotoButton.setOnClickListener(this);
        statusAllButton.setOnClickListener(this);
        statusLocalButton.setOnClickListener(this);
        screenAllButton.setOnClickListener(this);
        screenFrontButton.setOnClickListener(this);
        screenRearButton.setOnClickListener(this);
        resetView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.filter_sort_track:
                    // Each group acts like radio buttons. Tapping an unselected button selects it
                    // and clears its siblings; tapping the selected one changes nothing, so taps
                    // never empty a group.
                    if (!allButton.isSelected()) {
                        allButton.setSelected(true);
                        sortTimeButton.setSelected(false);
                    }
                    // Both flags are rewritten from the buttons rather than set to constants, so
                    // the copy matches the UI even after a tap that changed nothing.
                    filterBean.setSortTrackType(allButton.isSelected());
                    filterBean.setSortTimeType(sortTimeButton.isSelected());
                    break;
                case R.id.filter_sort_time:
                    if (!sortTimeButton.isSelected()) {
                        sortTimeButton.setSelected(true);
                        allButton.setSelected(false);
                    }
                    filterBean.setSortTrackType(allButton.isSelected());
                    filterBean.setSortTimeType(sortTimeButton.isSelected());
                    break;
                case R.id.filter_resource_all:
                    // Example: video is selected and the user taps "all". The buttons become all
                    // true, video false and photo false, and the copy gets (true, false, false).
                    // Tapping "all" again writes the same triple.
                    if (!resourceAllButton.isSelected()) {
                        resourceAllButton.setSelected(true);
                        resourceVideoButton.setSelected(false);
                        resourcePhotoButton.setSelected(false);
                    }
                    filterBean.setResourceAllType(resourceAllButton.isSelected());
                    filterBean.setResourceVideoType(resourceVideoButton.isSelected());
                    filterBean.setResourcePhotoType(resourcePhotoButton.isSelected());
                    break;
                case R.id.filter_resource_video:
                    if (!resourceVideoButton.isSelected()) {
                        resourceAllButton.setSelected(false);
                        resourceVideoButton.setSelected(true);
                        resourcePhotoButton.setSelected(false);
                    }
                    filterBean.setResourceAllType(resourceAllButton.isSelected());
                    filterBean.setResourceVideoType(resourceVideoButton.isSelected());
                    filterBean.setResourcePhotoType(resourcePhotoButton.isSelected());
                    break;
                case R.id.filter_resource_photo:
                    if (!resourcePhotoButton.isSelected()) {
                        resourceAllButton.setSelected(false);
                        resourceVideoButton.setSelected(false);
                        resourcePhotoButton.setSelected(true);
                    }
                    filterBean.setResourceAllType(resourceAllButton.isSelected());
                    filterBean.setResourceVideoType(resourceVideoButton.isSelected());
                    filterBean.setResourcePhotoType(resourcePhotoButton.isSelected());
                    break;
                case R.id.filter_status_all:
                    if (!statusAllButton.isSelected()) {
                        statusAllButton.setSelected(true);
                        statusLocalButton.setSelected(false);
                    }
                    filterBean.setStatusAllType(statusAllButton.isSelected());
                    filterBean.setStatusLocalType(statusLocalButton.isSelected());
                    break;
                case R.id.filter_status_local:
                    if (!statusLocalButton.isSelected()) {
                        statusAllButton.setSelected(false);
                        statusLocalButton.setSelected(true);
                    }
                    filterBean.setStatusAllType(statusAllButton.isSelected());
                    filterBean.setStatusLocalType(statusLocalButton.isSelected());
                    break;
                case R.id.filter_screen_all:
                    // The same three-way pattern as the resource group.
                    if (!screenAllButton.isSelected()) {
                        screenAllButton.setSelected(true);
                        screenFrontButton.setSelected(false);
                        screenRearButton.setSelected(false);

                    }
                    filterBean.setScreenAllType(screenAllButton.isSelected());
                    filterBean.setScreenFrontType(screenFrontButton.isSelected());
                    filterBean.setScreenRearType(screenRearButton.isSelected());
                    break;
                case R.id.filter_screen_front:
                    if (!screenFrontButton.isSelected()) {
                        screenAllButton.setSelected(false);
                        screenFrontButton.setSelected(true);
                        screenRearButton.setSelected(false);

                    }
                    filterBean.setScreenAllType(screenAllButton.isSelected());
                    filterBean.setScreenFrontType(screenFrontButton.isSelected());
                    filterBean.setScreenRearType(screenRearButton.isSelected());
                    break;
                case R.id.filter_screen_rear:
                    if (!screenRearButton.isSelected()) {
                        screenAllButton.setSelected(false);
                        screenFrontButton.setSelected(false);
                        screenRearButton.setSelected(true);

                    }
                    filterBean.setScreenAllType(screenAllButton.isSelected());
                    filterBean.setScreenFrontType(screenFrontButton.isSelected());
                    filterBean.setScreenRearType(screenRearButton.isSelected());
                    break;
                case R.id.filter_reset:
                    // Closes without calling resultCallback, so the edits stay in this copy and
                    // the caller's filter is not changed.
                    dismiss();
                    break;
                case R.id.filter_confirm:
                    resultCallback.accept(filterBean);
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            // Exceptions from any branch are logged and swallowed. If accept throws, including on
            // a null callback, dismiss is skipped and the popup stays open.
            ExceptionLogger.logException(e);
        }
    }
}
