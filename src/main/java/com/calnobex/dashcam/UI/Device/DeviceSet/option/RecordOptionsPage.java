/*
 * Shows a list of durations. setOptions turns each code 0 to 3 into the label off, 1, 2 or 4
 * followed by the R.string.minute text, stores the callback and calls initialize; initData then
 * builds a StringListAdapter from the labels and the initial selection. A tap sends the row
 * position to ParkingMonitorPresenter.setParkingMonitor, and setState applies the highlight on
 * success or shows a failure dialog.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.utils.widget.dialog.DialogCallback;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.ParkingView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.settings.presenter.ParkingMonitorPresenter;

import java.util.ArrayList;
import java.util.List;

public class RecordOptionsPage<T extends BasePresenter> extends BaseView<T> implements ParkingView, OnItemClickListener {
    private RecyclerView recyclerView;
    private int selectedPosition;
    private int selectedIndex;
    /**
     * Codes compared with each list element in setOptions; anything outside 0 to 3 adds no row.
     */
    public static int MODE_OFF = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_FOUR = 3;
    private List<String> items;
    private com.calnobex.dashcam.album.adapter.StringListAdapter adapter;
    private ObjectListener resultCallback;

    public RecordOptionsPage(Activity context, Context mContext, boolean jyStatusView) {
        super(context, mContext, jyStatusView);
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getResources().getString(R.string.parking_records));
        recyclerView = (RecyclerView) findTypedView(R.id.parking_record_recycle);
        // The back_button view is made visible and labelled with the R.string.done text; no
        // listener is attached to it here.
        TextView bt = (TextView) findTypedView(R.id.back_button);
        bt.setVisibility(View.VISIBLE);
        bt.setText(R.string.done);
    }

    @Override
    public void initData() {
        adapter = new com.calnobex.dashcam.album.adapter.StringListAdapter(getContext(), items, selectedIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setOptions(List<Integer> options, int currentIndex, ObjectListener resultCallback) {
        this.resultCallback = resultCallback;
        List<String> itemData = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            // Each Integer element is unboxed to compare it with the int code.
            if (options.get(i) == MODE_OFF)
                itemData.add(getContext().getResources().getString(R.string.off));
            else if (options.get(i) == MODE_ONE)
                itemData.add("1 " + getContext().getResources().getString(R.string.minute));
            else if (options.get(i) == MODE_TWO)
                itemData.add("2 " + getContext().getResources().getString(R.string.minute));
            else if (options.get(i) == MODE_FOUR)
                itemData.add("4 " + getContext().getResources().getString(R.string.minute));
        }
        this.items = itemData;
        this.selectedIndex = currentIndex;
        // Called only after items and selectedIndex are set, so initData sees them.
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
                        // The highlight moves to the tapped row only after success.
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
                        // Failure leaves the page open, with a dialog that has no callback.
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
            // The row index is sent: with options [0, 1, 2, 3], tapping "2" sends 2.
            selectedPosition = position;
            ((ParkingMonitorPresenter) presenter).setParkingMonitor(position);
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
