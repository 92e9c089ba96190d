/*
 * A list view for picking between the 50Hz and 60Hz labels: setOptions turns integer codes into
 * labels, stores the listener and starting index and calls initialize, and initData shows the
 * labels in a RecyclerView. A tap stores the row index and asks the presenter to apply it;
 * setState, given a connected flag, then either moves the highlight and shows a dialog whose
 * confirm closes the activity and tells the listener true, or shows a dialog with no listener.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.utils.widget.dialog.QueryResult.OnConfirmListener;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.RecordingView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.adapter.StringListAdapter;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.AutoRecordPresenter;

import java.util.ArrayList;
import java.util.List;

//参数设置--光源频率选项
public class FrequencyPresenter<T extends BasePresenter> extends BaseView<T> implements RecordingView, OnItemClickListener {

    private RecyclerView recyclerView;
    private StringListAdapter adapter;
    private List<String> options;
    private int position;
    /**
     * Row the user last tapped; the adapter moves to it only after setState(true).
     */
    private int selectedIndex;
    public static int VALUE_50HZ = 0;
    public static int VALUE_60HZ = 1;
    private ObjectListener callback;

    public FrequencyPresenter(Activity activity, Context context, boolean debuggable) {
        super(activity, context, debuggable);
    }


    @Override
    public void initView() {
        dialogHelper.setTitle(getContext().getResources().getString(2131689798));

        recyclerView = (RecyclerView) findTypedView(2131297122);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListener() {

    }


    @Override
    public void initData() {
        // Uses the labels and index stored by setOptions; the adapter marks position as the
        // starting row.
        adapter = new StringListAdapter(getContext(), options, position);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setOptions(List<Integer> dataList, int position, ObjectListener callback) {
        this.callback = callback;
        List<String> mOpionts = new ArrayList<String>();

        for (int i = 0; i < dataList.size(); i++) {
            // Elements unbox for the comparison, so a null element throws; codes other than 0 and
            // 1 are dropped, shifting later labels up, e.g. codes [0, 7, 1] give ["50Hz", "60Hz"].
            if (dataList.get(i) == VALUE_50HZ) {
                mOpionts.add("50Hz");
            } else if (dataList.get(i) == VALUE_60HZ) {
                mOpionts.add("60Hz");
            }
        }
        this.options = mOpionts;
        this.position = position;
        initialize();
    }

    @Override
    public void setState(boolean connected) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (connected) {
                        // When not connected this branch is skipped and the old row stays marked.
                        adapter.setSelectedPosition(selectedIndex);
                        adapter.refresh();
                        queryByCode("").setListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                getActivity().finish();
                                // Called without a null check, so setOptions must have been given
                                // a listener.
                                callback.accept(true);
                            }
                        }).show();
                    } else {
                        queryByKey("").setListener(null).show();
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onWifiDisconnected() {
        getActivity().finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            selectedIndex = position;
            ((AutoRecordPresenter) presenter).setAutoRecord(position);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
