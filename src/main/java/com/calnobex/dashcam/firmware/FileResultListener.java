package com.calnobex.dashcam.firmware;

/**
 * 接收文件结果回调的监听器
 */
public interface FileResultListener {
    /**
     * 当收到移除文件事件时的回调
     *
     * @param result 结果
     */
    void onFileRemoved(String result);

    /**
     * 当收到文件结果事件时的回调
     *
     * @param path   文件路径
     * @param result 文件响应结果
     */
    void onFileCompleted(String path, int result);
}
