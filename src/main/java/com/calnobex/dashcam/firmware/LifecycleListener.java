/*
 * Declares three no-argument void callbacks; this interface enforces no call order among them.
 */
package com.calnobex.dashcam.firmware;

/**
 * 生命周期回调的监听器
 */
public interface LifecycleListener {
    void onOpen();

    void onPause();

    void onClose();
}
