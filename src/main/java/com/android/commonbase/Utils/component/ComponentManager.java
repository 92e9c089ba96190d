package com.android.commonbase.utils.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.commonbase.app.BaseApplication;

/**
 * 应用的键值设置存储（SharedPreferences）：device_mac、is_initdevice、default_language 等。
 * Every instance reads and writes the same preference file, so a value put through one instance
 * is seen by every other and survives a restart.
 */
public class ComponentManager {
    private final SharedPreferences preferences;

    private ComponentManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static ComponentManager create(BaseApplication application) {
        return new ComponentManager(application);
    }

    /**
     * Cheap: the framework caches the preference file, so no instance is kept here (a kept one
     * would outlive the application it was made from).
     */
    public static ComponentManager getInstance(Context context) {
        return new ComponentManager(context);
    }

    public static ComponentManager getComponent(Context context) {
        return getInstance(context);
    }

    public static ComponentManager getPreferences(Context context) {
        return getInstance(context);
    }

    /**
     * Unset keys read "".
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getStringWithDefault(String key, String defValue) {
        return getString(key, defValue);
    }

    public String get(String key) {
        return getString(key);
    }

    /**
     * Unset flags read false. getState, getSwitch, isSwitchOn and readBoolean read the same flag;
     * readFlag reads an unset flag as true (on until something turns it off).
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getState(String key) {
        return getBoolean(key);
    }

    public boolean getSwitch(String key) {
        return getBoolean(key);
    }

    public boolean isSwitchOn(String key) {
        return getBoolean(key);
    }

    public boolean readBoolean(String key) {
        return getBoolean(key);
    }

    public boolean readFlag(String key) {
        return preferences.getBoolean(key, true);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
