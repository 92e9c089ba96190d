/*
 * Drives the home screen's banner, upgrade and device-connection actions. `loadBanners` fetches
 * the banner list, shows it, and re-downloads the image files into the banner directory. It also
 * stores the response as JSON under "banner_server_info". `checkUpgrade` asks `UpdateManager` to
 * sync. `checkConnectedDevice` works out on a pool thread which known product the current Wi-Fi
 * device is, then opens `DeviceConnectActivity` on the UI thread with its name and image. Failures
 * are passed to `ExceptionLogger` rather than thrown. The code uses both the `HomeView` cast and
 * the inherited `view` and `appApplication`.
 */
package com.calnobex.dashcam.presenter.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.request.target.Target;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.JsonUtils;
import com.android.commonbase.Utils.Utils.StorageUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.http.ResultSubscriber;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.UI.Device.DeviceConnectActivity;
import com.calnobex.dashcam.UI.Home.banner.HomeView;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateManager;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.helper.GlideLoader;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.request.VavaApiRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomePresenter<T extends BaseView> extends BasePresenter<T> {
    private HomeView homeView;
    public HomePresenter(T view) {
        super(view);
        // The view must be a `HomeView`, or construction fails with `ClassCastException`.
        homeView = (HomeView) view;
    }

    /**
     * Every file collected under the banner directory is deleted before anything else. A null or
     * empty list therefore leaves the directory empty, and a new list replaces rather than adds to
     * it. A null list from `getList()` throws, and the exception is only logged.
     */
    private void downloadBanners(GetBannerListRespone.DataBean data){
        try {
            String path = AppDirectories.getInstance().getPath();
            List<File> files = new ArrayList<>();
            FileUtils.collectFiles(path, files);
            for(File file : files) {
                file.delete();
            }
            if(data == null || data.getList().size() <= 0) {
                return;
            }
            for(GetBannerListRespone.DataBean.ListBean listBean : data.getList()) {
                String imgUrl = listBean.getBanner();
                // The file name is the URL's text after its last '/': "…/img/a.png" gives "a.png".
                // A URL with no '/' is used whole. Two banners with the same last segment map to
                // one file path.
                String imgName = imgUrl.toString().substring(imgUrl.lastIndexOf("/") + 1);
                String filePath = AppDirectories.getInstance().getPath() + "/" + imgName;
                // Both listener callbacks return `false` and ignore their arguments, so the
                // outcome of each download is not acted on here.
                GlideLoader.downloadImage(homeView.getContext(), imgUrl, filePath, new com.bumptech.glide.request.RequestListener(){

                    @Override
                    public boolean onException(Exception e, Object o, Target target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b1) {
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void checkUpgrade(){
        try {
            // Any exception from the update sync is logged and does not reach the caller.
            UpdateManager.getInstance(homeView.getContext()).syncUpdateRelation();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void loadBanners() {
        try {
            VavaApiRequests.getBannerList2(homeView.getContext()).subscribe(new ResultSubscriber<GetBannerListRespone>(homeView.getActivity(), homeView.getContext(), false) {
                @Override
                public void retry() {
                    loadBanners();
                }

                @Override
                public void onSuccess(GetBannerListRespone response) {
                    // The banner is shown from the response first. A failure while downloading
                    // files or saving the JSON is logged and does not undo the display.
                    homeView.refreshBanner(response, false);
                    downloadBanners(response.getData());
                    try {
                        String data = JsonUtils.toJson(response, 1);
                        // The cached JSON is written only when serialisation produced non-empty
                        // text, so a failed conversion leaves the previous value in place.
                        if (!TextUtils.isEmpty(data)) {
                            appApplication.getComponent().put("banner_server_info", data);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // After the superclass error handling, `refreshBanner(null, true)` tells the
                    // view the fetch failed.
                    homeView.refreshBanner(null, true);
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void checkConnectedDevice(){
        // Nothing happens, and no activity is opened, when the reported available storage is 500
        // or less.
        if (StorageUtils.getAvailableStorageSize() <= 500) {
            return;
        }
        // Wi-Fi lookup, firmware query and product lookup run on a `ThreadPoolManager` thread.
        // Only the activity launch is posted back with `runOnUiThread`.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ProductBean matched = null;
                try {
                    WifiHelper wifiHelper = new WifiHelper(view.getContext());
                    String bssid = wifiHelper.getBssid();
                    String cache_bssid = appApplication.getComponent().get("device_mac");
                    boolean supportedDevice = DeviceHandle.getInstance().isSupportedDevice();

                    // When the BSSID matches the cached "device_mac", the last connected product
                    // is used, and the firmware is queried only if there is none. A different
                    // BSSID (`TextUtils.equals` also treats one null as different) goes straight
                    // to the firmware query. An unsupported device, or an empty BSSID equal to an
                    // empty cache, leaves `matched` null.
                    if (supportedDevice && !TextUtils.isEmpty(bssid) && bssid.equals(cache_bssid)) {
                        matched = AppDataManager.getInstance(view.getContext()).getLastConnectProduct();
                        if (matched == null) {
                            CoDeviceHFWInfoBean deviceHFWInfoBean = DeviceRequest.getFirmwareInfo();
                            if (deviceHFWInfoBean != null && deviceHFWInfoBean.getFirmDeviceNum() != null){
                                List<ProductBean> productBeanList = AppDataManager.getInstance(view.getContext()).getProductList();
                                for(ProductBean tProduct : productBeanList){
                                    // A product matches when its device list, upper-cased,
                                    // contains the firmware device number, and the first match
                                    // wins. For example, "abc-100,abc-200" becomes
                                    // "ABC-100,ABC-200", which contains "ABC-200". The device
                                    // number itself is not upper-cased, so one with lower-case
                                    // letters cannot match.
                                    if(tProduct.getProductDeviceList().toUpperCase().contains(deviceHFWInfoBean.getFirmDeviceNum())){
                                        matched = tProduct;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if(supportedDevice && !TextUtils.equals(bssid, cache_bssid)){
                        CoDeviceHFWInfoBean deviceHFWInfoBean = DeviceRequest.getFirmwareInfo();
                        if (deviceHFWInfoBean != null && deviceHFWInfoBean.getFirmDeviceNum() != null){
                            List<ProductBean> productBeanList = AppDataManager.getInstance(view.getContext()).getProductList();
                            for(ProductBean tProduct : productBeanList){
                                if(tProduct.getProductDeviceList().toUpperCase().contains(deviceHFWInfoBean.getFirmDeviceNum())){
                                    matched = tProduct;
                                    break;
                                }
                            }
                        }
                    }

                    final ProductBean tempMatched = matched;
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String productName = "";
                            int imageId = 0;
                            // `DeviceConnectActivity` is opened even when no product matched, with
                            // an empty name and an image id of 0. If the name lookup throws, the
                            // name stays empty and the image id stays 0.
                            if (tempMatched != null) {
                                try {
                                    // `getProductName` supplies a string resource id, which is
                                    // resolved here against the current context.
                                    productName = view.getContext().getResources().getString(tempMatched.getProductName());
                                    imageId = tempMatched.getProductImage1();
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                            Intent intent = new Intent(view.getContext(), DeviceConnectActivity.class);
                            Bundle bundle = new Bundle();
                            if (productName != null) {
                                bundle.putString("extra_devicetypename_key", productName);
                            } else {
                                bundle.putString("extra_devicetypename_key", "");
                            }
                            bundle.putInt("extra_devicetypeimage_key", imageId);
                            intent.putExtras(bundle);
                            view.getActivity().startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // This catch covers only the work done on the pool thread. An exception inside
                    // the posted UI `Runnable`, other than from the inner name lookup, happens
                    // later and is not caught here.
                    ExceptionLogger.logException(e);
                }
            }
        });
    }
}
