package com.android.commonbase.app;

import a.f.b_2;

import android.content.Context;

import com.android.commonbase.utils.module.ModuleController;
import com.android.commonbase.utils.component.ComponentManager;

public class BaseApplication extends b_2 {
    private ComponentManager component;
    private ModuleController controller;

    public ComponentManager getComponent() {
        return component;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Super runs first so the base context is already attached when a.f.a_2.k receives this
        // application.
        super.attachBaseContext(base);
        a.f.a_2.k(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component = ComponentManager.create(this);
        controller = new ModuleController(this);
        controller.init();
    }
}
