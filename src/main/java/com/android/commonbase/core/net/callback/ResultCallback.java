/*
 * Single-method callback that receives one asynchronous result of type T.
 */
package com.android.commonbase.core.net.callback;

/**
 * 异步结果回调。
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
