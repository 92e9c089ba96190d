/*
 * Two static helpers: the update switch simply mirrors network availability, and the timer posts a
 * Runnable that repeats itself on the main Looper.
 */
package com.android.commonbase.Utils.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 更新检查开关与倒计时。
 */
public class CommonUtils {
    /**
     * Update checks need a network.
     */
    public static boolean isUpdateEnabled(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Counts down millis on the UI thread: onTick once a second, then onFinish.
     */
    public static void startTimer(final TimerCallback callback, final int millis) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // uptimeMillis keeps the deadline unaffected by wall-clock changes. A zero or negative
        // millis calls onFinish on the first run, with no onTick.
        final long end = SystemClock.uptimeMillis() + millis;
        handler.post(new Runnable() {
            @Override
            public void run() {
                long left = end - SystemClock.uptimeMillis();
                if (left <= 0) {
                    callback.onFinish();
                } else {
                    callback.onTick();
                    // Waits at most one second, or less near the end. With 2,500 ms, ticks come at
                    // 2,500, 1,500 and 500 ms left, then onFinish follows 500 ms later.
                    handler.postDelayed(this, Math.min(1000L, left));
                }
            }
        });
    }
}
