package com.calnobex.dashcam.mvp;

import com.android.commonbase.core.net.callback.ResultCallback;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.MyCenter.pages.UnitSettingPresenter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class LocalePresenter<T extends BaseView> extends BasePresenter<T> {
    private UnitSettingPresenter view;
    public LocalePresenter(T view) {
        super(view);
        this.view = (UnitSettingPresenter) view;
        this.view.getContext();
    }

    public void getLocales(int code, final ResultCallback<List<String>> callback){
        List<String> localeList = new ArrayList<>();
        // Any code other than 1 never invokes the callback, so a caller waiting on it gets no
        // answer at all.
        if(code == 1) {
            localeList.add(AppApplication.getInstance().getCopyright());
            localeList.add(AppApplication.getInstance().getDefaultTitle());
            callback.onResult(localeList);
        }
    }
}
