/*
 * Generic presenter base that keeps a typed reference to its view and can upload stored diagnosis
 * report records. uploadReportRecords takes the records that queryReportRecord returns and sends
 * them in one request, without a loading dialog. On success it deletes exactly that list from
 * storage. A retry from the subscriber runs the whole upload again, and that re-queries storage.
 */
package com.calnobex.dashcam.Utils.Base;

import com.android.commonbase.Api.vava.ReportRecord.ReportRecordBody;
import com.android.commonbase.Api.vava.RequestImpl.BaseRespone;
import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;
import com.android.commonbase.mvp.presenter.SubscriptionPresenter;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Data.Data.CommonDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.request.VavaApiRequests;

import java.util.List;

public class BasePresenter<T extends BaseUiComponent> extends SubscriptionPresenter<T> {
    public AppApplication appApplication = AppApplication.getInstance();
    /**
     * The same object the parent stores as view, kept here with its type T.
     */
    protected T baseView;

    public BasePresenter(T view) {
        super(view);
        baseView = view;
    }

    public void uploadReportRecords() {
        try {
            // Final so that the success callback deletes this same list. Records stored after the
            // query stay in storage for a later upload.
            final List records = CommonDataManager.getInstance(view.getContext()).queryReportRecord();
            ReportRecordBody requestBody = new ReportRecordBody();
            requestBody.diagnosisRecordList = records;
            // A null list is logged as size 0 but is still sent.
            Logger.debug("uploadReportRecord size:" + (records != null ? records.size() : 0),
                    LogTag.commonType);

            VavaApiRequests.reportRecord(view.getContext().getApplicationContext(), requestBody)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new TimeoutSubscriber<BaseRespone>(view.getActivity(), view.getContext(), false) {
                        @Override
                        public void retry() {
                            // Retrying re-queries storage rather than resending the captured list.
                            BasePresenter.this.uploadReportRecords();
                        }

                        @Override
                        public void onSuccess(BaseRespone result) {
                            Logger.debug("uploadReportRecord succes after delete data", LogTag.commonType);
                            CommonDataManager.getInstance(BasePresenter.this.view.getContext()).deleteReportRecord(records);
                        }
                    });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
