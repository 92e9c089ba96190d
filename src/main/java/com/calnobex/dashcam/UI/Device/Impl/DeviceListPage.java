/*
 * Shows products in a two-column grid and returns the tapped one to the calling activity. initView
 * sets the title bar and finds the RecyclerView, and initData attaches a ProductAdapter with this
 * page as its item listener. onItemClick stores the chosen product id, puts the ProductBean in the
 * result intent with code 1001, and closes with a fade exit.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.album.adapter.ProductAdapter;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class DeviceListPage<T extends BasePresenter> extends BaseView<T> implements UiContext, OnItemClickListener {


    private RecyclerView recyclerView;
    private ProductAdapter adapter;


    public DeviceListPage(Activity activity, Context context, boolean isFragment) {
        super(activity, context, isFragment);
    }

    @Override
    public void initData() {

        adapter = new ProductAdapter(getContext());
        // A span count of 2 lays products out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void initView() {

        dialogHelper.setTitle(getContext().getResources().getString(2131689740));
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(2131231417));
        // The back icon closes the page with the same fade exit as a selection, but sets no
        // result.
        dialogHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        recyclerView = (RecyclerView) findTypedView(R.id.device_list_recyclerView);

    }

    /**
     * overridePendingTransition after finish applies no enter animation and the fade as the exit.
     */
    public void finishWithAnimation(){
        finishActivity();
        getActivity().overridePendingTransition(0, R.anim.anim_exit_fade);
    }

    @Override
    public void initListener() {

    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onWifiDisconnected() {

    }

    /**
     * position indexes the adapter's product list. An out-of-range position throws inside the try
     * and is only logged, so the page stays open with no result set.
     */
    @Override
    public void onItemClick(View v, int position) {

        try{
            ProductBean product = adapter.getProducts().get(position);
            // Remembers the choice under last_choose_product before returning it to the caller.
            AppApplication.getInstance().getComponent().putInt("last_choose_product", product.getProductId());
            Intent intent = new Intent();
            intent.putExtra("extra_devicedata_key", product);
            // The result carries code 1001 and the product under extra_devicedata_key.
            getActivity().setResult(1001, intent);
            finishActivity();
            getActivity().overridePendingTransition(0, R.anim.anim_exit_fade);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }
}
