package com.android.commonbase.MvpBase.UIBase;

/**
 * MVP 视图契约的标记接口。
 */
public interface BaseView {
}
