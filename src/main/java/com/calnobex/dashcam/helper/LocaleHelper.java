/*
 * Switches the app between Japanese and English, with the mechanism split at API 24. From API 24,
 * wrapContext returns a new context built from the stored default_language setting, and setLocale
 * does nothing. Below API 24, wrapContext returns the context unchanged, and setLocale rewrites
 * the shared Resources configuration and records a tag in AppConfig.
 */
package com.calnobex.dashcam.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.config.AppConfig;

import java.util.Locale;

public class LocaleHelper {
    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return createLocaleContext(context);
        }
        return context;
    }

    public static void setLocale(Context context, String lang) {
        if (Build.VERSION.SDK_INT >= 24) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Any value other than ja selects English.
        if (lang.equals("ja")) {
            if (Build.VERSION.SDK_INT >= 17) {
                configuration.setLocale(Locale.JAPAN);
                configuration.setLayoutDirection(Locale.JAPAN);
            } else {
                // Before API 17 there is no setLocale, so the locale field is written directly and
                // the layout direction is left as it was.
                configuration.locale = new Locale("ja", "JP");
            }
            AppConfig.localeTag = "ja_JP";
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                configuration.setLocale(Locale.ENGLISH);
                configuration.setLayoutDirection(Locale.ENGLISH);
            } else {
                configuration.locale = new Locale("en", "US");
            }
            AppConfig.localeTag = "en-US";
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @TargetApi(24)
    private static Context createLocaleContext(Context context) {
        Locale locale;
        Resources resources = context.getResources();
        // A missing setting reads as an empty string and so falls through to English.
        String loadXML = ComponentManager.getInstance(context).getString("default_language", "");
        if (loadXML.equals("ja")) {
            locale = Locale.JAPAN;
        } else {
            locale = Locale.ENGLISH;
        }
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));

        // Unlike setLocale, this path does not update AppConfig.localeTag.
        return context.createConfigurationContext(configuration);
    }
}
