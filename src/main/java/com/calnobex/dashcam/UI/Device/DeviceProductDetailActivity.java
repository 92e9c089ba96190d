/*
 * Activity showing a product introduction page. startProductDetail packs the product, a banner and
 * a local flag into the intent; initPresenter reads them back and has the page load the banner. No
 * presenter is created.
 */
package com.calnobex.dashcam.UI.Device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone.DataBean.ListBean;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.ProductIntroPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.common.log.ExceptionLogger;

public class DeviceProductDetailActivity extends BaseNormalActivity {
    /**
     * Launch failures, such as a context that cannot start the activity, are logged, not thrown.
     */
    public static void startProductDetail(Context context, ProductBean product, ListBean banner, boolean isLocal) {
        try {
            Intent intent = new Intent(context, DeviceProductDetailActivity.class);
            intent.putExtra("extra_product", product);
            intent.putExtra("extra_baner", banner);
            intent.putExtra("extra_local", isLocal);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_product_detail);

    }

    @Override
    public void initPresenter() {

        baseView = new ProductIntroPage(this, this, false);

        ProductBean product = (ProductBean) getIntent().getExtras().getSerializable("extra_product");
        ListBean banner = (ListBean) getIntent().getExtras().getSerializable("extra_baner");
        // The flag defaults to true when absent, and a null banner forces it to true, so only a
        // supplied banner together with false yields isLocal false.
        boolean isLocal = getIntent().getExtras().getBoolean("extra_local", true);
        if (banner == null) {
            isLocal = true;
        }
        ((ProductIntroPage) baseView).loadBanner(product, banner, isLocal);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
