package com.android.commonbase.MvpBase.UIBase;

import android.app.Activity;
import android.content.Context;

import com.android.commonbase.utils.widget.dialog.LoadingDialog;

/**
 * Activity通用的UI方法的接口定义。
 *   UiContext尽量简单的串联应用的UI框架。
 *
 */
public interface UiContext {

  /**
   * 获取Android Context接口。
   */
  Context getContext();

  /**
   * 获取Android Activity接口。
   */
  Activity getActivity();


  /**
   * 获取请求帮助类对象。
   */
  LoadingDialog getTaskHelper();
}
