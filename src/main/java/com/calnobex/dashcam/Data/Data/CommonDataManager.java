/*
 * Singleton wrapper over DBCommonData that stores, lists and deletes ReportRecord entries, created
 * from the application context on first use.
 */
package com.calnobex.dashcam.Data.Data;

import android.content.Context;

import com.android.commonbase.Api.vava.ReportRecord.ReportRecord;
import com.calnobex.dashcam.Data.Data.Local.DBCommonData;

import java.util.ArrayList;
import java.util.List;

public class CommonDataManager {
    private static CommonDataManager mInstance;
    private DBCommonData mDBCommonData;
    private Context mContext;

    private CommonDataManager(Context context) {
        mDBCommonData = new DBCommonData(context);
        this.mContext = context;
    }

    /**
     * Later calls ignore the context and return the first instance.
     */
    public static CommonDataManager getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new CommonDataManager(c.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Deletes records by the id of each given record; a null list does not return early but passes
     * an empty id list to the store.
     */
    public void deleteReportRecord(List<ReportRecord> reportRecordList) {
        List<Integer> temp = new ArrayList<>();
        if (reportRecordList != null) {
            for (ReportRecord reportRecord : reportRecordList) {
                temp.add(reportRecord.id);
            }
        }
        mDBCommonData.deleteReportRecord(temp);
    }

    public void insertReportRecord(ReportRecord reportRecord) {
        mDBCommonData.insertReportRecord(reportRecord);
    }

    public List<ReportRecord> queryReportRecord() {
        return mDBCommonData.queryReportRecord();
    }
}
