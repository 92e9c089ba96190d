/*
 * When a response code equals "40002", clears the stored auth time information through the
 * AppDataManager instance; any other code, or null, leaves it untouched.
 */
package com.calnobex.dashcam.request;

import android.app.Activity;
import android.content.Context;

import com.calnobex.dashcam.Data.Data.AppDataManager;

public class AuthResetHelper {

    public static void resetAuthOnCode(Activity activity, Context context, String code) {
        if (code != null && code.equals("40002")) {
            AppDataManager dataManager = AppDataManager.getInstance(context);
            dataManager.resetAuthTimeInfo();
        }
    }
}
