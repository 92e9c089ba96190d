/*
 * Lists device options by their numeric index. setOptions builds one label per option whose index
 * is not 0, stores the callback and calls initialize, and initData hands those labels and the
 * initial selection to a StringListAdapter. Because options with index 0 are skipped, onItemClick
 * walks the options again to turn a row back into an index. selectedPosition holds the tapped row
 * until setState confirms it.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.utils.widget.dialog.DialogCallback;
import com.calnobex.dashcam.Bean.Device.DeviceMenuListBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.WifiView;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.device.settings.presenter.RecordStopPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists option durations in minutes. A tap sends a value to RecordStopPresenter, and setState
 * reports the result.
 */
public class MenuOptionsPage<T extends BasePresenter> extends BaseView<T> implements WifiView, OnItemClickListener {
    private RecyclerView recyclerView;
    /**
     * Row last tapped; the adapter highlights it only after setState(true).
     */
    private int selectedPosition;
    /**
     * Initial selection, passed to the adapter unchanged.
     */
    private int selectedIndex;
    private List<String> items;
    private com.calnobex.dashcam.album.adapter.StringListAdapter adapter;
    private List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> options;
    private ObjectListener resultCallback;

    public MenuOptionsPage(Activity context, Context mContext, boolean jyStatusView) {
        super(context, mContext, jyStatusView);
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getResources().getString(R.string.menu_options));
        recyclerView = (RecyclerView) findTypedView(R.id.menu_recycle);
    }

    @Override
    public void initData() {
        adapter = new com.calnobex.dashcam.album.adapter.StringListAdapter(getContext(), items, selectedIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setOptions(List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> Options, int currentIndex, ObjectListener resultCallback) {
        this.options = Options;
        this.resultCallback = resultCallback;
        List<String> items = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            int optionIndex = options.get(i).getIndex();
            if (optionIndex != 0) {
                // Index 30, for example, becomes "30 " followed by the R.string.second text.
                items.add(optionIndex + " " + getContext().getResources().getString(R.string.second));
            }
        }
        this.items = items;
        this.selectedIndex = currentIndex;
        // Runs after items and selectedIndex are set, so initData builds the adapter from them.
        this.initialize();
    }

    @Override
    public void setState(final boolean state) {
        try {
            // Posts to the UI thread, so the adapter and dialog calls run there whichever thread
            // reports the result.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (state) {
                        // The highlight moves only on success; on failure the previous row stays
                        // selected.
                        adapter.setSelectedPosition(selectedPosition);
                        adapter.refresh();
                        queryByCode("").setCallback(new DialogCallback() {
                            @Override
                            public void onDismiss() {
                                getActivity().finish();
                                // The callback gets true only after the dialog is dismissed, and
                                // the activity has already been finished.
                                resultCallback.accept(true);
                            }
                        }).show();
                    } else {
                        // On failure a dialog with no callback is shown, and the page stays open.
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
            selectedPosition = position;
            // The list skips options with index 0, so the row is matched against the shown options
            int Value = 0;
            for (int i = 0, row = 0; i < options.size(); i++) {
                int optionIndex = options.get(i).getIndex();
                // Because of the short-circuit, row counts only options with a non-zero index, so
                // it matches the row numbers setOptions produced.
                if (optionIndex != 0 && row++ == position) {
                    Value = optionIndex;
                    break;
                }
            }
            // For example,
            // with indexes [0, 10, 30], row 1 sends 30. When the stored video resolution equals
            // resultFailCode, the row position itself is sent instead.
            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                Value = position;
            }
            ((RecordStopPresenter) presenter).toggleStopRecord(Value);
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
