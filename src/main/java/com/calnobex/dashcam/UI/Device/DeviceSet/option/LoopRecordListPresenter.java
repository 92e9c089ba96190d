/*
 * A list view for choosing among coded options: setOptions turns integer codes 0 to 3 into labels,
 * stores the listener and starting index, and calls initialize; initView adds a visible hint line,
 * and initData binds the labels to a RecyclerView. Tapping a row records its index and sends it to
 * a RecordSwitchPresenter; setState, given a connected flag, then either moves the highlight and
 * offers a dialog whose confirm closes the screen and passes true to the listener, or shows a
 * dialog with no listener.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.utils.widget.dialog.QueryResult.OnConfirmListener;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.ConnectionView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.adapter.StringListAdapter;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.RecordSwitchPresenter;

import java.util.ArrayList;
import java.util.List;

//参数设置--循环录像选项
public class LoopRecordListPresenter<T extends BasePresenter> extends BaseView<T> implements ConnectionView, OnItemClickListener {

    private RecyclerView recyclerView;
    private StringListAdapter adapter;
    private List<String> options;
    private int position;
    /**
     * Index of the last tapped row, applied to the adapter only by setState(true).
     */
    private int selectedIndex;
    /**
     * Codes as they arrive in dataList; 2 and 3 yield labels starting with 3 and 5, so the code
     * and the number shown differ.
     */
    public static int VALUE_OFF = 0;
    public static int VALUE_1_MIN = 1;
    public static int VALUE_3_MIN = 2;
    public static int VALUE_5_MIN = 3;
    private ObjectListener callback;

    public LoopRecordListPresenter(Activity activity, Context context, boolean debuggable) {
        super(activity, context, debuggable);
    }


    @Override
    public void initView() {
        dialogHelper.setTitle(getContext().getResources().getString(2131689732));

        recyclerView = (RecyclerView) findTypedView(2131297121);

        TextView text = (TextView) findTypedView(2131297401);
        // Made visible explicitly, whatever visibility the layout gives this view.
        text.setVisibility(View.VISIBLE);
        text.setText(2131689733);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListener() {

    }


    @Override
    public void initData() {
        adapter = new StringListAdapter(getContext(), options, position);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setOptions(List<Integer> dataList, int position, ObjectListener callback) {
        this.callback = callback;
        List<String> mOpionts = new ArrayList<String>();

        for (int i = 0; i < dataList.size(); i++) {
            // Each element unboxes for the comparison, so null throws; a code outside 0 to 3 adds
            // no label and later labels move up one index.
            if (dataList.get(i) == VALUE_OFF) {
                mOpionts.add(getContext().getResources().getString(2131689703));
            } else if (dataList.get(i) == VALUE_1_MIN) {
                // A number and a space are prefixed to the same resource string; code 1 gives "1 "
                // plus that string.
                mOpionts.add("1 " + getContext().getResources().getString(2131689696));
            } else if (dataList.get(i) == VALUE_3_MIN) {
                mOpionts.add("3 " + getContext().getResources().getString(2131689696));
            } else if (dataList.get(i) == VALUE_5_MIN) {
                mOpionts.add("5 " + getContext().getResources().getString(2131689696));
            }
        }

        this.options = mOpionts;
        this.position = position;
        // Runs last, once the callback, labels and index are all stored.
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
                        // When not connected this step is skipped and the earlier row stays
                        // highlighted.
                        adapter.setSelectedPosition(selectedIndex);
                        adapter.refresh();
                        queryByCode("").setListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                getActivity().finish();
                                // Called without a null check, so setOptions must have received a
                                // listener.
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
            // Recorded before the request so setState can highlight this row later; the parameter
            // hides the field position.
            selectedIndex = position;
            ((RecordSwitchPresenter) presenter).setRecordSwitch(position);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
