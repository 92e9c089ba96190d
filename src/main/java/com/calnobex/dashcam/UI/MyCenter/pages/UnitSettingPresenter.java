/*
 * Lets the user pick a unit from the list LocalePresenter returns for argument 1, and hands the
 * choice back to the calling activity. A tap records the position and posts confirmRunnable 100 ms
 * later. That runnable puts the adapter item at the position into the result Intent under "data",
 * sets RESULT_OK and finishes the activity. onDestroy removes any post still pending.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.adapter.UnitAdapter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.LocalePresenter;
import com.calnobex.dashcam.device.request.DeviceHandle;

import java.util.List;

@SuppressWarnings({"unchecked", "FieldCanBeLocal"})
public class UnitSettingPresenter<T extends BasePresenter> extends BaseView<T> implements OnItemClickListener {
    private RecyclerView recyclerView;
    private UnitAdapter unitAdapter;
    private TextView unitLabel;
    private Handler handler9 = new Handler();
    // Shared between onItemClick and confirmRunnable. Two taps within 100 ms post the runnable
    // twice, and both runs read the latest index.
    private int selectedIndex = 0;

    Runnable confirmRunnable = new Runnable() {
        @Override
        public void run() {
            String locale = unitAdapter.getItem(selectedIndex);
            Intent data = new Intent();
            data.putExtra("data", locale);
            getActivity().setResult(Activity.RESULT_OK, data);
            finishActivity();
        }
    };

    public UnitSettingPresenter(Activity activity, Context context) {
        super(activity, context, false);
    }

    @Override
    public void initData() {
        ((LocalePresenter) presenter).getLocales(1, new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> result) {
                // When is_km is true the selected key is getDefaultTitle(), otherwise
                // getCopyright(). It is set before the data, so the rows created from setData see
                // it.
                String unitKey = ComponentManager.getPreferences(getContext()).getBoolean("is_km") ? AppApplication.getInstance().getDefaultTitle() : AppApplication.getInstance().getCopyright();
                unitAdapter.setSelectedUnit(unitKey);
                unitAdapter.setData(result);
            }
        });
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getString(R.string.my_center_unit_setting));
        titleHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.back_selector));
        recyclerView = (RecyclerView) findTypedView(R.id.recyclerView);
        unitLabel = (TextView) findTypedView(R.id.no_device_hint);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        unitAdapter = new UnitAdapter(getContext());
        recyclerView.setAdapter(unitAdapter);
        unitAdapter.setOnItemClickListener(this);
        // The hint is shown only when the firmware is unsupported. The list stays usable in both
        // cases.
        if (!DeviceHandle.getInstance().isSupportedFirmware()) {
            unitLabel.setVisibility(View.VISIBLE);
        } else {
            unitLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(View view, final int position) {
        selectedIndex = position;
        handler9.postDelayed(confirmRunnable, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending post keeps setResult and finishActivity from running after the page
        // is destroyed.
        if (confirmRunnable != null) handler9.removeCallbacks(confirmRunnable);
    }
}
