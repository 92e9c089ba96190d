/*
 * Shows a list of lengths. setLengths turns each code 0 to 3 into the label off, 1, 3 or 5
 * followed by the R.string.second text, stores the callback and calls initialize; initData builds
 * a StringListAdapter from the labels and the initial selection. A tap sends the row position
 * itself to ImageFlipPresenter.toggleImageFlip, and setState confirms the highlight or reports
 * failure.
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
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.FirmwareView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.settings.presenter.ImageFlipPresenter;

import java.util.ArrayList;
import java.util.List;

public class RecordLengthPage<T extends BasePresenter> extends BaseView<T> implements FirmwareView, OnItemClickListener {
    private RecyclerView recyclerView;
    private int selectedPosition;
    private int selectedIndex;
    private List<String> items;
    private com.calnobex.dashcam.album.adapter.StringListAdapter adapter;
    private ObjectListener resultCallback;
    /**
     * Codes that setLengths compares with each list element; a code outside 0 to 3 adds no row.
     */
    public static int MODE_OFF = 0;
    public static int MODE_ONE = 1;
    public static int MODE_THREE = 2;
    public static int MODE_FIVE = 3;

    public RecordLengthPage(Activity context, Context mContext, boolean jyStatusView) {
        super(context, mContext, jyStatusView);
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getResources().getString(R.string.url_title_record_length));
        recyclerView = (RecyclerView) findTypedView(R.id.switch_lengthlist_recycle);
        // The back_button view is made visible and used to show the tip text.
        TextView bt = (TextView) findTypedView(R.id.back_button);
        bt.setVisibility(View.VISIBLE);
        bt.setText(R.string.record_length_tip);
    }

    @Override
    public void initData() {
        adapter = new com.calnobex.dashcam.album.adapter.StringListAdapter(getContext(), items, selectedIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setLengths(List<Integer> lengths, int currentIndex, ObjectListener resultCallback) {
        this.resultCallback = resultCallback;
        List<String> itemData = new ArrayList<>();
        for (int i = 0; i < lengths.size(); i++) {
            // The Integer element is unboxed for the comparison with the int code.
            if (lengths.get(i) == MODE_OFF)
                itemData.add(getContext().getResources().getString(R.string.off));
            else if (lengths.get(i) == MODE_ONE)
                itemData.add("1 " + getContext().getResources().getString(R.string.second));
            else if (lengths.get(i) == MODE_THREE)
                itemData.add("3 " + getContext().getResources().getString(R.string.second));
            else if (lengths.get(i) == MODE_FIVE)
                itemData.add("5 " + getContext().getResources().getString(R.string.second));
        }
        this.items = itemData;
        this.selectedIndex = currentIndex;
        // Called last, so the adapter is built from the finished labels and selection.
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
                                // The callback gets true only after the dialog is dismissed and
                                // the activity is finished.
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
            // The row is sent, not a code: with lengths [0, 1, 2, 3], tapping the "3" row sends 2.
            selectedPosition = position;
            ((ImageFlipPresenter) presenter).toggleImageFlip(position);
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
