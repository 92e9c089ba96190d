/*
 * Shows a mode list built by ModeAdapter. setGridOptions stores the mode, the isAll flag and the
 * callback, then calls initialize, and initData builds the adapter from the mode and flag. A tap
 * sends the row position and the stored flag to RecordModePresenter.setRecordMode. The outcome
 * arrives through setLoading, which on true moves the adapter's selection and finishes the
 * activity after the dialog.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.utils.widget.dialog.DialogCallback;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.view.DeviceTestView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.album.adapter.ModeAdapter;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.settings.presenter.RecordModePresenter;

public class SettingGridPage<T extends BasePresenter> extends BaseView<T> implements DeviceTestView, OnItemClickListener {
    private RecyclerView recyclerView;
    private int selectedPosition;
    /**
     * The isAll value from setGridOptions, passed unchanged to the adapter and with every tap.
     */
    private boolean enabled;
    private int mode;
    private ModeAdapter adapter;
    private ObjectListener resultCallback;

    public SettingGridPage(Activity context, Context mContext, boolean jyStatusView) {
        super(context, mContext, jyStatusView);
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getResources().getString(R.string.grid_settings));
        recyclerView = (RecyclerView) findTypedView(R.id.setting_grid_recycle);
    }

    @Override
    public void initData() {
        adapter = new ModeAdapter(getContext(), mode, enabled);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setGridOptions(int mode, boolean isAll, ObjectListener resultCallback) {
        this.mode = mode;
        this.enabled = isAll;
        this.resultCallback = resultCallback;
        // Runs after all three fields are set, so the adapter is built from the current mode and
        // flag.
        this.initialize();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void setLoading(final boolean state) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (state) {
                        adapter.setSelectedValue(selectedPosition);
                        adapter.refresh();
                        queryByCode("").setCallback(new DialogCallback() {
                            @Override
                            public void onDismiss() {
                                getActivity().finish();
                                // The callback gets true only after the dialog is dismissed.
                                resultCallback.accept(true);
                            }
                        }).show();
                    } else {
                        queryByKey("").setCallback(null).show();
                    }
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // Kept so that setLoading(true) can mark this row once the device confirms.
            selectedPosition = position;
            ((RecordModePresenter) presenter).setRecordMode(position, enabled);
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
