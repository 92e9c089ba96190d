/*
 * Maps app beans to and from the local tables AuthInfo, UserInfo, DeviceInfo, ProductType,
 * UpdateInfo and UpdateRelation, all through one DBUtil helper created in the constructor. Most
 * writers follow one pattern: they build a selection with ? placeholders, ask judgeData whether a
 * matching row exists, and then either insert a row stamped with createTime or update the existing
 * one. Several insert methods hand the update case to a matching update method. Readers query
 * through sqlQuery, copy columns into beans by column name, and close the cursor with closeCursor.
 * Most methods catch exceptions, log them through ExceptionLogger, and fall back to null, false,
 * true, an empty list or no write at all.
 */
package com.calnobex.dashcam.Data.Data.Local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.calnobex.dashcam.helper.DateUtils;
import com.android.commonbase.http.RetrofitHelper;
import com.android.commonbase.utils.component.ComponentManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnobex.dashcam.Bean.APP.AuthInfoBean;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.DeviceSetInfoBean;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Bean.APP.UpdateRelationBean;
import com.calnobex.dashcam.Bean.APP.UserInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Data.Api.UpdateRelation.UpdateRelationRespone;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Utils.DB.DBUtil;
import com.calnobex.dashcam.config.AppConfig;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe db数据
 */

public class DBAppData {

    /**
     * Held for the ComponentManager lookup in resetAuthTimeInfo. It is also handed to DBUtil when
     * the object is built.
     */
    private Context mContext;
    /**
     * The one helper through which every query, insert, update, delete and existence check in this
     * class runs. It is assigned only in the constructor, so every method relies on construction
     * having completed.
     */
    private DBUtil mDBUtil;


