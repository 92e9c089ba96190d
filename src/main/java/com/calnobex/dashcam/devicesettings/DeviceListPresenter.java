/*
 * Backs the device list screen. It works out which product the phone's Wi-Fi is joined to, shows
 * it in the DeviceImpl view, opens the connect page with that product's name and image, and passes
 * update actions to UpdateManager. The product is chosen by comparing the current BSSID with the
 * stored "device_mac" value. A differing BSSID looks up the firmware device number in the product
 * list; otherwise the last connected product is used, and any failed lookup falls back to the last
 * product in the list. Network and storage work runs on ThreadPoolManager threads, and view
 * updates are posted back with runOnUiThread.
 */
package com.calnobex.dashcam.devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceConnectActivity;
import com.calnobex.dashcam.UI.Device.Impl.DeviceImpl;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateManager;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.data.product.ProductDeviceMapLoader;

import java.util.List;
import java.util.Map;

public class DeviceListPresenter<T extends BaseView> extends BasePresenter {

    /**
     * Holds the constructor's view cast to DeviceImpl; every product and device-info refresh is
     * sent to it.
     */
    private DeviceImpl deviceView;
    /**
     * Supplies the map from product id to devices that connectProduct checks before showing a
     * product.
     */
    private ProductDeviceMapLoader deviceListStore;
    /**
     * Stays true until the first onStop schedules autoReconnect, so only that first stop
     * reconnects on its own.
     */
    private boolean firstLoad;

    public DeviceListPresenter(T view) {
        super(view);
        deviceView = (DeviceImpl) view;
        deviceListStore = new ProductDeviceMapLoader(view.getContext());
        firstLoad= true;
    }

