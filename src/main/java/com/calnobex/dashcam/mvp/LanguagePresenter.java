/*
 * Builds a fixed two-entry language list and hands it straight back to the caller. The entries are
 * English ("en") and Japanese ("ja"), with display names read from the app's string resources.
 */
package com.calnobex.dashcam.mvp;

import android.content.res.Resources;

import com.android.commonbase.core.net.callback.ResultCallback;
import com.calnobex.dashcam.Bean.APP.LocalLanguage;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.LanguageSettingPresenter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class LanguagePresenter<T extends BaseView> extends BasePresenter<T> {
    private LanguageSettingPresenter view;
    public LanguagePresenter(T view) {
        super(view);
        // Any view that is not a `LanguageSettingPresenter` fails here with `ClassCastException`.
        this.view = (LanguageSettingPresenter) view;
        this.view.getContext();
    }

    public void getLanguages(final ResultCallback<List<LocalLanguage>> callback){
        List<LocalLanguage> localLanguageList = new ArrayList<>();
        Resources resources = AppApplication.getInstance().getResources();
        localLanguageList.add(new LocalLanguage("en", resources.getString(R.string.language_english)));
        localLanguageList.add(new LocalLanguage("ja", resources.getString(R.string.language_japanese)));

        // The callback runs on the caller's thread before `getLanguages` returns. A null callback
        // throws `NullPointerException`.
        callback.onResult(localLanguageList);
    }
}
