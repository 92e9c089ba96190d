package com.calnobex.dashcam.Utils.Base;

/**
 * The presenter that an older fragment keeps in BaseNormalFragment.lifecycleHandler: set up with
 * init or start, then told of the fragment's resume, pause and destroy.
 */
public class FragmentLifecycleHandler {
    public void init() {
    }

    public void start() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
