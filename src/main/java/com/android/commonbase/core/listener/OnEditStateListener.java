package com.android.commonbase.core.listener;

import com.android.commonbase.core.adapter.OnItemCheckListener;

/**
 * 编辑（勾选）状态变化回调。An adapter reports a check change through onCheckChanged, which
 * arrives here as updateEditState.
 */
public interface OnEditStateListener extends OnItemCheckListener {
    void updateEditState(int count);

    @Override
    default void onCheckChanged(int count) {
        updateEditState(count);
    }
}
