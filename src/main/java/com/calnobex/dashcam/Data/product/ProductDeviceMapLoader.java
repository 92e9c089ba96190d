/*
 * For each product, builds the list of known devices whose firmware device number appears in that
 * product's device-list string, and returns the lists keyed by product id. Both lists come from
 * the AppDataManager singleton. One map instance is kept and handed back on every call, so a
 * caller holding an earlier result sees it cleared and refilled by the next call.
 */
package com.calnobex.dashcam.data.product;

import android.content.Context;

import com.android.commonbase.mvp.model.BaseModel;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDeviceMapLoader extends BaseModel {
    private Context context;
    private Map<Integer, List<DeviceInfoBean>> productDeviceMap;

    public ProductDeviceMapLoader(Context context) {
        this.productDeviceMap = new HashMap<>();
        this.context = context;
    }

    public Map<Integer, List<DeviceInfoBean>> loadProductDevices() {
        try {
            // Clearing first means products gone from the product list do not keep stale entries,
            // but it also empties any map a caller got from an earlier call.
            this.productDeviceMap.clear();
            for (ProductBean tmpProduct : AppDataManager.getInstance(this.context).getProductList()) {
                int productId = tmpProduct.getProductId();
                // Upper-casing both this string and each firmware number makes the match
                // case-insensitive, for example "ab12,cd34" becomes "AB12,CD34" and a device
                // number "cd34" matches as "CD34".
                String tmpStr = tmpProduct.getProductDeviceList().toUpperCase();
                // The full device list is fetched again for every product and filtered separately,
                // so one device can land in several products' lists.
                List<DeviceInfoBean> tmpDevices = AppDataManager.getInstance(this.context).getDevieInfoList();
                List<DeviceInfoBean> finalDevices = new ArrayList<>();
                if (tmpDevices != null) {
                    for (DeviceInfoBean tmpDevice : tmpDevices) {
                        // A device is kept only when it, its firmware info and its firmware device
                        // number are all non-null and the number occurs as a plain substring of
                        // the product string, with no split on separators.
                        if (tmpDevice != null && !(tmpDevice.getFWInfoBean() == null || tmpDevice.getFWInfoBean().getFirmDeviceNum() == null || !tmpStr.contains(tmpDevice.getFWInfoBean().getFirmDeviceNum().toUpperCase()))) {
                            finalDevices.add(tmpDevice);
                        }
                    }
                }
                // Products sharing an id overwrite each other, and the last one in list order
                // wins.
                this.productDeviceMap.put(productId, finalDevices);
            }
        } catch (Exception e) {
            // On any exception the map is returned as filled so far, with products after the
            // failing one left out.
            ExceptionLogger.logException(e);
        }
        return this.productDeviceMap;
    }
}
