package com.android.commonbase.Utils.Utils;

/**
 * 网络检查结果回调：通过（在线）或失败（离线）。
 * A check reports onPass or onFail; callers override the pair of names they use (onOnline or
 * onSuccess for a pass; onOffline, onFailed, onFailure or onTimeout for a failure).
 */
public interface CheckCallback {
    default void onPass() {
        onOnline();
        onSuccess();
    }

    default void onFail() {
        onOffline();
        onFailed();
        onFailure();
        onTimeout();
    }

    default void onOnline() {
    }

    default void onSuccess() {
    }

    default void onOffline() {
    }

    default void onFailed() {
    }

    default void onFailure() {
    }

    default void onTimeout() {
    }
}
