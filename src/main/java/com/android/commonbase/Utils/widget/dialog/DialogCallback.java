package com.android.commonbase.utils.widget.dialog;

// 弹窗按钮点击回调的标记接口
public abstract interface DialogCallback
{
}
