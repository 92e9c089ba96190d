/*
 * Process-wide list of activities that BaseActivity pushes in onCreate and removes in onDestroy,
 * letting callers finish the most recent one, a given one, or all of them.
 */
package com.android.commonbase.MvpBase.UIBase;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private List<Activity> activities = new ArrayList<Activity>();
    private static ActivityStack instance;

    private ActivityStack() {
    }

    /**
     * Created on the first call with no locking, so a single instance depends on callers using one
     * thread.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }


    public void finishTopActivity() {
        try {
            // On an empty list location is 0, get(-1) throws, and the catch only prints the trace.
            int location = activities.size();
            Activity activity = activities.get(location - 1);
            activity.finish();
            activities.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivity(Activity activity) {
        try {
            activities.remove(activity);
            activity.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 终止activityStack中所有的Activity
     */
    public void finishAllActivities() {
        // Skips activities already finishing, then clears the list, so later onDestroy removals
        // find nothing to remove.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }
}
