/*
 * Lets the user pick an option whose index is 0 to 3, shown as a hide button or display position
 * 2, 3 or 4. setSortOptions lists the options in reverse order, records in indexMap how rows and
 * options pair up, turns currentIndex into a reversed row and calls initialize. onItemClick uses
 * indexMap to find the option behind a row and sends its index to
 * ScreenRotatePresenter.toggleScreenRotate. setState applies or rejects the change.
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
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.SettingsView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.settings.presenter.ScreenRotatePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuSortPage<T extends BasePresenter> extends BaseView<T> implements SettingsView, OnItemClickListener {
    private RecyclerView recyclerView;
    private int selectedPosition;
    private int selectedIndex;
    private List<String> items;
    private List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> options;

    private com.calnobex.dashcam.album.adapter.StringListAdapter adapter;
    private ObjectListener resultCallback;
    /**
     * Filled by setSortOptions; because reversing is symmetric, key i and value size-1-i work for
     * lookups in both directions.
     */
    private Map<Integer, Integer> indexMap;

    public MenuSortPage(Activity context, Context mContext, boolean jyStatusView) {
        super(context, mContext, jyStatusView);
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getResources().getString(R.string.menu_sort));
        recyclerView = (RecyclerView) findTypedView(R.id.sort_recycle);
    }

    @Override
    public void initData() {
        adapter = new com.calnobex.dashcam.album.adapter.StringListAdapter(getContext(), items, selectedIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setSortOptions(List<DeviceMenuListBean.LISTBean.ItemBean.MenuListBean.OptionBean> sortOptions, int currentIndex, ObjectListener resultCallback) {
        indexMap = new HashMap<>();
        this.options = sortOptions;
        this.resultCallback = resultCallback;
        List<String> items = new ArrayList<>();
        // Options are listed in reverse order; indexMap maps list positions back to option positions
        for (int i = options.size() - 1; i >= 0; i--) {
            int index = options.get(i).getIndex();
            // Any index other than 0 to 3 gets an empty label but still takes a row, so rows stay
            // aligned with options.
            items.add(index == 0 ? getContext().getResources().getString(R.string.hide_button) :
                    index == 1 ? getContext().getResources().getString(R.string.display_position_2) :
                            index == 2 ? getContext().getResources().getString(R.string.display_position_3)
                                    : index == 3 ? getContext().getResources().getString(R.string.display_position_4)
                                    : "");
            // With 3 options, option 2 sits at row 0, and indexMap holds 2→0, 1→1 and 0→2.
            indexMap.put(i, options.size() - 1 - i);
        }
        this.items = items;
        // Reverses the position to match the list order: with 4 options, currentIndex 1 gives row
        // 2.
        this.selectedIndex = items.size() - 1 - currentIndex;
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
                        // The tapped row is highlighted only after success.
                        adapter.setSelectedPosition(selectedPosition);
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
                        // On failure the page stays open and shows a dialog with no callback.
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
            // Turns the tapped row into the option position. With 3 options, row 0 gives option 2.
            int index = indexMap.get(position);
            // Sends the option's own index (0 to 3), not its row.
            int Value = options.get(index).getIndex();
            ((ScreenRotatePresenter) presenter).toggleScreenRotate(Value);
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
