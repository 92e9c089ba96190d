package com.android.commonbase.utils.module;

import com.android.commonbase.app.BaseApplication;

/**
 * 公共库模块的启动入口。commonbase starts no module of its own at application start: the
 * preference store is made by BaseApplication and the app's modules by the app itself.
 */
public class ModuleController {

    public ModuleController(BaseApplication application) {
    }

    public void init() {
    }
}
