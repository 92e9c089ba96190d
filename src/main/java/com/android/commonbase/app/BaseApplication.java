/*
 * Application entry point: installs multidex support on attach, then in onCreate builds the
 * ComponentManager and the ModuleController and initializes the controller.
 */
package com.android.commonbase.app;

import androidx.multidex.MultiDexApplication;

import android.content.Context;

import com.android.commonbase.utils.module.ModuleController;
import com.android.commonbase.utils.component.ComponentManager;

public class BaseApplication extends MultiDexApplication {
    private ComponentManager component;
    private ModuleController controller;

    public ComponentManager getComponent() {
        // Null until onCreate has run.
        return component;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Super runs first so the base context is already attached when androidx.multidex.MultiDex.k receives this
        // application.
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component = ComponentManager.create(this);
        // Kept in a field, so the application holds a reference to the controller after init.
        controller = new ModuleController(this);
        controller.init();
    }
}
