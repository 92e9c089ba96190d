/*
 * Shows a banner's web page. initView sets the layout. initData reads the serialized banner entry
 * passed under "extra_bannerurl" and hands it to a BannerWebView, which becomes this activity's
 * view and is built on the same activity as both activity and context.
 */
package com.calnobex.dashcam.UI.Home;

import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Home.banner.BannerWebView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class WebViewActivity extends BaseNormalActivity {
    @Override
    public void initView() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initData() {
        GetBannerListRespone.DataBean.ListBean listBean = (GetBannerListRespone.DataBean.ListBean) getIntent().getSerializableExtra("extra_bannerurl");
        baseView = new BannerWebView<>(this, this, true, listBean);
    }
}
