package com.calnobex.dashcam.firmware;

/**
 * 接收文件操作状态回调的监听器
 */
public interface FileEventListener {
    /**
     * 收到开始事件回调时的执行方法
     *
     * @param path 操作涉及的文件路径
     */
    void onStart(String path);

    /**
     * 收到结束事件回调时的执行方法
     *
     * @param path 操作涉及的文件路径
     */
    void onStop(String path);

    /**
     * 收到失败事件回调时的执行方法
     *
     * @param path 操作涉及的文件路径
     */
    void onFailure(String path);

    /**
     * 收到进度事件回调时的执行方法
     */
    void onFileProgress(String path, String taskId, long current, long total);

    /**
     * 收到文件状态回调时的执行方法
     *
     * @param path   文件路径
     * @param status 文件状态回调值
     */
    void onFileStatus(String path, int status);
}
