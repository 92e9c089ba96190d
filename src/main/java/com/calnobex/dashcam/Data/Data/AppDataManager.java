/*
 * Single access point for the app's local data: one instance wraps a DBAppData store and forwards
 * most calls to it. It adds lookups keyed by the current device's MAC, read under "device_mac"
 * from the application component, or by the user name stored under "userName". It also rebuilds
 * the product table from ResourceConfig and replaces firmware relation rows from a server
 * response. Other methods match the current device to a product and check whether the connected
 * Wi-Fi BSSID belongs to a stored device. Settings readers turn stored flags and strings into
 * display text.
 */
package com.calnobex.dashcam.Data.Data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.AuthInfoBean;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Bean.APP.UpdateRelationBean;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Data.Api.UpdateRelation.UpdateRelationRespone;
import com.calnobex.dashcam.Data.Data.Local.DBAppData;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.resource.config.ResourceConfig;

import java.util.List;
import java.util.Map;

public class AppDataManager {
    private static AppDataManager mInstance;
    private DBAppData mDBAppData;
    private Context mContext;

    private AppDataManager(Context context) {
        mDBAppData = new DBAppData(context);
        this.mContext = context;
    }

    /**
     * The instance is created lazily from the application context, so no Activity is held; after
     * the first call the argument is ignored and the same object is returned.
     */
    public static AppDataManager getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new AppDataManager(c.getApplicationContext());
        }
        return mInstance;
    }

    public void resetAuthTimeInfo() {
        mDBAppData.resetAuthTimeInfo();
    }

    public AuthInfoBean getAuthInfo() {
        DBAppData sqliteManager = new DBAppData(mContext);
        return sqliteManager.getAuthInfo();
    }

    public void insertAuthInfo(AuthInfoBean authInfoBean) {
        mDBAppData.insertAuthInfo(authInfoBean);
    }

    /**
     * Falls back in order: the saved device name, then the device MAC with colons removed (e.g.
     * "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF"), then "" when the device row or its settings are
     * missing; never returns null.
     */
    public String getDeviceName() {
        String deviceName = "";
        DeviceInfoBean deviceInfoBean = getDeviceInfo();
        if (deviceInfoBean != null && deviceInfoBean.getDeviceSetInfoBean() != null) {
            if (!TextUtils.isEmpty(deviceInfoBean.getDeviceSetInfoBean().getDeviceName())) {
                deviceName = deviceInfoBean.getDeviceSetInfoBean().getDeviceName();
            } else {
                deviceName = deviceInfoBean.getMac() != null ? deviceInfoBean.getMac().replace(":", "") : "";
            }
        }
        return deviceName != null ? deviceName : "";
    }

    /**
     * Resolves the current device through the MAC stored under "device_mac".
     */
    public DeviceInfoBean getDeviceInfo() {
        String macAddress = AppApplication.getInstance().getComponent().getString("device_mac");
        return mDBAppData.getDeviceInfo(macAddress);
    }

    public DeviceInfoBean getDevieInfo(String macAddress) {
        return mDBAppData.getDeviceInfo(macAddress);
    }

    public List<DeviceInfoBean> getDevieInfoList() {
        return mDBAppData.getDeviceInfoList();
    }

    public void insertDeviceInfo(DeviceInfoBean deviceInfoBean) {
        mDBAppData.insertDeviceInfo(deviceInfoBean);
    }

    /**
     * Removes the device row together with that device's update info for the given type.
     */
    public void deleteDeviceData(String deviceedId, int deviceType) {
        mDBAppData.deleteDeviceData(deviceedId);
        mDBAppData.deleteUpdateInfo(deviceedId, deviceType);
    }

    public void deleteUpdateRelation() {
        mDBAppData.deleteUpdateRelation();
    }

    /**
     * A null name is rejected before the store is touched; otherwise the row for the current
     * device's MAC is renamed, and the store's result is returned.
     */
    public boolean setDeviceName(String deviceName) {
        if (deviceName == null) {
            return false;
        }

        String macAddress = AppApplication.getInstance().getComponent().getString("device_mac");
        return mDBAppData.updateDeviceName(macAddress, deviceName);
    }

    public void insertRelationInfo(String deviceNum, String firmNum, String version, String hardVersionOut) {
        mDBAppData.insertRelationInfo(deviceNum, firmNum, version, hardVersionOut);
    }


    public List<UpdateRelationBean> getUpdateRelationInfo(String deviceNum, String firmNum, String hardVersionOut) {
        return mDBAppData.getUpdateRelationInfo(deviceNum, firmNum, hardVersionOut);
    }

    /**
     * Stored relations are replaced only when the response has at least one relList entry; a null
     * or empty response keeps the old rows. Each inner record becomes one row tagged with its
     * parent deviceNum, so two entries holding three records and a null list give three rows. Any
     * exception is logged and swallowed, and rows written before it remain.
     */
    public void insertUpdateRelation(UpdateRelationRespone updateRelationRespone) {
        try {
            if (updateRelationRespone != null && updateRelationRespone.getData() != null && updateRelationRespone.getData().getRelList() != null && updateRelationRespone.getData().getRelList().size() > 0) {
                mDBAppData.deleteUpdateRelation();
                for (int i = 0; i < updateRelationRespone.getData().getRelList().size(); i++) {
                    String deviceNum = updateRelationRespone.getData().getRelList().get(i).getDeviceNum();
                    if (updateRelationRespone.getData().getRelList().get(i).getList() == null) {
                        // An entry without a list adds no rows but does not stop the loop.
                        continue;
                    }
                    for (int j = 0; j < updateRelationRespone.getData().getRelList().get(i).getList().size(); j++) {
                        String firmVersionOut = updateRelationRespone.getData().getRelList().get(i).getList().get(j).getFirmVersionOut();
                        String hardVersionOut = updateRelationRespone.getData().getRelList().get(i).getList().get(j).getHardVersionOut();
                        String firmNum = updateRelationRespone.getData().getRelList().get(i).getList().get(j).getFirmNum();
                        insertRelationInfo(deviceNum, firmNum, firmVersionOut, hardVersionOut);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Clears the product table, then inserts one ProductBean for each key of the codes map, taking
     * that key's name, icon, selected icon, Wi-Fi flag and URL from the other ResourceConfig maps.
     */
    public void initProductedList() {
        try {
            Map<Integer, String> codes = ResourceConfig.getInstance().getCodes();
            Map<Integer, Integer> names = ResourceConfig.getInstance().getNameIds();
            Map<Integer, Integer> icons = ResourceConfig.getInstance().getIconIds();
            Map<Integer, Integer> selected_icons = ResourceConfig.getInstance().getSelectedIconIds();
            Map<Integer, Integer> connectWifiFlags = ResourceConfig.getInstance().getFlags();
            Map<Integer, String> urls = ResourceConfig.getInstance().getUrls();

            mDBAppData.deleteAllProducted();

            for (Map.Entry<Integer, String> entry : codes.entrySet()) {
                int productId = entry.getKey();
                // Unboxing to int throws if a map lacks this id; the outer catch logs it, and
                // products not yet inserted are skipped.
                int productName = names.get(productId);
                int productImage = icons.get(productId);
                int productImage1 = selected_icons.get(productId);
                int productImage2 = connectWifiFlags.get(productId);
                String productUrl = urls.get(productId);
                // This device list string is what getLastConnectProduct searches.
                String codeList = entry.getValue();

                ProductBean productBean = new ProductBean();
                productBean.setProductId(productId);
                productBean.setProductName(productName);
                productBean.setProductImage(productImage);
                productBean.setProductImage1(productImage1);
                productBean.setProductImage2(productImage2);
                productBean.setProductDeviceList(codeList);
                productBean.setProductUrl(productUrl);

                mDBAppData.insertProduct(productBean);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    public List<ProductBean> getProductList() {
        return mDBAppData.getProductList();
    }

    public ProductBean getProductById(int productId) {
        return mDBAppData.getProductById(productId);
    }

    /**
     * Returns the first product, in getProductList order, whose device list contains the current
     * device's firmware device number as a case-insensitive substring; for example, "AB12" matches
     * the list "ab11,ab12". Returns null when the device, its firmware info or a match is missing,
     * or on any exception.
     */
    public ProductBean getLastConnectProduct() {
        try {
            String macAddress = AppApplication.getInstance().getComponent().getString("device_mac");
            DeviceInfoBean deviceInfoBean = AppDataManager.getInstance(mContext).getDevieInfo(macAddress);
            List<ProductBean> productBeans = AppDataManager.getInstance(mContext).getProductList();
            if (deviceInfoBean != null && deviceInfoBean.getFWInfoBean() != null && deviceInfoBean.getFWInfoBean().getFirmDeviceNum() != null) {
                for (ProductBean bean : productBeans) {
                    if (bean.getProductDeviceList().toUpperCase().contains(deviceInfoBean.getFWInfoBean().getFirmDeviceNum().toUpperCase())) {
                        return bean;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    public void insertUpdateInfo(UpdateInfoBean updateInfoBean) {
        mDBAppData.insertUpdateInfo(updateInfoBean);
    }

    /**
     * Update info is keyed by the current device's MAC together with the given type.
     */
    public UpdateInfoBean getUpdateInfo(int type) {
        String macAddress = AppApplication.getInstance().getComponent().getString("device_mac");
        Log.e("llcTest0916", "------------ UpdateInfoBean mac:" + macAddress);
        return mDBAppData.getUpdateInfo(macAddress, type);
    }

    public void saveUserInfo(UserInfoBean bean) {
        mDBAppData.insertUserInfo(bean);
    }

    /**
     * The user row is found by the name stored under "userName"; delUserInfo uses the same key.
     */
    public UserInfoBean getUserInfo() {
        String userName = ComponentManager.getInstance(mContext).getString("userName");
        return mDBAppData.getUserInfo(userName);
    }

    public void delUserInfo() {
        String userName = ComponentManager.getInstance(mContext).getString("userName");
        mDBAppData.delUserInfo(userName);
    }

    public boolean isAutomaticBackup() {
        return ComponentManager.getInstance(mContext).getSwitch("automaticBackup");
    }

    public boolean isBootAutomaticalley() {
        return ComponentManager.getInstance(mContext).getSwitch("bootAutomaticalley");
    }

    public boolean isHaveData() {
        return mDBAppData.isHaveData();
    }

    /**
     * True only when the connected BSSID is the MAC of a stored device. An empty BSSID, or the
     * placeholder address Android reports when the real one is hidden, gives false. A stored match
     * also sets the application's video resolution from its device type.
     */
    public boolean isDeviceWifi() {
        try {
            String bssid = new WifiHelper(AppApplication.getInstance()).getBssid();
            if (TextUtils.isEmpty(bssid)) {
                return false;
            }

            if (bssid.equals("02:00:00:00:00:00")) {
                return false;
            }

            // Kept in its own try, so a failure while setting the resolution still lets the MAC
            // check below run.
            try {
                DeviceInfoBean deviceInfoBean = mDBAppData.getDeviceInfo(bssid);
                if (deviceInfoBean != null) {
                    // A device type equal to resultFailCode sets that code as the resolution; any
                    // other type, or missing settings, sets resultOkCode.
                    if (deviceInfoBean != null && deviceInfoBean.getDeviceSetInfoBean() != null && deviceInfoBean.getDeviceSetInfoBean().getDeviceType() == ProtocolCodes.resultFailCode) {
                        AppApplication.getInstance().setVideoResolution(ProtocolCodes.resultFailCode);
                    } else {
                        AppApplication.getInstance().setVideoResolution(ProtocolCodes.resultOkCode);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return mDBAppData.isHaveDeviceMac(bssid);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }

    public String getSettingUnit() {
        if (ComponentManager.getInstance(mContext).getBoolean("is_km")) {
            return AppApplication.getInstance().getDefaultTitle();
        } else {
            return AppApplication.getInstance().getCopyright();
        }
    }

    /**
     * Only a stored "ja" gives the Japanese label; any other value, including the "en" fallback
     * passed here, gives the English one.
     */
    public String getSettingLanguage() {
        String language = ComponentManager.getInstance(mContext).getStringWithDefault("default_language", "en");
        if (language.equals("ja")) {
            return AppApplication.getInstance().getResources().getString(R.string.language_ja);
        } else {
            return AppApplication.getInstance().getResources().getString(R.string.language_en);
        }
    }
}
