/*
 * Decides whether playback is supported by looking up update-relation rows in the local database.
 * The rows are keyed by device number, firmware number and firmware output version, all read from
 * the device. When the lookup finds nothing and the table is empty, the rows are rebuilt from the
 * JSON in AppConfig.firmwareVersionJson, and the next call can use them. checkPlaySupport returns
 * 1001 on every path, including errors.
 */
package com.calnobex.dashcam.device.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnobex.dashcam.Bean.APP.UpdateRelationBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Data.Api.UpdateRelation.UpdateRelationRespone;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.config.AppConfig;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.List;

public class UpdateRelationChecker {
    private Context context;
    private Activity activity;


    private static UpdateRelationChecker instance;

    public UpdateRelationChecker(Activity activity, Context context) {
        this.context = context;
        this.activity = activity;

    }

    /**
     * Only the first call's activity and context are kept; later arguments are ignored.
     */
    public static UpdateRelationChecker getInstance(Activity activity, Context context) {
        if (instance == null)
        {
            instance = new UpdateRelationChecker(activity, context);
        }

        return instance;
    }

    /**
     * Delegates to AppDataManager, passing the device number, the firmware number and the firmware
     * output version in that order.
     */
    private List<UpdateRelationBean> queryUpdateRelations(String deviceNum, String DeviceVersionIn, String DeviceVersionOut) {
        return AppDataManager.getInstance(context).getUpdateRelationInfo(deviceNum, DeviceVersionIn, DeviceVersionOut);

    }

