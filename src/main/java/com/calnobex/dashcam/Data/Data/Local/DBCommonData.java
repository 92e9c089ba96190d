/*
 * Stores, reads and deletes report records in the "ReportDecord" table through one DBUtil
 * instance. insertReportRecord saves the app, phone and device JSON strings with a formatted
 * creation time. queryReportRecord reads the newest rows back and parses each JSON column into its
 * bean. deleteReportRecord removes rows by id. Every method catches and logs its own exceptions,
 * so callers never see one; queryReportRecord returns null when it fails.
 */
package com.calnobex.dashcam.Data.Data.Local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.commonbase.Api.vava.ReportRecord.ReportRecord;
import com.calnobex.dashcam.helper.DateUtils;
import com.android.commonbase.Utils.Utils.JsonUtils;
import com.calnobex.dashcam.Utils.DB.DBUtil;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

public class DBCommonData {
    private DBUtil mDBUtil;
    private Context mContext;

    public DBCommonData(Context context) {
        this.mContext = context;
        // The empty name and the version number 1004 go to DBUtil unchanged, and DBUtil decides
        // which database they open.
        mDBUtil = new DBUtil(context, "", 1004);
    }

    public void deleteReportRecord(List<Integer> list) {
        try {
            // Builds an IN clause by joining the ids, e.g. [3, 7] gives "id in (3 , 7 ) ". The
            // values are Integers, so no quoting or binding is needed.
            String whereClause = "id in (";
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    whereClause = whereClause + String.valueOf(list.get(i));
                } else {
                    whereClause = whereClause + " , " + String.valueOf(list.get(i));
                }
            }
            whereClause = whereClause + " ) ";
            mDBUtil.sqlDelete("ReportDecord", whereClause, null);
        } catch (Exception e) {
            // The logger call is wrapped again, so if logging itself fails the stack trace is
            // printed instead.
            try {
                ExceptionLogger.logException(e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void insertReportRecord(ReportRecord record) {
        try {
            // A null record is ignored without logging.
            if (record == null) return;
            ContentValues values = new ContentValues();
            values.put("appJson",record.getAppJSON());
            values.put("phoneJson",record.getPhoneJSON());
            values.put("deviceJson",record.getDeviceJSON());
            // createTime is text in "yyyy-MM-dd HH:mm:ss" form, which sorts in time order, so
            // queryReportRecord can order by it as a string.
            values.put("createTime", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            mDBUtil.sqlInsert("ReportDecord", null, values);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public List<ReportRecord> queryReportRecord() {
        Cursor cursor = null;
        try {
            List<ReportRecord> list = new ArrayList<ReportRecord>();
            // The limit "0,200" means offset 0 and at most 200 rows, and they come newest first
            // because of the "createTime desc" order.
            cursor = mDBUtil.sqlQuery("ReportDecord", null, null , null, null, null, "createTime desc" , "0,200");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReportRecord record = new ReportRecord();
                    int idIndex = cursor.getColumnIndex("id");
                    int appJsonIndex = cursor.getColumnIndex("appJson");
                    int phoneJsonIndex = cursor.getColumnIndex("phoneJson");
                    int deviceJsonIndex = cursor.getColumnIndex("deviceJson");

                    record.id = cursor.getInt(idIndex);
                    // Each JSON column is parsed into its own nested bean type, and id is copied
                    // as an int.
                    record.appJson = (ReportRecord.AppJsonBean) JsonUtils.fromJson(cursor.getString(appJsonIndex),
                            ReportRecord.AppJsonBean.class);
                    record.phoneJson = (ReportRecord.PhoneJsonBean) JsonUtils.fromJson(cursor.getString(phoneJsonIndex),
                            ReportRecord.PhoneJsonBean.class);
                    record.deviceJson = (ReportRecord.DeviceJsonBean) JsonUtils.fromJson(cursor.getString(deviceJsonIndex),
                            ReportRecord.DeviceJsonBean.class);
                    list.add(record);
                }
            }
            // The cursor is closed on both the success path and the failure path, and a failure
            // returns null rather than a partial list.
            mDBUtil.closeCursor(cursor);
            return list;
        } catch (Exception e) {
            mDBUtil.closeCursor(cursor);
            ExceptionLogger.logException(e);
        }
        return null;
    }
}
