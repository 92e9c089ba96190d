package com.calnobex.dashcam.firmware;

/**
 * 对象监听器
 */
public interface ObjectListener {
    /**
     * 接收到对象时的回调
     *
     * @param obj 接收到的对象
     */
    void accept(Object obj);
}
