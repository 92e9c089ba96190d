/*
 * Receives each step of a countdown and its end.
 */
package com.android.commonbase.Utils.Utils;

/**
 * 倒计时回调。
 */
public interface TimerCallback {
    void onTick();

    void onFinish();
}
