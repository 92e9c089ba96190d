/*
 * A list view mapping six integer codes to string resources: setOptions builds the labels in
 * dataList order, stores the listener and starting index and calls initialize, and initData binds
 * them to a RecyclerView. A tap stores the row index and passes it to a LoopRecordPresenter;
 * setState then applies or discards that choice on the UI thread, and after a connected reply the
 * confirm dialog closes the screen and gives the listener true.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.utils.widget.dialog.QueryResult.OnConfirmListener;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.LockView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.album.adapter.StringListAdapter;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.LoopRecordPresenter;

import java.util.ArrayList;
import java.util.List;

//参数设置--选项列表
public class OptionListPresenter<T extends BasePresenter> extends BaseView<T> implements LockView, OnItemClickListener {

    private RecyclerView recyclerView;
    private StringListAdapter adapter;
    private List<String> options;
    private int position;
    /**
     * Last tapped row; the adapter adopts it only when setState reports connected.
     */
    private int selectedIndex;
    public static int VALUE_0 = 0;
    public static int VALUE_1 = 1;
    public static int VALUE_2 = 2;
    public static int VALUE_3 = 3;
    public static int VALUE_4 = 4;
    public static int VALUE_5 = 5;
    private ObjectListener callback;

    public OptionListPresenter(Activity activity, Context context, boolean debuggable) {
        super(activity, context, debuggable);
    }

    @Override
    public void initView() {
        dialogHelper.setTitle(getContext().getResources().getString(2131689761));

        recyclerView = (RecyclerView) findTypedView(2131297120);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListener() {

    }


    @Override
    public void initData() {
        // position is the starting row the adapter marks as selected.
        adapter = new StringListAdapter(getContext(), options, position);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setOptions(List<Integer> dataList, int position, ObjectListener callback) {
        this.callback = callback;
        List<String> mOpionts = new ArrayList<String>();

        // Output follows dataList order, not the order of the branches, since each code matches
        // one branch; e.g. [2, 0] gives the VALUE_2 label then the VALUE_0 label.
        for (int i = 0; i < dataList.size(); i++) {
            // Unboxing for the comparison means a null element throws; codes below 0 or above 5
            // are skipped, moving later labels up one index.
            if (dataList.get(i) == VALUE_0) {
                mOpionts.add(getContext().getResources().getString(2131689792));
            } else if (dataList.get(i) == VALUE_4) {
                mOpionts.add(getContext().getResources().getString(2131689794));
            } else if (dataList.get(i) == VALUE_3) {
                mOpionts.add(getContext().getResources().getString(2131689793));
            } else if (dataList.get(i) == VALUE_1) {
                mOpionts.add(getContext().getResources().getString(2131689791));
            } else if (dataList.get(i) == VALUE_5) {
                mOpionts.add(getContext().getResources().getString(2131689795));
            } else if (dataList.get(i) == VALUE_2) {
                mOpionts.add(getContext().getResources().getString(2131689796));
            }
        }

        this.options = mOpionts;
        this.position = position;
        // Called once the callback, labels and index are stored.
        initialize();
    }

    @Override
    public void setState(boolean connected) {
        // May be called from any thread; the body runs on the UI thread because it touches the
        // adapter and dialogs.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (connected) {
                        // Selection moves only on a connected reply; otherwise the earlier row
                        // stays marked.
                        adapter.setSelectedPosition(selectedIndex);
                        adapter.refresh();
                        queryByCode("").setListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // finish comes before the listener call; a listener left null by
                                // setOptions would throw here.
                                getActivity().finish();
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
            // Stored ahead of the request so setState can highlight it later; the parameter hides
            // the field position, which keeps the starting index.
            selectedIndex = position;
            ((LoopRecordPresenter) presenter).setLoopRecord(position);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