    /**
     * Rebuilds the relation table from the bundled JSON. Existing rows are deleted only after the
     * JSON parses and has at least one relation entry, so an empty or unreadable config leaves the
     * table as it was. An exception partway through the inserts leaves only the rows written so
     * far.
     */
    private void reinsertRelationInfo() {

        Log.e("relationTest0916", "------------reInsertRelationInfo:");
        try {
            Gson gson = new Gson();
            UpdateRelationRespone updateRelationRespone = gson.fromJson(AppConfig.firmwareVersionJson, new TypeToken<UpdateRelationRespone>() {
            }.getType());

            if (updateRelationRespone != null && updateRelationRespone.getData() != null
                    && updateRelationRespone.getData().getRelList() != null && updateRelationRespone.getData().getRelList().size() > 0) {

                AppDataManager.getInstance(context).deleteUpdateRelation();
                for (int i = 0; i < updateRelationRespone.getData().getRelList().size(); i++) {

                    // One row is inserted per entry in each device's list; a device whose list is
                    // null adds nothing.
                    String deviceNum = updateRelationRespone.getData().getRelList().get(i).getDeviceNum();
                    if (updateRelationRespone.getData().getRelList().get(i).getList() != null) {
                        for (int j = 0; j < updateRelationRespone.getData().getRelList().get(i).getList().size(); j++) {

                            String hardVersionOut = updateRelationRespone.getData().getRelList().get(i).getList().get(j).getFirmVersionOut();
                            String hardVersionIn = updateRelationRespone.getData().getRelList().get(i).getList().get(j).getHardVersionOut();
                            String firmNum = updateRelationRespone.getData().getRelList().get(i).getList().get(j).getFirmNum();

                            // The value read by getFirmVersionOut is passed third and the one read
                            // by getHardVersionOut fourth, along with the device's deviceNum and
                            // the entry's firmNum.
                            AppDataManager.getInstance(context).insertRelationInfo(deviceNum, firmNum, hardVersionOut, hardVersionIn);
                        }

                    }
                }
            }
        }catch (Exception e)
        {
            Log.e("relationTest0916", "------------reInsertRelationInfo Exception:" + e.getMessage());
            ExceptionLogger.logException(e);

        }


    }
    /**
     * Gathers identifiers from the device, queries the relation table and, when nothing matches
     * and the table is empty, reloads it. The query result does not change the return value, which
     * is 1001 after a match, after no match and after a caught exception.
     */
    public int checkPlaySupport() {
        try {


            // Either bean may be null; each identifier then stays an empty string.
            CoDeviceHFWInfoBean firwareBean = DeviceRequest.getFirmwareInfo();

            CoDeviceHFWInfoBean hardwareBean = DeviceRequest.getHardwareInfo();
            String deviceNum = "";
            String firmNum = "";
            // The later check wins, so a non-empty getFirmDeviceNum replaces getFirmNum: firmNum
            // "A" and firmDeviceNum "B" give "B". deviceNum is chosen the same way, with
            // getHardDeviceNum taking precedence over getDeviceNum.
            if (firwareBean != null && !TextUtils.isEmpty(firwareBean.getFirmNum())) {
                firmNum = firwareBean.getFirmNum();
            }

            if (firwareBean != null && !TextUtils.isEmpty(firwareBean.getFirmDeviceNum())) {
                firmNum = firwareBean.getFirmDeviceNum();
            }

            if (hardwareBean != null && !TextUtils.isEmpty(hardwareBean.getDeviceNum())) {
                deviceNum = hardwareBean.getDeviceNum();
            }
            if (hardwareBean != null && !TextUtils.isEmpty(hardwareBean.getHardDeviceNum())) {
                deviceNum = hardwareBean.getHardDeviceNum();
            }

            Log.e("relationTest0916", "------------UpdateRelation playSupportCheck deviceNum:" + deviceNum);

            Log.e("relationTest0916", "------------UpdateRelation playSupportCheck firmNum:" + firmNum);


            // Without firmware info no lookup is made, and the method falls through to return
            // 1001.
            if (firwareBean != null) {

                List<UpdateRelationBean> updateRelationInfo = queryUpdateRelations(deviceNum, firmNum, firwareBean.getFirmVersionOut());
                String firwwareVersionOut = firwareBean.getFirmVersionOut();
                Log.e("relationTest0916", "------------UpdateRelation playSupportCheck firwwareVersionOut:" + firwwareVersionOut);
                if (updateRelationInfo != null && updateRelationInfo.size() > 0) {

                    // Counts rows whose firmVersionOut equals the device's exactly. A row with a
                    // null firmVersionOut throws here and ends in the catch below.
                    int countNums = 0;
                    for (int i = 0; i < updateRelationInfo.size(); i++) {

                        if (updateRelationInfo.get(i).getFirmVersionOut().equals(firwwareVersionOut)) {
                            countNums += 1;
                        }


                    }

                    if (countNums == 0) {

                        Log.e("relationTest0916", "------------UpdateRelation playSupportCheck getFirmVersionOut:" + updateRelationInfo.get(0).getFirmVersionOut());

                        int firwwareVersionOut_first = firwwareVersionOut.compareTo(updateRelationInfo.get(0).getFirmVersionOut());
                        int firwwareVersionOut_last = firwwareVersionOut.compareTo(updateRelationInfo.get(updateRelationInfo.size() - 1).getFirmVersionOut());


                        if (firwwareVersionOut_first < 0) {
                            int firwwareVersionOut_last1 = firwwareVersionOut.compareTo(updateRelationInfo.get(updateRelationInfo.size() - 1).getFirmVersionOut());
                            if (firwwareVersionOut_last1 < 0) {
                            }

                        }

                    }

                    return 1001;

                } else {
                    Log.e("relationTest0916", "------------UpdateRelation playSupportCheck " +
                            "如果取到数据为0，则判断数据库是否有数据，如果一条数据都没有，说明数据初始化失败，重新插入:");
                    //如果取到数据为0，则判断数据库是否有数据，如果一条数据都没有，说明数据初始化失败，重新插入
                    boolean updateRelationInfo_havedata = AppDataManager.getInstance(context).isHaveData();
                    Log.e("relationTest0916", "------------UpdateRelation AppDataManager isHaveData:" + updateRelationInfo_havedata);
                    // Only an empty table triggers a reload. The reload happens during this call,
                    // but its rows are only queried on the next one.
                    if (!updateRelationInfo_havedata) {
                        reinsertRelationInfo();


                    } else {

                        //当获取不到固件版本类型，说明固件比较旧需要更新固件:
                        Log.e("relationTest0916", "------------UpdateRelation playSupportCheck "
                                + "当获取不到固件版本类型，说明固件比较旧需要更新固件:");
                    }


                }


            }
        } catch (Exception e) {
            // Errors from the device requests, the query or the reload are logged, and the method
            // still returns 1001.
            ExceptionLogger.logException(e);
        }

        return 1001;
    }



}