    public DBAppData(Context context) {
        this.mContext = context;
        // Builds the helper from the caller's context plus fixed arguments. Every table below is
        // reached through this single instance, so all methods of one DBAppData share it.
        mDBUtil = new DBUtil(mContext, "", 1003);
    }
    /**
     * 修改授权信息
     * @param authInfoBean
     */
    private void updateAuthInfo(AuthInfoBean authInfoBean) {
        // A null bean writes nothing and raises no error, so callers cannot tell this case from a
        // successful update.
        if (authInfoBean == null) {
            return;
        }
        try {
            // The host is overwritten with the current default base URL before anything is
            // written. The stored host therefore reflects the Retrofit setting at save time, not
            // whatever the caller put in the bean.
            authInfoBean.setHost(RetrofitHelper.getDefaultBaseUrl());
            // AuthInfo is handled as a single row addressed by id "1". Every read and write of
            // that table in this class uses this same selection and argument.
            String[] equalsValues = {"1"};
            String selection = "id=?";
            boolean isJudge = mDBUtil.judgeData("AuthInfo", selection, equalsValues);
            // This method only changes an existing row. When no row has id 1 nothing is written,
            // and insertAuthInfo is the path that creates the row and then routes here on later
            // calls.
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("host", authInfoBean.getHost());
                contentValues.put("authAccessToken", authInfoBean.getAuthAccessToken());
                contentValues.put("authExpiresIn", authInfoBean.getAuthExpiresIn());
                contentValues.put("authStartTime", authInfoBean.getAuthStartTime());
                // createTime is not in the values, so an update keeps the time stamped by the
                // first insert.
                mDBUtil.sqlUpdate("AuthInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 修改用户信息
     *
     * @param userInfoBean
     */
    private void updateUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return;
        }
        try {
            userInfoBean.setHost(RetrofitHelper.getDefaultBaseUrl());
            // Rows are keyed by userAccount. The account is also written back into the same row,
            // so it stays as the key.
            String[] equalsValues = {userInfoBean.getUserAccount()};
            String selection = "userAccount=?";
            boolean isJudge = mDBUtil.judgeData("UserInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("userAccount", userInfoBean.getUserAccount());
                // The password column is written exactly as the bean holds it, and getUserInfo
                // hands that same value back later.
                contentValues.put("userPwd", userInfoBean.getUserPwd());
                contentValues.put("userFirstName", userInfoBean.getUserFirstName());
                contentValues.put("userLastName", userInfoBean.getUserLastName());
                // Bean fields map to columns with different names: getUserMail fills userEmail and
                // getUserMPhone fills userPhone. getUserInfo reads them back the reverse way.
                contentValues.put("userEmail", userInfoBean.getUserMail());
                contentValues.put("userPhone", userInfoBean.getUserMPhone());
                contentValues.put("host", userInfoBean.getHost());
                contentValues.put("accessToken", userInfoBean.getAccessToken());
                // expiresIn and startTime are stored as numbers and read back with getLong.
                // resetAuthTimeInfo and updateUserTimeInfo set startTime to 0.
                contentValues.put("expiresIn", userInfoBean.getExpiresIn());
                contentValues.put("startTime", userInfoBean.getStartTime());
                mDBUtil.sqlUpdate("UserInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 删除用户信息
     *
     * @param userAccount
     */
    public void delUserInfo(String userAccount) {
        // A null account returns at once, before any selection is built.
        if (userAccount == null) {
            return;
        }
        try {
            String[] equalsValues = {userAccount};
            String selection = "userAccount=?";
            // Every UserInfo row carrying this account is removed, so duplicates with the same
            // account all go in one call.
            mDBUtil.sqlDelete("UserInfo", selection, equalsValues);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 删除所有的产品信息
     */
    public void deleteAllProducted() {
        // A null selection with null arguments applies no filter, so all ProductType rows are
        // removed. There is no catch here, so a failure from the helper reaches the caller.
        mDBUtil.sqlDelete("ProductType", null, null);
    }

    /**
     * @param macStr
     * @describe 删除摄像头数据
     */
    public void deleteDeviceData(String macStr) {
        try {
            // Only the DeviceInfo row for this mac is removed. UpdateInfo rows for the same mac
            // remain until deleteUpdateInfo is called for each update type.
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            mDBUtil.sqlDelete("DeviceInfo", selection, equalsValues);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @param macStr
     * @param type
     * @describe 删除更新信息
     */
    public void deleteUpdateInfo(String macStr, int type) {
        try {
            // updateType is matched as decimal text, so type 2 binds as "2". getUpdateInfo and
            // insertUpdateInfo build the same two-value key in the same order: mac first, then
            // type.
            String[] equalsValues = new String[]{macStr, type + ""};
            String selection = "mac=? and updateType=?";
            mDBUtil.sqlDelete("UpdateInfo", selection, equalsValues);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @describe 删除设备号对应关系
     */
    public void deleteUpdateRelation() {
        // Clears the whole relation table that insertRelationInfo appends to and isHaveData
        // checks. Like deleteAllProducted, it has no catch, so errors propagate to the caller.
        mDBUtil.sqlDelete("UpdateRelation", null, null);
    }

    /**
     * 获取授权信息
     *
     * @return
     */
    public AuthInfoBean getAuthInfo() {
        try {
            AuthInfoBean authInfoBean = null;
            String[] equalsValues = {"1"};
            String selection = "id=?";
            // Passing null columns selects every column. Values are then found by name with
            // getColumnIndex, so the column order in the table does not matter.
            Cursor cursor = mDBUtil.sqlQuery("AuthInfo", null, selection, equalsValues, null, null, null, null);
            // Only the first matching row is read. With no row the method returns null, which is
            // also what it returns after any exception.
            if (cursor != null && cursor.moveToNext()) {
                authInfoBean = new AuthInfoBean();
                int hostNum = cursor.getColumnIndex("host");
                int authAccessTokenNum = cursor.getColumnIndex("authAccessToken");
                int authExpiresInNum = cursor.getColumnIndex("authExpiresIn");
                int authStartTimeNum = cursor.getColumnIndex("authStartTime");
                String host = cursor.getString(hostNum);
                String authAccessToken = cursor.getString(authAccessTokenNum);
                // Expiry and start time are read as longs, matching the numbers written by
                // insertAuthInfo and updateAuthInfo.
                long authExpiresIn = cursor.getLong(authExpiresInNum);
                long authStartTime = cursor.getLong(authStartTimeNum);
                authInfoBean.setHost(host);
                authInfoBean.setAuthAccessToken(authAccessToken);
                authInfoBean.setAuthExpiresIn(authExpiresIn);
                authInfoBean.setAuthStartTime(authStartTime);
            }
            // The cursor is closed on the normal path before returning. Passing a null cursor here
            // is expected, since the null check above allows one.
            mDBUtil.closeCursor(cursor);
            return authInfoBean;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 获取单个摄像头信息
     *
     * @param macStr
     * @return
     */
    public DeviceInfoBean getDeviceInfo(String macStr) {
        try {
            String[] equalsValues = new String[]{macStr};
            String selection = "mac=?";
            // Row decoding is left to handDeviceInfo, so this method and getDeviceInfoList build
            // their beans the same way.
            Cursor cursor = mDBUtil.sqlQuery("DeviceInfo", null, selection, equalsValues, null, null, null, null);
            DeviceInfoBean deviceInfoBean = null;
            if (cursor != null) {
                // the last matching row wins
                while (cursor.moveToNext()) {
                    deviceInfoBean = handDeviceInfo(cursor);
                }
            }
            mDBUtil.closeCursor(cursor);
            // Null when no row matches the mac or the query gives no cursor, so callers must
            // null-check before use.
            return deviceInfoBean;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 获取摄像头信息
     *
     * @return
     */
    public List<DeviceInfoBean> getDeviceInfoList() {
        try {
            List<DeviceInfoBean> deviceInfoList = new ArrayList<DeviceInfoBean>();
            // createTime is stored as yyyy-MM-dd HH:mm:ss text, whose fixed-width, zero-padded
            // fields make text order match time order. Sorting it descending therefore lists the
            // most recently inserted devices first.
            Cursor cursor = mDBUtil.sqlQuery("DeviceInfo", null, null, null, null, null, "createTime desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    deviceInfoList.add(handDeviceInfo(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            // An empty table gives an empty list, while an exception gives null, so callers must
            // handle both.
            return deviceInfoList;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * Returns each stored device mac with its colons stripped, in the order the query returns
     * rows. If an exception occurs midway, the macs gathered so far are still returned rather than
     * null.
     */
    public List<String> getMacList() {
        List<String> macList = new ArrayList<String>();
        try {
            Cursor cursor = mDBUtil.sqlQuery("DeviceInfo", null, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int macNum = cursor.getColumnIndex("mac");
                    // The colons are removed so the values come back as bare hex text:
                    // "AA:BB:CC:00:11:22" becomes "AABBCC001122". The column index is looked up
                    // again for every row, which gives the same index each time.
                    String mac = cursor.getString(macNum).replace(":", "");
                    macList.add(mac);
                }
            }
            mDBUtil.closeCursor(cursor);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return macList;
    }

    /**
     * @param productType
     * @return
     * @describe 获取产品类型
     */
    public ProductBean getProductById(int productType) {
        List<ProductBean> productBeanList = new ArrayList<ProductBean>();
        ProductBean productBean = null;
        String selection = "productId =? ";
        String[] selectionArgs = new String[]{productType + ""};
        try {
            // Rows with this id are sorted by productId descending, and the loop breaks after the
            // first one, so at most one bean is built. With no match, productBean stays null.
            Cursor cursor = mDBUtil.sqlQuery("ProductType", null, selection, selectionArgs, null, null, "productId desc ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    productBean = new ProductBean();
                    int productIdNum = cursor.getColumnIndex("productId");
                    int productNameNum = cursor.getColumnIndex("productName");
                    int productImageNum = cursor.getColumnIndex("productImage");
                    int productImage1Num = cursor.getColumnIndex("productImage1");
                    int productImage2Num = cursor.getColumnIndex("productImage2");
                    int productDeviceListNum = cursor.getColumnIndex("productDeviceList");
                    int productUrlNum = cursor.getColumnIndex("productUrl");
                    int productId = cursor.getInt(productIdNum);
                    // productName and the three image columns are read as ints, the same way
                    // getProductList reads them. productDeviceList and productUrl are read as
                    // text.
                    int productName = cursor.getInt(productNameNum);
                    int productImage = cursor.getInt(productImageNum);
                    int productImage1 = cursor.getInt(productImage1Num);
                    int productImage2 = cursor.getInt(productImage2Num);
                    String productDeviceList = cursor.getString(productDeviceListNum);
                    String productUrl = cursor.getString(productUrlNum);
                    productBean.setProductId(productId);
                    productBean.setProductName(productName);
                    productBean.setProductImage(productImage);
                    productBean.setProductImage1(productImage1);
                    productBean.setProductImage2(productImage2);
                    productBean.setProductDeviceList(productDeviceList);
                    productBean.setProductUrl(productUrl);
                    productBeanList.add(productBean);
                    break;
                }
            }
            mDBUtil.closeCursor(cursor);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Returns the first matching bean or null. An exception after the bean was filled still
        // returns that bean, because the return comes after the catch.
        return productBean;
    }

    /**
     * 获取产品类型列表
     *
     * @return
     */
    public List<ProductBean> getProductList() {
        List<ProductBean> productBeanList = new ArrayList<ProductBean>();
        try {
            // Reads every product, highest productId first. An empty table or a failure both give
            // an empty list, never null.
            Cursor cursor = mDBUtil.sqlQuery("ProductType", null, null, null, null, null, "productId desc ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ProductBean productBean = new ProductBean();
                    int productIdNum = cursor.getColumnIndex("productId");
                    int productNameNum = cursor.getColumnIndex("productName");
                    int productImageNum = cursor.getColumnIndex("productImage");
                    int productImage1Num = cursor.getColumnIndex("productImage1");
                    int productImage2Num = cursor.getColumnIndex("productImage2");
                    int productDeviceListNum = cursor.getColumnIndex("productDeviceList");
                    int productUrlNum = cursor.getColumnIndex("productUrl");
                    int productId = cursor.getInt(productIdNum);
                    int productName = cursor.getInt(productNameNum);
                    int productImage = cursor.getInt(productImageNum);
                    int productImage1 = cursor.getInt(productImage1Num);
                    int productImage2 = cursor.getInt(productImage2Num);
                    String productDeviceList = cursor.getString(productDeviceListNum);
                    String productUrl = cursor.getString(productUrlNum);
                    productBean.setProductId(productId);
                    productBean.setProductName(productName);
                    productBean.setProductImage(productImage);
                    productBean.setProductImage1(productImage1);
                    productBean.setProductImage2(productImage2);
                    productBean.setProductDeviceList(productDeviceList);
                    productBean.setProductUrl(productUrl);
                    productBeanList.add(productBean);
                }
            }
            mDBUtil.closeCursor(cursor);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return productBeanList;
    }

    /**
     * 获取更新信息
     *
     * @param macStr
     * @param type
     * @return
     */
    public UpdateInfoBean getUpdateInfo(String macStr, int type) {
        try {
            Log.e("llcTest0916","------------getUpdateInfo selection:"+"mac=? and updateType=?");
            // The key is the mac plus the update type as text; for example, mac "AABB" with type 1
            // binds as "AABB" and "1".
            String[] equalsValues = new String[]{macStr, type + ""};
            String selection = "mac=? and updateType=?";
            Cursor cursor = mDBUtil.sqlQuery("UpdateInfo", null, selection, equalsValues, null, null, null, null);
            UpdateInfoBean updateInfoBean = null;
            // Only the first matching row is used. insertUpdateInfo keeps a single row per mac and
            // type by updating when a match exists.
            if (cursor != null && cursor.moveToNext()) {
                updateInfoBean = new UpdateInfoBean();
                Log.e("llcTest0916","------------getUpdateInfo updateInfoBean:"+updateInfoBean.toString());
                int macNum = cursor.getColumnIndex("mac");
                int updateTypeNum = cursor.getColumnIndex("updateType");
                int versionOutNum = cursor.getColumnIndex("versionOut");
                int updateLoopNum = cursor.getColumnIndex("updateLoop");
                int filePathRemoteNum = cursor.getColumnIndex("filePathRemote");
                int filePathLocalNum = cursor.getColumnIndex("filePathLocal");
                int remarkNum = cursor.getColumnIndex("remark");
                int md5Num = cursor.getColumnIndex("md5");
                String mac = cursor.getString(macNum);
                int updateType = cursor.getInt(updateTypeNum);
                String versionOut = cursor.getString(versionOutNum);
                String updateLoop = cursor.getString(updateLoopNum);
                String filePathRemote = cursor.getString(filePathRemoteNum);
                String filePathLocal = cursor.getString(filePathLocalNum);
                String remark = cursor.getString(remarkNum);
                String md5 = cursor.getString(md5Num);
                // A missing md5 becomes an empty string so the lowercasing below never runs on
                // null. A stored value such as "AB12" comes back as "ab12", so the bean's md5 is
                // lowercase whatever case was written.
                if (md5 == null) {
                    md5 = "";
                }
                updateInfoBean.setMac(mac);
                updateInfoBean.setUpdateType(updateType);
                updateInfoBean.setVersionOut(versionOut);
                updateInfoBean.setUpdateLoop(updateLoop);
                updateInfoBean.setFilePathRemote(filePathRemote);
                updateInfoBean.setFilePathLocal(filePathLocal);
                updateInfoBean.setRemark(remark);
                updateInfoBean.setMd5(md5.toLowerCase());
            }
            mDBUtil.closeCursor(cursor);
            // Null when no row matches. The caller then has no stored update for that mac and
            // type.
            return updateInfoBean;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 获取设备号对应的版本关系
     *
     * @param deviceNum
     * @param cameraEditName
     * @param firmwareVersion
     * @return
     */
    public List<UpdateRelationBean> getUpdateRelationInfo(String deviceNum, String cameraEditName, String firmwareVersion) {
        List<UpdateRelationBean> updateRelationBeanList = null;
        try {
            // The relation data in AppConfig.firmwareVersionJson is parsed with Gson only to
            // choose the filter. The rows returned still come from the UpdateRelation table.
            UpdateRelationRespone response = new Gson().fromJson(AppConfig.firmwareVersionJson, new TypeToken<UpdateRelationRespone>() {
            }.getType());
            String selection = "";
            String[] equalsValues = {};
            // filter by firmNum as well when the relation data carries one
            if (response != null
                    && response.getData() != null
                    && response.getData().getRelList() != null
                    && response.getData().getRelList().size() != 0
                    && response.getData().getRelList().get(0).getList().size() != 0
                    && response.getData().getRelList().get(0).getList().get(0).getFirmNum() != null) {
                // In this branch the firmNum placeholder binds cameraEditName, so a row must match
                // both the device number and that name.
                selection = "deviceNum =? and firmNum =? ";
                equalsValues = new String[]{deviceNum, cameraEditName};
            } else {
                // When the config carries no firmNum, every row for the device matches, whatever
                // its firmNum.
                selection = "deviceNum =? ";
                equalsValues = new String[]{deviceNum};
            }
            // Rows come back ordered by firmVersionOut descending, so the first entry holds the
            // highest stored version by the database's comparison of those values.
            String sortOrder = "firmVersionOut desc";
            Cursor cursor = mDBUtil.sqlQuery("UpdateRelation", null, selection, equalsValues, null, null, sortOrder, null);
            if (cursor != null) {
                // The list exists only once a cursor is returned. The result is null if no cursor
                // came back or an exception happened earlier, empty when no rows match, and partly
                // filled if an exception happens during the loop.
                updateRelationBeanList = new ArrayList<UpdateRelationBean>();
                while (cursor.moveToNext()) {
                    UpdateRelationBean updateRelationBean = new UpdateRelationBean();
                    int deviceNumNum = cursor.getColumnIndex("deviceNum");
                    int hardwareVersionNum = cursor.getColumnIndex("hardVersionOut");
                    int firmwareVersionNum = cursor.getColumnIndex("firmVersionOut");
                    String deviceNumStr = cursor.getString(deviceNumNum);
                    String firmwareVersionStr = cursor.getString(firmwareVersionNum);
                    String hardwareVersionStr = cursor.getString(hardwareVersionNum);
                    // Only deviceNum and the two version columns are copied into each bean.
                    // firmNum and createTime stay in the table.
                    updateRelationBean.setDeviceNum(deviceNumStr);
                    updateRelationBean.setFirmVersionOut(firmwareVersionStr);
                    updateRelationBean.setHardVersionOut(hardwareVersionStr);
                    updateRelationBeanList.add(updateRelationBean);
                }
            }
            mDBUtil.closeCursor(cursor);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return updateRelationBeanList;
    }

    /**
     * 获取用户信息
     *
     * @param userAccount
     * @return
     */
    public UserInfoBean getUserInfo(String userAccount) {
        try {
            UserInfoBean userInfoBean = null;
            String[] equalsValues = {userAccount};
            String selection = "userAccount=?";
            // The row is looked up by account. insertUserInfo keeps one row per account by routing
            // matches to updateUserInfo.
            Cursor cursor = mDBUtil.sqlQuery("UserInfo", null, selection, equalsValues, null, null, null, null);
            // Only the first matching row is read; with none, null is returned.
            if (cursor != null && cursor.moveToNext()) {
                userInfoBean = new UserInfoBean();
                int userAccountNum = cursor.getColumnIndex("userAccount");
                int userPwdNum = cursor.getColumnIndex("userPwd");
                int userFirstNameNum = cursor.getColumnIndex("userFirstName");
                int userLastNameNum = cursor.getColumnIndex("userLastName");
                int userEmailNum = cursor.getColumnIndex("userEmail");
                int userPhoneNum = cursor.getColumnIndex("userPhone");
                int hostNum = cursor.getColumnIndex("host");
                int accessTokenNum = cursor.getColumnIndex("accessToken");
                int expiresInNum = cursor.getColumnIndex("expiresIn");
                int startTimeNum = cursor.getColumnIndex("startTime");
                String userAccountStr = cursor.getString(userAccountNum);
                String userPwd = cursor.getString(userPwdNum);
                String userFirstName = cursor.getString(userFirstNameNum);
                String userLastName = cursor.getString(userLastNameNum);
                String userEmail = cursor.getString(userEmailNum);
                String userPhone = cursor.getString(userPhoneNum);
                String host = cursor.getString(hostNum);
                String accessToken = cursor.getString(accessTokenNum);
                long expiresIn = cursor.getLong(expiresInNum);
                long startTime = cursor.getLong(startTimeNum);
                userInfoBean.setUserAccount(userAccountStr);
                userInfoBean.setUserPwd(userPwd);
                userInfoBean.setUserFirstName(userFirstName);
                userInfoBean.setUserLastName(userLastName);
                // Column userEmail goes to setUserMail and userPhone to setUserMPhone, which
                // reverses the mapping the write methods use.
                userInfoBean.setUserMail(userEmail);
                userInfoBean.setUserMPhone(userPhone);
                userInfoBean.setHost(host);
                userInfoBean.setAccessToken(accessToken);
                userInfoBean.setExpiresIn(expiresIn);
                userInfoBean.setStartTime(startTime);
            }
            mDBUtil.closeCursor(cursor);
            // The bean or null is returned once the cursor is closed; an exception also yields
            // null.
            return userInfoBean;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * @param cursor
     * @return
     * @describe 处理数据
     */
    public DeviceInfoBean handDeviceInfo(Cursor cursor) {
        // The bean is created before the try block, so a read that fails midway still returns a
        // partly filled bean rather than null. Callers cannot tell a failed decode from a row with
        // empty columns.
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        try {
            int macNum = cursor.getColumnIndex("mac");
            int ssidNum = cursor.getColumnIndex("ssid");
            int pwdNum = cursor.getColumnIndex("pwd");
            // The resolution column is read as the device name and resolutionFps as the device
            // type. updateDeviceName writes the name into resolution, and updateResolution and
            // insertDeviceInfo also write these two columns.
            int deviceNameNum = cursor.getColumnIndex("resolution");
            int deviceTypeNum = cursor.getColumnIndex("resolutionFps");
            int autoBackUpNum = cursor.getColumnIndex("autoBackUp");
            int recordSoundNum = cursor.getColumnIndex("recordSound");
            int indicatorNum = cursor.getColumnIndex("indicator");
            int loundspeakerNum = cursor.getColumnIndex("loundspeaker");
            int cacheSizeNum = cursor.getColumnIndex("cacheSize");
            int firmCodeNum = cursor.getColumnIndex("firmCode");
            int firmSecretNum = cursor.getColumnIndex("firmSecret");
            int firmTypeNum = cursor.getColumnIndex("firmType");
            int firmVersionInNum = cursor.getColumnIndex("firmVersionIn");
            int firmVersionOutNum = cursor.getColumnIndex("firmVersionOut");
            int firmDeviceNumNum = cursor.getColumnIndex("firmDeviceNum");
            int hardCodeNum = cursor.getColumnIndex("hardCode");
            int hardSecretNum = cursor.getColumnIndex("hardSecret");
            int hardTypeNum = cursor.getColumnIndex("hardType");
            int hardVersionInNum = cursor.getColumnIndex("hardVersionIn");
            int hardVersionOutNum = cursor.getColumnIndex("hardVersionOut");
            int hardDeviceNumNum = cursor.getColumnIndex("hardDeviceNum");
            String mac = cursor.getString(macNum);
            String ssid = cursor.getString(ssidNum);
            String pwd = cursor.getString(pwdNum);
            String deviceName = cursor.getString(deviceNameNum);
            // The settings columns are read as ints and stored as given by the single-field
            // setters such as updateAutoBackup and updateIndicator.
            int deviceType = cursor.getInt(deviceTypeNum);
            int autoBackUp = cursor.getInt(autoBackUpNum);
            int recordSound = cursor.getInt(recordSoundNum);
            int indicator = cursor.getInt(indicatorNum);
            int loundspeaker = cursor.getInt(loundspeakerNum);
            int cacheSize = cursor.getInt(cacheSizeNum);
            String firmCode = cursor.getString(firmCodeNum);
            String firmSecret = cursor.getString(firmSecretNum);
            String firmType = cursor.getString(firmTypeNum);
            String firmVersionIn = cursor.getString(firmVersionInNum);
            String firmVersionOut = cursor.getString(firmVersionOutNum);
            String firmDeviceNum = cursor.getString(firmDeviceNumNum);
            String hardCode = cursor.getString(hardCodeNum);
            String hardSecret = cursor.getString(hardSecretNum);
            String hardType = cursor.getString(hardTypeNum);
            String hardVersionIn = cursor.getString(hardVersionInNum);
            String hardVersionOut = cursor.getString(hardVersionOutNum);
            String hardDeviceNum = cursor.getString(hardDeviceNumNum);
            deviceInfoBean.setMac(mac);
            deviceInfoBean.setSsid(ssid);
            deviceInfoBean.setPwd(pwd);
            // The per-device settings are grouped into one DeviceSetInfoBean nested inside the
            // result.
            DeviceSetInfoBean deviceSetInfoBean = new DeviceSetInfoBean();
            deviceSetInfoBean.setDeviceName(deviceName);
            deviceSetInfoBean.setDeviceType(deviceType);
            deviceSetInfoBean.setAutoBackUp(autoBackUp);
            deviceSetInfoBean.setRecordSound(recordSound);
            deviceSetInfoBean.setIndicator(indicator);
            deviceSetInfoBean.setLoundspeaker(loundspeaker);
            deviceSetInfoBean.setCacheSize(cacheSize);
            deviceInfoBean.setDeviceSetInfoBean(deviceSetInfoBean);
            // One CoDeviceHFWInfoBean carries both firmware and hardware fields and is attached as
            // both the FW and the HW bean, so a change made through one getter shows through the
            // other.
            CoDeviceHFWInfoBean coDeviceHFWInfoBean = new CoDeviceHFWInfoBean();
            coDeviceHFWInfoBean.setFirmCode(firmCode);
            coDeviceHFWInfoBean.setFirmSecret(firmSecret);
            coDeviceHFWInfoBean.setFirmType(firmType);
            coDeviceHFWInfoBean.setFirmVersionIn(firmVersionIn);
            coDeviceHFWInfoBean.setFirmVersionOut(firmVersionOut);
            // firmDeviceNum fills both firmNum and firmDeviceNum, and hardDeviceNum fills both
            // deviceNum and hardDeviceNum. insertDeviceInfo and updateDeviceInfo fold each pair
            // back into a single column.
            coDeviceHFWInfoBean.setFirmNum(firmDeviceNum);
            coDeviceHFWInfoBean.setFirmDeviceNum(firmDeviceNum);
            coDeviceHFWInfoBean.setHardCode(hardCode);
            coDeviceHFWInfoBean.setHardSecret(hardSecret);
            coDeviceHFWInfoBean.setHardType(hardType);
            coDeviceHFWInfoBean.setHardVersionIn(hardVersionIn);
            coDeviceHFWInfoBean.setHardVersionOut(hardVersionOut);
            coDeviceHFWInfoBean.setDeviceNum(hardDeviceNum);
            coDeviceHFWInfoBean.setHardDeviceNum(hardDeviceNum);
            deviceInfoBean.setFWInfoBean(coDeviceHFWInfoBean);
            deviceInfoBean.setHWInfoBean(coDeviceHFWInfoBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return deviceInfoBean;
    }

    /**
     * Insert-or-update for the single AuthInfo row. When no id 1 row exists it inserts one stamped
     * with createTime, otherwise it hands the bean to updateAuthInfo. A null bean writes nothing.
     */
    public void insertAuthInfo(AuthInfoBean authInfoBean) {
        if (authInfoBean == null) {
            return;
        }
        try {
            // The host is replaced with the default base URL before either branch. updateAuthInfo
            // sets it again to the same value, so both paths store the same host.
            authInfoBean.setHost(RetrofitHelper.getDefaultBaseUrl());
            String[] equalsValues = {"1"};
            String selection = "id=?";
            boolean isJudge = mDBUtil.judgeData("AuthInfo", selection, equalsValues);
            if (!isJudge) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("host", authInfoBean.getHost());
                contentValues.put("authAccessToken", authInfoBean.getAuthAccessToken());
                contentValues.put("authExpiresIn", authInfoBean.getAuthExpiresIn());
                contentValues.put("authStartTime", authInfoBean.getAuthStartTime());
                // The creation stamp uses the yyyy-MM-dd HH:mm:ss pattern shared by every insert
                // in this class, and it is written only on first insert.
                String createTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                contentValues.put("createTime", createTime);
                // The insert supplies no id, so the later id 1 lookups depend on the id the table
                // itself assigns to this row.
                mDBUtil.sqlInsert("AuthInfo", null, contentValues);
            }else{
                updateAuthInfo(authInfoBean);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 添加数据
     */
    public void insertDeviceInfo(DeviceInfoBean deviceInfoBean) {
        if (deviceInfoBean == null) {
            return;
        }
        try {
            // Devices are keyed by mac; the same key decides between insert and update.
            String[] equalsValues = {deviceInfoBean.getMac()};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (!isJudge) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("mac", deviceInfoBean.getMac());
                contentValues.put("ssid", deviceInfoBean.getSsid());
                contentValues.put("pwd", deviceInfoBean.getPwd());
                // resolutionFps is seeded from the application's current video resolution, not
                // from the bean. The other settings columns are not set on insert.
                contentValues.put("resolutionFps", AppApplication.getInstance().getVideoResolution());
                if (deviceInfoBean.getFWInfoBean() != null) {
                    contentValues.put("firmCode", deviceInfoBean.getFWInfoBean().getFirmCode());
                    contentValues.put("firmSecret", deviceInfoBean.getFWInfoBean().getFirmSecret());
                    contentValues.put("firmType", deviceInfoBean.getFWInfoBean().getFirmType());
                    contentValues.put("firmVersionIn", deviceInfoBean.getFWInfoBean().getFirmVersionIn());
                    contentValues.put("firmVersionOut", deviceInfoBean.getFWInfoBean().getFirmVersionOut());
                    // When both firmware numbers are non-empty, the second put replaces the first,
                    // so getFirmDeviceNum wins: firmNum "A" with firmDeviceNum "B" stores "B".
                    // Empty or null values are skipped, and if both are empty the column is left
                    // out of the insert.
                    if (!TextUtils.isEmpty(deviceInfoBean.getFWInfoBean().getFirmNum())) {
                        contentValues.put("firmDeviceNum", deviceInfoBean.getFWInfoBean().getFirmNum());
                    }
                    if (!TextUtils.isEmpty(deviceInfoBean.getFWInfoBean().getFirmDeviceNum())) {
                        contentValues.put("firmDeviceNum", deviceInfoBean.getFWInfoBean().getFirmDeviceNum());
                    }
                }
                if (deviceInfoBean.getHWInfoBean() != null) {
                    contentValues.put("hardCode", deviceInfoBean.getHWInfoBean().getHardCode());
                    contentValues.put("hardSecret", deviceInfoBean.getHWInfoBean().getHardSecret());
                    contentValues.put("hardType", deviceInfoBean.getHWInfoBean().getHardType());
                    contentValues.put("hardVersionIn", deviceInfoBean.getHWInfoBean().getHardVersionIn());
                    contentValues.put("hardVersionOut", deviceInfoBean.getHWInfoBean().getHardVersionOut());
                    // Same rule for hardware: a non-empty getHardDeviceNum replaces getDeviceNum
                    // in the hardDeviceNum column.
                    if (!TextUtils.isEmpty(deviceInfoBean.getHWInfoBean().getDeviceNum())) {
                        contentValues.put("hardDeviceNum", deviceInfoBean.getHWInfoBean().getDeviceNum());
                    }
                    if (!TextUtils.isEmpty(deviceInfoBean.getHWInfoBean().getHardDeviceNum())) {
                        contentValues.put("hardDeviceNum", deviceInfoBean.getHWInfoBean().getHardDeviceNum());
                    }
                }
                String createTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                contentValues.put("createTime", createTime);
                mDBUtil.sqlInsert("DeviceInfo", null, contentValues);
            } else {
                // An existing mac is sent to updateDeviceInfo, which checks again and leaves
                // createTime and the settings columns as stored.
                updateDeviceInfo(deviceInfoBean);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 添加产品类型
     *
     * @param productBean
     */
    public void insertProduct(ProductBean productBean) {
        if (productBean == null) {
            return;
        }
        try {
            // The product id is bound as decimal text, so id 7 is matched as "7".
            String[] equalsValues = {productBean.getProductId() + ""};
            String selection = "productId=? ";
            boolean isJudge = mDBUtil.judgeData("ProductType", selection, equalsValues);
            // The same values serve both branches. Only the insert adds createTime, so an update
            // keeps the original stamp.
            ContentValues contentValues = new ContentValues();
            contentValues.put("productId", productBean.getProductId());
            contentValues.put("productName", productBean.getProductName());
            contentValues.put("productImage", productBean.getProductImage());
            contentValues.put("productImage1", productBean.getProductImage1());
            contentValues.put("productImage2", productBean.getProductImage2());
            contentValues.put("productDeviceList", productBean.getProductDeviceList());
            contentValues.put("productUrl", productBean.getProductUrl());
            if (!isJudge) {
                String createTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                contentValues.put("createTime", createTime);
                mDBUtil.sqlInsert("ProductType", null, contentValues);
            } else {
                mDBUtil.sqlUpdate("ProductType", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @param deviceNum
     * @param firmNum
     * @param firmVersionOut
     * @param hardVersionOut
     * @describe 添加设备号对应关系
     */
    public void insertRelationInfo(String deviceNum, String firmNum, String firmVersionOut, String hardVersionOut) {
        // There is no existence check: each call appends a row, so two identical calls store two
        // rows. deleteUpdateRelation is the way to clear them.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("deviceNum", deviceNum);
            contentValues.put("firmNum", firmNum);
            contentValues.put("firmVersionOut", firmVersionOut);
            contentValues.put("hardVersionOut", hardVersionOut);
            String createTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            contentValues.put("createTime", createTime);
            mDBUtil.sqlInsert("UpdateRelation", null, contentValues);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 添加更新信息
     *
     * @param updateInfoBean
     */
    public void insertUpdateInfo(UpdateInfoBean updateInfoBean) {
        if (updateInfoBean == null) {
            return;
        }
        try {
            // Each update record is keyed by mac plus update type, so one device can hold a
            // separate row per type.
            String[] equalsValues = {updateInfoBean.getMac(), updateInfoBean.getUpdateType() + ""};
            String selection = "mac=? and updateType=?";
            boolean isJudge = mDBUtil.judgeData("UpdateInfo", selection, equalsValues);
            ContentValues contentValues = new ContentValues();
            contentValues.put("mac", updateInfoBean.getMac());
            contentValues.put("updateType", updateInfoBean.getUpdateType());
            contentValues.put("versionOut", updateInfoBean.getVersionOut());
            contentValues.put("updateLoop", updateInfoBean.getUpdateLoop());
            contentValues.put("filePathRemote", updateInfoBean.getFilePathRemote());
            contentValues.put("filePathLocal", updateInfoBean.getFilePathLocal());
            contentValues.put("remark", updateInfoBean.getRemark());
            // md5 is stored in whatever case the bean carries, and getUpdateInfo lowercases it on
            // read.
            contentValues.put("md5", updateInfoBean.getMd5());
            // A new key is inserted with createTime; an existing key is overwritten in full except
            // for createTime.
            if (!isJudge) {
                String createTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                contentValues.put("createTime", createTime);
                mDBUtil.sqlInsert("UpdateInfo", null, contentValues);
            } else {
                mDBUtil.sqlUpdate("UpdateInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 添加用户信息
     *
     * @param userInfoBean
     */
    public void insertUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return;
        }
        try {
            // The host is forced to the default base URL before the insert-or-update choice, as in
            // insertAuthInfo.
            userInfoBean.setHost(RetrofitHelper.getDefaultBaseUrl());
            String[] equalsValues = {userInfoBean.getUserAccount()};
            String selection = "userAccount=?";
            boolean isJudge = mDBUtil.judgeData("UserInfo", selection, equalsValues);
            // An account not yet stored is inserted with createTime; an existing account is handed
            // to updateUserInfo, which rewrites every field except createTime.
            if (!isJudge) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("userAccount", userInfoBean.getUserAccount());
                contentValues.put("userPwd", userInfoBean.getUserPwd());
                contentValues.put("userFirstName", userInfoBean.getUserFirstName());
                contentValues.put("userLastName", userInfoBean.getUserLastName());
                contentValues.put("userEmail", userInfoBean.getUserMail());
                contentValues.put("userPhone", userInfoBean.getUserMPhone());
                contentValues.put("host", userInfoBean.getHost());
                contentValues.put("accessToken", userInfoBean.getAccessToken());
                contentValues.put("expiresIn", userInfoBean.getExpiresIn());
                contentValues.put("startTime", userInfoBean.getStartTime());
                String createTime = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                contentValues.put("createTime", createTime);
                mDBUtil.sqlInsert("UserInfo", null, contentValues);
            } else {
                updateUserInfo(userInfoBean);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @return
     * @describe 判断是否存在设备对应关系
     */
    public boolean isHaveData() {
        try {
            boolean isHaveData = false;
            // Selects every relation row with no filter.
            Cursor cursor = mDBUtil.sqlQuery("UpdateRelation", null, null, null, null, null, null, null);
            if (cursor != null) {
                int count = 0;
                // Each row is stepped through just to count; only whether the count exceeds zero
                // matters.
                while (cursor.moveToNext()) {
                    count++;
                }
                if (count > 0) {
                    isHaveData = true;
                }
            }
            mDBUtil.closeCursor(cursor);
            return isHaveData;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // After an exception the method answers true, whereas an empty table gives false.
        return true;
    }

    /**
     * 是否存在该Mac地址
     *
     * @param macStr
     * @return
     */
    public boolean isHaveDeviceMac(String macStr) {
        // This method has no try block, so an exception from judgeData reaches the caller instead
        // of being logged.
        String[] equalsValues = {macStr};
        String selection = "mac=?";
        boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
        return isJudge;
    }

    /**
     * 重置授权时间信息
     */
    public void resetAuthTimeInfo() {
        try {
            // The start time is zeroed and the bean is written back through insertAuthInfo, which
            // takes its update branch because the row already exists. A null read makes that
            // insert write nothing.
            AuthInfoBean authInfoBean = getAuthInfo();
            if (authInfoBean != null) {
                authInfoBean.setAuthStartTime(0);
            }
            insertAuthInfo(authInfoBean);
            // The current account is the value ComponentManager holds under "userName". If no user
            // row matches, getUserInfo returns null and only AuthInfo is reset.
            String accountStr = ComponentManager.getInstance(mContext).getString("userName");
            UserInfoBean userInfoBean = getUserInfo(accountStr);
            if (userInfoBean != null) {
                userInfoBean.setStartTime(0);
            }
            // insertUserInfo also resets the user's host to the default base URL while writing the
            // zeroed start time.
            insertUserInfo(userInfoBean);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Zeroes authStartTime on the id 1 row directly, leaving token, expiry and host as stored,
     * unlike resetAuthTimeInfo, which rewrites the whole row. It does nothing when the row is
     * absent.
     */
    public void updateAuthTimeInfo() {
        try {
            String[] equalsValues = {"1"};
            String selection = "id=?";
            boolean isJudge = mDBUtil.judgeData("AuthInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("authStartTime", 0);
                mDBUtil.sqlUpdate("AuthInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * @param macStr
     * @param status
     * @describe 更改自动备份状态
     */
    public void updateAutoBackup(String macStr, int status) {
        try {
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            // Like the other single-column setters below, it writes only when a row for this mac
            // exists, so calling it for an unknown device is a silent no-op.
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("autoBackUp", status);
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @param macStr
     * @param status
     * @describe 更改缓存大小
     */
    public void updateCacheSize(String macStr, int status) {
        try {
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                // The parameter named status carries the cache size, and it is stored unchanged.
                contentValues.put("cacheSize", status);
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 更新摄像头信息
     *
     * @param deviceInfoBean
     */
    public void updateDeviceInfo(DeviceInfoBean deviceInfoBean) {
        if (deviceInfoBean == null) {
            return;
        }
        try {
            String[] equalsValues = new String[]{deviceInfoBean.getMac()};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                // ssid is always written, even when the bean's ssid is null. pwd is written only
                // when non-empty, so an update without a password keeps the stored one.
                contentValues.put("ssid", deviceInfoBean.getSsid());
                if (!TextUtils.isEmpty(deviceInfoBean.getPwd())) {
                    contentValues.put("pwd", deviceInfoBean.getPwd());
                }
                // Firmware and hardware columns change only when the matching bean is present;
                // when it is absent, the stored values stay.
                if (deviceInfoBean.getFWInfoBean() != null) {
                    contentValues.put("firmCode", deviceInfoBean.getFWInfoBean().getFirmCode());
                    contentValues.put("firmSecret", deviceInfoBean.getFWInfoBean().getFirmSecret());
                    contentValues.put("firmType", deviceInfoBean.getFWInfoBean().getFirmType());
                    contentValues.put("firmVersionIn", deviceInfoBean.getFWInfoBean().getFirmVersionIn());
                    contentValues.put("firmVersionOut", deviceInfoBean.getFWInfoBean().getFirmVersionOut());
                    if (!TextUtils.isEmpty(deviceInfoBean.getFWInfoBean().getFirmNum())) {
                        contentValues.put("firmDeviceNum", deviceInfoBean.getFWInfoBean().getFirmNum());
                    }
                    if (!TextUtils.isEmpty(deviceInfoBean.getFWInfoBean().getFirmDeviceNum())) {
                        contentValues.put("firmDeviceNum", deviceInfoBean.getFWInfoBean().getFirmDeviceNum());
                    }
                }
                if (deviceInfoBean.getHWInfoBean() != null) {
                    contentValues.put("hardCode", deviceInfoBean.getHWInfoBean().getHardCode());
                    contentValues.put("hardSecret", deviceInfoBean.getHWInfoBean().getHardSecret());
                    contentValues.put("hardType", deviceInfoBean.getHWInfoBean().getHardType());
                    contentValues.put("hardVersionIn", deviceInfoBean.getHWInfoBean().getHardVersionIn());
                    contentValues.put("hardVersionOut", deviceInfoBean.getHWInfoBean().getHardVersionOut());
                    if (!TextUtils.isEmpty(deviceInfoBean.getHWInfoBean().getDeviceNum())) {
                        contentValues.put("hardDeviceNum", deviceInfoBean.getHWInfoBean().getDeviceNum());
                    }
                    if (!TextUtils.isEmpty(deviceInfoBean.getHWInfoBean().getHardDeviceNum())) {
                        contentValues.put("hardDeviceNum", deviceInfoBean.getHWInfoBean().getHardDeviceNum());
                    }
                }
                // mac, createTime and the settings columns are not in the values, so they keep
                // their stored contents.
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @param macStr
     * @param deviceName
     * @describe 更改摄像头名字
     */
    public boolean updateDeviceName(String macStr, String deviceName) {
        // Returns true once the update is issued for an existing mac. It returns false when no row
        // matches or an exception occurs before the flag is set.
        boolean isReturn=false;
        try {
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                // The name goes into the resolution column, which handDeviceInfo reads back as the
                // device name. updateResolution writes the same column.
                contentValues.put("resolution", deviceName);
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
                isReturn=true;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return isReturn;
    }

    /**
     * @param macStr
     * @param status
     * @describe 更改指示灯状态
     */
    public void updateIndicator(String macStr, int status) {
        try {
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                // The indicator state is stored unchanged and read back as an int by
                // handDeviceInfo.
                contentValues.put("indicator", status);
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @param macStr
     * @param status
     * @describe 更改扬声器状态
     */
    public void updateLoundspeaker(String macStr, int status) {
        try {
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                // The loudspeaker state is stored unchanged under the column name loundspeaker,
                // which handDeviceInfo reads.
                contentValues.put("loundspeaker", status);
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @param macStr
     * @param password
     * @describe 更改摄像头密码
     */
    public void updatePwd(String macStr, String password) {
        try {
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                // Unlike updateDeviceInfo, this writes the password even when it is empty or null.
                contentValues.put("pwd", password);
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @param macStr
     * @param status
     * @describe 更改录音状态
     */
    public void updateRecordSound(String macStr, int status) {
        try {
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                // The record-sound state is stored unchanged and read back as an int by
                // handDeviceInfo.
                contentValues.put("recordSound", status);
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * @param macStr
     * @param resolution
     * @param resolutionFps
     * @describe 更改分辨率
     */
    public void updateResolution(String macStr, String resolution, int resolutionFps) {
        try {
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                // resolution is the column updateDeviceName also uses for the name, so whichever
                // runs last decides what handDeviceInfo returns as the device name.
                contentValues.put("resolution", resolution);
                contentValues.put("resolutionFps", resolutionFps);
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 修改wifi信息
     *
     * @param macStr
     * @param SSID
     */
    public void updateSsid(String macStr, String SSID) {
        try {
            String[] equalsValues = {macStr};
            String selection = "mac=?";
            boolean isJudge = mDBUtil.judgeData("DeviceInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                // Only the ssid column changes; the password and other columns keep their stored
                // values.
                contentValues.put("ssid", SSID);
                mDBUtil.sqlUpdate("DeviceInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Zeroes startTime only for the given account's row, leaving token and expiry untouched. A
     * null account or no matching row writes nothing.
     */
    public void updateUserTimeInfo(String userAccount) {
        try {
            if(userAccount==null){
                return;
            }
            String[] equalsValues = {userAccount};
            String selection = "userAccount=?";
            boolean isJudge = mDBUtil.judgeData("UserInfo", selection, equalsValues);
            if (isJudge) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("startTime", 0);
                mDBUtil.sqlUpdate("UserInfo", contentValues, selection, equalsValues);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
