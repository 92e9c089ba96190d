package com.android.commonbase.core.task;

/**
 * 后台任务：run（或 execute）在工作线程执行，结果在 UI 线程交给 onResult。
 * Callers name the work run() or execute(), and the result onResult, onComplete or onFinished;
 * each overrides the pair it names.
 */
public interface AsyncCallback {
    default Object run() {
        return execute();
    }

    default Object execute() {
        return null;
    }

    default void onResult(Object result) {
        onComplete(result);
        onFinished(result);
    }

    default void onComplete(Object result) {
    }

    default void onFinished(Object result) {
    }
}
