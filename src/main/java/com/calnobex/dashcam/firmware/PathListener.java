package com.calnobex.dashcam.firmware;

/**
 * 接收路径的监听器回调
 */
public interface PathListener {
    /**
     * 收到路径后回调的方法
     *
     * @param path 路径
     */
    void onPath(String path);
}
