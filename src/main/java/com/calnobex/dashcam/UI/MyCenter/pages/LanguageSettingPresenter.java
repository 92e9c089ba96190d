/*
 * Shows the languages supplied by LanguagePresenter and switches the app language when the user
 * taps an entry. languageAdapter is created in initView, so the result callback in initData needs
 * initView to have run before it fires. A tap on a language other than the stored one saves the
 * new key and applies it to the context. It then resets the device connection and GPS flags,
 * finishes every activity on the stack and reopens MainActivity.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.MvpBase.UIBase.ActivityStack;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.LocalLanguage;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.MyCenter.adapter.LanguageAdapter;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.LanguagePresenter;
import com.calnobex.dashcam.helper.LocaleHelper;

import java.util.List;

@SuppressWarnings({"unchecked", "FieldCanBeLocal"})
public class LanguageSettingPresenter<T extends BasePresenter> extends BaseView<T> implements OnItemClickListener {
    private RecyclerView languageList;
    private LanguageAdapter languageAdapter;

    public LanguageSettingPresenter(Activity activity, Context context) {
        super(activity, context, false);
    }

    @Override
    public void initData() {
        ((LanguagePresenter) presenter).getLanguages(new ResultCallback<List<LocalLanguage>>() {
            @Override
            public void onResult(List<LocalLanguage> result) {
                // When no language has been saved yet, "en" is passed to the adapter as the
                // selected key.
                String key = ComponentManager.getPreferences(getContext())
                        .getString("default_language", "en");
                // The selected key is set before the data, so the rows created from setData
                // already see the current key.
                languageAdapter.setSelectedKey(key);
                languageAdapter.setData(result);
            }
        });
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getString(R.string.my_center_language_setting));
        titleHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.back_selector));

        languageList = (RecyclerView) findTypedView(R.id.recyclerView);
        languageList.setLayoutManager(new LinearLayoutManager(getContext()));
        languageAdapter = new LanguageAdapter(getContext());
        languageList.setAdapter(languageAdapter);
        languageAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(View view, final int position) {
        // The stored key is compared with the tapped item's key. Choosing the language already in
        // use returns early and avoids restarting every activity.
        final String defaultLan = ComponentManager.getPreferences(getContext())
                .getString("default_language");
        final LocalLanguage language = languageAdapter.getItem(position);
        if (defaultLan.equals(language.key)) {
            return;
        }
        // The switch is deferred by 100 ms, so this click handler returns before the activity
        // stack is torn down below.
        postDelayedTask(100L, new Runnable() {
            @Override
            public void run() {
                // The new key is saved before anything is restarted, so MainActivity starts with
                // the new value in preferences. The is_setting_language flag is written as true in
                // the same step.
                ComponentManager.getPreferences(getContext())
                        .putString("default_language", language.key);
                LocaleHelper.setLocale(getContext(), language.key);
                ComponentManager.getPreferences(getContext())
                        .putBoolean("is_setting_language", true);
                // The connection and GPS flags are cleared before all activities are finished, so
                // the freshly opened MainActivity starts from a disconnected state.
                AppApplication.getInstance().setDeviceConnected(false);
                AppApplication.getInstance().setGpsEnabled(false);
                ActivityStack.getInstance().finishAllActivities();
                openActivity(MainActivity.class);
            }
        });
    }
}
