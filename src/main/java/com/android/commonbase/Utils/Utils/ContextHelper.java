package com.android.commonbase.Utils.Utils;

import android.content.Context;

/**
 * Keeps the application context for the helpers here that are called without one (PingUtils).
 */
public class ContextHelper {
    private static Context context;

    public ContextHelper(Context application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
