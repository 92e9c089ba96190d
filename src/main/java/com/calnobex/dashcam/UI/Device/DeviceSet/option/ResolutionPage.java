/*
 * Lists the available video resolutions. setResolutions builds one label per entry, stores the
 * callback and calls initialize, and initData passes the labels and selection to a
 * StringListAdapter. A tap on a row other than the initial one sends that entry's index to
 * EmergencyRecordPresenter.toggleEmergencyRecord. On a live-view device with only one resolution,
 * onItemClick calls setState(true) directly instead. setState moves the highlight or reports
 * failure.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.utils.widget.dialog.DialogCallback;
import com.calnobex.dashcam.Bean.Device.DeviceResolutionBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.ParkingView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.device.settings.presenter.EmergencyRecordPresenter;

import java.util.ArrayList;
import java.util.List;

public class ResolutionPage<T extends BasePresenter> extends BaseView<T> implements ParkingView, OnItemClickListener {
    private RecyclerView recyclerView;
    private int selectedPosition;
    private int selectedIndex;
    private List<String> items;
    private com.calnobex.dashcam.album.adapter.StringListAdapter adapter;
    /**
     * Kept so onItemClick can read the index of the tapped entry.
     */
    private List<DeviceResolutionBean.LISTBean.ItemBean> resolutions;
    private ObjectListener resultCallback;

    public ResolutionPage(Activity context, Context mContext, boolean jyStatusView) {
        super(context, mContext, jyStatusView);
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getResources().getString(R.string.resolution_option));
        recyclerView = (RecyclerView) findTypedView(R.id.resolution_recycle);
    }

    @Override
    public void initData() {
        adapter = new com.calnobex.dashcam.album.adapter.StringListAdapter(getContext(), items, selectedIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setResolutions(List<DeviceResolutionBean.LISTBean.ItemBean> resolution, int currentIndex, ObjectListener resultCallback) {
        this.resolutions = resolution;
        this.resultCallback = resultCallback;
        List<String> items = new ArrayList<>();
        for (int i = 0; i < resolutions.size(); i++) {
            // The same check runs for every entry. When the stored resolution equals
            // resultFailCode, each label is the entry's name.
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                items.add(resolutions.get(i).getName());
            } else {
                String size = resolution.get(i).getSize();
                String frameRate = resolution.get(i).getFrameRate() + "";
                // Otherwise size "1920x1080" with frame rate 30 becomes "1920x1080/30fps".
                items.add(size + "/" + frameRate + "fps");
            }

        }
        this.items = items;
        this.selectedIndex = currentIndex;
        // Called once items and selectedIndex are set, so initData uses them.
        this.initialize();
    }

    @Override
    public void setState(final boolean state) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (state) {
                        // The highlight moves only after success, or after the direct
                        // setState(true) in onItemClick.
                        adapter.setSelectedPosition(selectedPosition);
                        adapter.refresh();
                        queryByCode("").setCallback(new DialogCallback() {
                            @Override
                            public void onDismiss() {
                                getActivity().finish();
                                // The callback gets true after the dialog is dismissed and the
                                // activity is finished.
                                resultCallback.accept(true);
                            }
                        }).show();
                    } else {
                        // Failure keeps the page open and shows a dialog with no callback.
                        queryByKey("").setCallback(null).show();
                    }

                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // Compares with the index given to setResolutions, not with the last tap, so tapping
            // the initial row sends nothing.
            if (position == selectedIndex) {// already selected
                return;
            } else {
                selectedPosition = position;
            }
            int Value = resolutions.get(position).getIndex();
            // With one live-view resolution nothing is sent, and the success path runs right away.
            if (DeviceHandle.getInstance().isLiveViewDevice() && resolutions.size() == 1) {
                setState(true);
            } else {
                ((EmergencyRecordPresenter) presenter).toggleEmergencyRecord(Value);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWifiDisconnected() {
        // A lost Wi-Fi link closes the page without calling resultCallback.
        getActivity().finish();
    }
}
