/*
 * Request body wrapping the diagnosis records uploaded together in one call.
 */
package com.android.commonbase.Api.vava.ReportRecord;

import java.util.List;

public class ReportRecordBody {

    public List<ReportRecord> diagnosisRecordList;

}
