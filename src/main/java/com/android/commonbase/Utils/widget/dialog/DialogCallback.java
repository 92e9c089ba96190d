package com.android.commonbase.utils.widget.dialog;

// 弹窗按钮点击回调的标记接口
public abstract interface DialogCallback
{
  /**
   * Called when a result dialog closes; button callbacks leave it empty.
   */
  default void onDismiss() {
  }
}