    public void openConnectPage() {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WifiHelper helper = new WifiHelper(view.getContext());
                    String bssid = helper.getBssid();
                    String mac = appApplication.getComponent().getString("device_mac");
                    final ProductBean product;
                    boolean check = DeviceHandle.getInstance().isSupportedDevice();

                    // This branch is taken when the device is supported and the BSSID is non-empty
                    // and equal to the stored mac. In that case the stored last product is
                    // preferred, and the firmware is queried only when none is stored.
                    if (check && !TextUtils.isEmpty(bssid) && bssid.equals(mac)) {
                        // 已连接设备
                        ProductBean bean = AppDataManager.getInstance(view.getContext()).getLastConnectProduct();
                        if (bean != null) {
                            product = bean;
                        } else {
                            CoDeviceHFWInfoBean firmwareInfo = DeviceRequest.getFirmwareInfo();

                            ProductBean find = null;
                            if (firmwareInfo != null && firmwareInfo.getFirmDeviceNum() != null) {
                                List<ProductBean> beans = AppDataManager.getInstance(view.getContext()).getProductList();
                                for (ProductBean item : beans) {
                                    // Only the product's device list is uppercased before the
                                    // contains test; the firmware number is used as returned. The
                                    // first product in list order that matches wins. For example,
                                    // a list "a1,b2" becomes "A1,B2" and matches the number "B2".
                                    if (item.getProductDeviceList().toUpperCase().contains(firmwareInfo.getFirmDeviceNum())) {
                                        find = item;
                                        break;
                                    }
                                }
                            }

                            product = find;
                        }
                    } else if (check && !TextUtils.equals(bssid, mac)) {
                        // 新设备
                        CoDeviceHFWInfoBean firmwareInfo = DeviceRequest.getFirmwareInfo();
                        // This is the new-device branch. It is reached when the device is
                        // supported but the BSSID differs from the stored mac, including an empty
                        // BSSID against a non-empty stored value. It uses the same firmware lookup
                        // as above but never uses the stored last product.
                        ProductBean find = null;
                        if (firmwareInfo != null && firmwareInfo.getFirmDeviceNum() != null) {
                            List<ProductBean> beans = AppDataManager.getInstance(view.getContext()).getProductList();
                            for (ProductBean item : beans) {
                                if (item.getProductDeviceList().toUpperCase().contains(firmwareInfo.getFirmDeviceNum())) {
                                    find = item;
                                    break;
                                }
                            }
                        }
                        product = find;
                    } else {
                        // This branch covers an unsupported device, or an empty BSSID that equals
                        // the stored value. The connect page still opens, just without a product.
                        product = null;
                    }

                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String name = "";
                            int image = 0;
                            // With no product, or if the resource lookup throws, the extras keep
                            // their defaults of an empty name and image 0.
                            try {
                                if (product != null) {
                                    name = view.getContext().getResources().getString(product.getProductName());
                                    image = product.getProductImage1();
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }

                            // DeviceConnectActivity reads the name and image under these two
                            // bundle keys.
                            Intent intent = new Intent(view.getContext(), DeviceConnectActivity.class);
                            Bundle bundle = new Bundle();
                            if (name != null) {
                                bundle.putString("extra_devicetypename_key", name);
                            } else {
                                bundle.putString("extra_devicetypename_key", "");
                            }
                            bundle.putInt("extra_devicetypeimage_key", image);
                            intent.putExtras(bundle);
                            view.getActivity().startActivity(intent);
                        }
                    });
                }  catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }


    public void loadDeviceInfo() {
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // last connect device
                    ProductBean lastDevicePorduct = AppDataManager.getInstance(view.getContext()).getLastConnectProduct();

                    // 检查设备是不是可用
                    boolean check = DeviceHandle.getInstance().isSupportedDevice();
                    // Runs on this same pool thread before the UI post below, so showDeviceInfo
                    // sees whatever reconnectDevice has already pushed to the view.
                    reconnectDevice(lastDevicePorduct, check);

                    deviceView.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceInfoBean deviceInfo = AppDataManager.getInstance(view.getContext()).getDeviceInfo();
                            deviceView.showDeviceInfo(deviceInfo);
                        }
                    });
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void reconnectDevice(ProductBean lastDevicePorduct, boolean result) {
        try {
            WifiHelper helper = new WifiHelper(deviceView.getContext());
            String bssid = helper.getBssid();
            String mac = appApplication.getComponent().getString("device_mac");
            // Unlike openConnectPage, an empty BSSID here falls to the else branch and reuses the
            // last product. Only a supported device with a non-empty, differing BSSID counts as a
            // new device.
            if (result && !TextUtils.isEmpty(bssid) && !bssid.equals(mac)) {
                // 已连新设备
                CoDeviceHFWInfoBean firmwareInfo = DeviceRequest.getFirmwareInfo();
                boolean find = false;
                if (firmwareInfo != null && firmwareInfo.getFirmDeviceNum() != null) {
                    List<ProductBean> beans = AppDataManager.getInstance(view.getContext()).getProductList();
                    for (ProductBean item : beans) {
                        if (item.getProductDeviceList().toUpperCase().contains(firmwareInfo.getFirmDeviceNum())) {
                            find = true;
                            // A new device is shown with an empty name, because no stored name
                            // belongs to it yet.
                            connectProduct(item, "");
                            break;
                        }
                    }
                }
                if (!find) {
                    connectFallbackProduct();
                }
            } else {
                // The last product may be null here; connectProduct then substitutes the first
                // product in the list.
                connectProduct(lastDevicePorduct, AppDataManager.getInstance(view.getContext()).getDeviceName());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void connectProduct(ProductBean product, String deviceName) {
        try {
            // The map is loaded again on every call. A product is shown only if its id is a key in
            // the map; otherwise connectFallbackProduct is used.
            Map<Integer, List<DeviceInfoBean>> deviceMap = deviceListStore.loadProductDevices();
            if (product != null) {
                if (deviceMap.containsKey(product.getProductId())) {
                    deviceView.refreshProductInfo(product, deviceName);
                } else {
                    connectFallbackProduct();
                }
            } else {
                List<ProductBean> beans = AppDataManager.getInstance(view.getContext()).getProductList();
                // An empty product list looks up key 0 instead of a real product id.
                if (deviceMap.containsKey(beans.size() > 0 ? beans.get(0).getProductId() : 0)) {
                    deviceView.refreshProductInfo(beans.get(0), deviceName);
                } else {
                    connectFallbackProduct();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void connectFallbackProduct() {
        try {
            List<ProductBean> widgetBeans = AppDataManager.getInstance(view.getContext()).getProductList();
            if (widgetBeans != null && widgetBeans.size() > 0) {
                // Shows the last product in the list with an empty name; for example, a list of 3
                // uses index 2. A null or empty list leaves the view unchanged.
                deviceView.refreshProductInfo(widgetBeans.get(widgetBeans.size() -1), "");
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void autoReconnect() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // last connect product
                ProductBean lastConnectProduct = AppDataManager.getInstance(view.getContext()).getLastConnectProduct();
                // Passing true skips the isSupportedDevice check, so any non-empty, differing
                // BSSID triggers the firmware lookup.
                reconnectDevice(lastConnectProduct, true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The Wi-Fi-ready flag is read and cleared on the UI thread, so each setting
                    // of the flag produces only one device-info refresh.
                    deviceView.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean ready = AppApplication.getInstance().getWifiReady();
                            if (ready) {
                                DeviceInfoBean deviceInfo = AppDataManager.getInstance(view.getContext())
                                        .getDeviceInfo();
                                deviceView.showDeviceInfo(deviceInfo);

                                AppApplication.getInstance().setWifiReady(false);
                            }
                        }
                    });

                    // autoReconnect only queues another pool task, so this task does not wait for
                    // the reconnect to finish.
                    if (firstLoad) {
                        autoReconnect();
                        firstLoad = false;
                    }
                }
            });
        }catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // 检查升级
    public void checkFirmware() {
        try {
            // Calls UpdateManager.checkAppUpdate; any exception is logged and not rethrown.
            UpdateManager.getInstance(deviceView.getContext()).checkAppUpdate();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void downloadFirmware() {
        try {
            // Calls UpdateManager.checkFirmwareUpdate; any exception is logged and not rethrown.
            UpdateManager.getInstance(deviceView.getContext()).checkFirmwareUpdate();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    public void installFirmware() {
        try {
            // Calls UpdateManager.syncUpdateRelation; any exception is logged and not rethrown.
            UpdateManager.getInstance(deviceView.getContext()).syncUpdateRelation();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
