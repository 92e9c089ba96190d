/*
 * Lists the user's saved devices that are not yet extended so one can be picked for the extension
 * flow. initData sets the dialog title and icons and calls loadDevices, which reads the device
 * list from AppDataManager, drops entries whose MAC is in the comma-separated extended-MAC
 * component string (the same key ExtensionFormPresenter appends to on success), moves the
 * connected device to the top, preselects the first entry and toggles between the list and the
 * empty view. A tap moves the selected state to that row; the next-step button opens
 * ExtensionInfoActivity for the selected device and finishes this activity when that flow calls
 * back.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.ExtensionInfoActivity;
import com.calnobex.dashcam.UI.MyCenter.adapter.DeviceAdapter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 选择延保车辆
 */

public class ExtensionDevicePresenter<T extends com.calnobex.dashcam.Utils.Base.BasePresenter>
        extends BaseView<T> implements
        OnItemClickListener{

    private View contentView;
    private View emptyView;
    private RecyclerView recyclerView;
    private View confirmButton;
    private DeviceAdapter adapter;// 适配器
    private List<DeviceInfoBean> deviceList;
    private DeviceInfoBean selectedDevice;// 选中的车辆
    private Context context;
    /**
     * The row view that currently shows the selected state, compared by identity so a repeat tap
     * is ignored.
     */
    private View selectedView;

    public ExtensionDevicePresenter(Activity activity, Context context, boolean hasLoading) {
        super(activity, context, hasLoading);
        this.context=context;
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        // The right close control reaches this branch because initData registers this object as
        // its listener.
        if (i == R.id.btn_back || i == R.id.ll_title_right) {// 关闭
            finishActivity();
        } else if (i == R.id.next_step) {// 下一步
            // selectedDevice stays null only when the filtered list is empty, in which case next
            // step does nothing.
            if (null != selectedDevice) {
                ExtensionInfoActivity.launch(getActivity(), selectedDevice, new ObjectListener() {
                    @Override
                    public void accept(Object object) {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Override
    public void initData() {

        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.ic_home_use_return));
        dialogHelper.setTitle(getContext().getResources().getString(R.string.extension_title));
        dialogHelper.setRightIcon(getContext().getResources().getDrawable(R.drawable.ic_public_close));
        dialogHelper.setRightListener(this);

        loadDevices();
    }

    @Override
    public void initView() {
        contentView = findTypedView(R.id.content_view);
        recyclerView = (RecyclerView) findTypedView(R.id.recycler_View);
        emptyView = findTypedView(R.id.emptyView);
        confirmButton = findTypedView(R.id.next_step);

    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping the already selected row is ignored; otherwise the previous row is cleared
        // before the new one is marked.
        if (selectedView == view) {
            return;
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        view.setSelected(true);
        // position indexes deviceList, the same list object handed to the adapter, so rows and
        // entries line up after the reordering.
        selectedDevice = deviceList.get(position);
        selectedView = view;
    }

    private void loadDevices() {
        try {
            if (null == adapter) {
                // The adapter is built once; later calls only rebind it.
                adapter = new DeviceAdapter(getContext(), getActivity(), recyclerView);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                        LinearLayoutManager.VERTICAL,
                        false));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);

            // This list is edited in place by the removal and reordering loops below.
            deviceList = AppDataManager.getInstance(getContext()).getDevieInfoList();

            // Splitting an empty stored string yields one empty entry, so with nothing stored only
            // a device with an empty MAC would be removed.
            List<String> extendedMacs = Arrays.asList(ComponentManager.getInstance(getContext()).getString(" EXTENSION_MACS").split(","));
            String currentDeviceMac = AppApplication.getInstance().getComponent().getString("device_mac");

            //已经延保的车移除
            for (Iterator<DeviceInfoBean> iterator = deviceList.iterator(); iterator.hasNext(); ) {
                DeviceInfoBean bean = iterator.next();
                if (extendedMacs.contains(bean.getMac())) {
                    iterator.remove();
                }
            }
            //当前车放在前面
            for (Iterator<DeviceInfoBean> iterator = deviceList.iterator(); iterator.hasNext(); ) {
                DeviceInfoBean bean = iterator.next();
                if (TextUtils.equals(bean.getMac(), currentDeviceMac)) {
                    iterator.remove();
                    // Moves the connected device to index 0; the break is required because the
                    // list was changed outside the iterator, and advancing it again would throw
                    // ConcurrentModificationException.
                    deviceList.add(0, bean);
                    break;
                }
            }

            if (deviceList != null && deviceList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                // Preselects the first entry, which is the connected device when it survived the
                // filter.
                selectedDevice = deviceList.get(0);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
            adapter.setDevices(deviceList);
            adapter.refresh();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


}
