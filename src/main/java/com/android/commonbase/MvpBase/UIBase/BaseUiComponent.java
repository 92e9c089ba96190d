/*
 * Base for UI components that run inside an activity without extending it: they hold the activity
 * and context weakly, own an RxJava CompositeSubscription, a DialogManager for loading and message
 * dialogs, and a DialogHelper, and may hold a presenter. initialize() runs initView, initListener
 * and initData in that order and is not called by the constructor. resume, pause and destroy pass
 * the call on to the presenter when one is set. View lookups and navigation go through the
 * referenced activity or context, so they throw once those are collected.
 */
package com.android.commonbase.MvpBase.UIBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnobex.dashcam.R;
import com.android.commonbase.Utils.Utils.NotchUtils;
import com.android.commonbase.log.Logger;
import com.android.commonbase.core.popup.DialogHelper;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.android.commonbase.utils.widget.dialog.LoadingDialog;
import com.android.commonbase.utils.widget.dialog.QueryResult;
import com.android.commonbase.mvp.presenter.SubscriptionPresenter;

import rx.Subscription;

import java.lang.ref.WeakReference;

/**
 * UI组件基类
 */
public abstract class BaseUiComponent<T extends SubscriptionPresenter> implements UiContext, View.OnClickListener {


  /**
   * UI组件的View根节点，所有的View都直接间接的从该View中Inflate获得
   */
  protected View rootView;

  /**
   * 组件UI所在的Activity引用
   */
  private WeakReference<Activity> activityRef;

  /**
   * 组件UI所在的Context引用
   */
  private WeakReference<Context> contextRef;

  /**
   * Filled by adjustNotch from R.id.ll_title_notch; stays null until then or when the layout lacks
   * that view.
   */
  protected LinearLayout notchLayout;

  /**
   * 持有所有的订阅
   */
  private rx.subscriptions.CompositeSubscription subscriptions;

  /**
   * 处理请求相关的帮助类
   */
  private DialogManager requestHelper;

  /**
   * 获取请求帮助类对象。
   */
  @Override
  public LoadingDialog getTaskHelper() {
    // Each call asks requestHelper for the non-cancelable loading dialog and returns it to the
    // caller.
    return requestHelper.showLoadingDialogNotCancelable();
  }

  /**
   * 主持本View的Presenter
   */
  public T presenter;

  /**
   * 处理弹出操作帮助类
   */
  protected DialogHelper dialogHelper;

  /**
   * The same title bar helper, under the names the pages use.
   */
  protected DialogHelper titleHelper;
  /**
   * titleHelper and titleBar get the same DialogHelper as dialogHelper in the constructor, so all
   * three names act on one object.
   */
  protected DialogHelper titleBar;


  /**
   * 基类构造函数。接受Activity，接受初始化后的view根节点, 要求子类必须调用
   *
   * @param activity 组件UI所在的Activity
   * @param isRealView 是否为实际的View组件
   */
  public BaseUiComponent(Activity activity, Context context, boolean isRealView) {
    // Weak references keep the component from holding the activity and context alive.
    activityRef = new WeakReference<Activity>(activity);
    contextRef = new WeakReference<Context>(context);
    subscriptions = new rx.subscriptions.CompositeSubscription();
    // The DialogManager is built from the context alone, while DialogHelper gets both activity and
    // context.
    requestHelper = new DialogManager(context);
    dialogHelper = new DialogHelper(activity, context);
    titleHelper = dialogHelper;
    titleBar = dialogHelper;
  }

  @Override
  public Activity getActivity() {
    // Returns null once the activity has been garbage collected, so callers should check.
    return activityRef.get();
  }

  /**
   * 查找并强制转换UI组件中的子view。
   *
   * @param id 欲查找view在布局文件中的id
   * @param <T> 需要转换成的类型
   * @return 转换后的View
   */
  public <T extends View> T findTypedView(int id) {
    // Searches the activity's whole view hierarchy, not rootView; T is not checked, so a wrong
    // type fails with ClassCastException where the result is assigned.
    return activityRef.get().findViewById(id);
  }

  /**
   * 添加subscription
   */
  public void addSubscription(Subscription subscription) {
    // unsubscribeAll keeps the same object, and RxJava unsubscribes anything added to an already
    // unsubscribed CompositeSubscription at once, so subscriptions added after destroy() are
    // cancelled immediately.
    if (subscriptions == null) {
      subscriptions = new rx.subscriptions.CompositeSubscription();
    }
    subscriptions.add(subscription);
  }

  @Override
  public Context getContext() {
    return contextRef.get();
  }

  /**
   * 查找并返回UI组件中的子view。
   *
   * @param id 欲查找view在布局文件中的id
   * @return 根据要求id找到的view
   */
  public View getView(int id) {
    return activityRef.get().findViewById(id);
  }

  public void finishActivity() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
  }

  /**
   * 得到List View根节点
   */
  public View getRootView() {
    return rootView;
  }

  /**
   * 显示加载视图
   */
  public void showLoading() {
      // Shows the dialog returned by requestHelper through its showSafely method.
      requestHelper.showLoadingDialog().showSafely();
  }


  /**
   * 隐藏加载视图
   */
  public void hideLoading() {
      requestHelper.dismissLoadingDialog();
  }

  /**
   * 组件的初始化流程
   */
  public void initialize() {
    // Views are set up before listeners attach to them, and data is loaded last.
    initView();
    initListener();
    initData();
  }

  /**
   * 组件的销毁操作
   */
  public void destroy() {
    // Unsubscribing first stops pending streams from delivering into the component before the
    // presenter is told it is destroyed.
    unsubscribeAll();
    if (presenter != null) {
      presenter.onDestroy();
    }
  }

  public void onDestroy() {
    destroy();
  }

  /**
   * 组件准备展示时触发，子类按需覆盖
   */
  public void prepare() {
  }

  /**
   * 组件重新启动，展示时触发
   */
  public void resume() {
    if (presenter != null) {
      presenter.onResume();
    }
  }

  /**
   * 组件暂停时触发，用于停止一些事件
   */
  public void pause() {
    if (presenter != null) {
      presenter.onPause();
    }
  }

  public void adjustNotch() {
    try {
      // The activity lookup and the cast can throw, for example when the activity is gone; the
      // catch logs and skips the visibility change.
      notchLayout = (LinearLayout) getActivity().findViewById(R.id.ll_title_notch);
      // Visible when NotchUtils reports a notch, gone otherwise; nothing changes if the layout has
      // no such view.
      boolean hasNotch = NotchUtils.hasNotch(getActivity(), getContext());
      if (hasNotch) {
        if (notchLayout != null) {
          notchLayout.setVisibility(View.VISIBLE);
        }
      } else {
        if (notchLayout != null) {
          notchLayout.setVisibility(View.GONE);
        }
      }
    } catch (Exception e) {
      Logger.logException(e);
    }
  }

  /**
   * 设置主持当前视图的presenter
   *
   * @param presenter 主持当前视图的presenter
   */
  public void setPresenter(T presenter) {
    this.presenter = presenter;
  }

  /**
   * 初始化视图
   */
  public abstract void initView();

  /**
   * 初始化Listener
   */
  public abstract void initListener();

  /**
   * 初始化数据
   */
  public abstract void initData();

  /**
   * 获取请求帮助类对象。隐藏dialog位置
   */
  public LoadingDialog getDefaultRequest() {
    // getDefaultRequest and getLoadingDialog both return the dialog from
    // requestHelper.showLoadingDialog(); getTaskHelper uses the non-cancelable variant instead.
    return requestHelper.showLoadingDialog();
  }

  public LoadingDialog getLoadingDialog() {
    return getDefaultRequest();
  }

  /**
   * 获取请求帮助类对象。 隐藏dialog位置提示提示文字位置
   */
  public LoadingDialog getRequestByTag(String tag) {
    // The tag is passed on as the dialog message text.
    return requestHelper.showLoadingDialogWithMessage(tag);
  }

  /**
   * 获取请求帮助类对象。 隐藏dialog可以设置提示文字
   */
  public LoadingDialog getRequestByUrl(String url) {
    // The url argument is only used as the message of a non-cancelable loading dialog.
    return requestHelper.showLoadingDialogNotCancelableWithMessage(url);
  }

  /**
   * 获取请求帮助类对象。
   */
  public CommonDialog buildRequest(String title, String content, String btnContent) {
    return requestHelper.showNonCancelableDialog(title, content, btnContent);
  }

  /**
   * The four queryBy methods map to requestHelper's info, success, error and warning dialogs; none
   * of them looks anything up.
   */
  public QueryResult queryByKey(String message) {
    return requestHelper.showInfoDialog(message);
  }

  public QueryResult queryByCode(String message) {
    return requestHelper.showSuccessDialog(message);
  }

  public QueryResult queryByType(String message) {
    return requestHelper.showErrorDialog(message);
  }

  public QueryResult queryByTag(String message) {
    return requestHelper.showWarningDialog(message);
  }

  public CommonDialog queryByParams(String title, String message, String cancleBtnText, String confirmBtnText) {
    // Two-button dialog with the cancel text first, then the confirm text; createDialog is an
    // alias for it.
    return requestHelper.showDualButtonDialog(title, message, cancleBtnText, confirmBtnText);
  }

  public CommonDialog createDialog(String title, String message, String cancleBtnText, String confirmBtnText) {
    return queryByParams(title, message, cancleBtnText, confirmBtnText);
  }

  public void openActivity(Class<?> cls) {
    openActivityWithBundle(cls, null);
  }

  public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
    Intent intent = new Intent();
    // Started from the stored context without FLAG_ACTIVITY_NEW_TASK, so that context needs to be
    // an Activity.
    intent.setClass(getContext(), cls);
    if (bundle != null)
      intent.putExtras(bundle);
    getContext().startActivity(intent);
  }

  public void openActivityForResult(Class<?> cls) {
    openActivityForResultWithBundle(cls, null);
  }

  public void openActivityForResultWithBundle(Class<?> cls, Bundle bundle) {
    Intent intent = new Intent();
    intent.setClass(getContext(), cls);
    if (bundle != null)
      intent.putExtras(bundle);
    // Request code is always 1, so onActivityResult cannot tell these launches apart by code; on a
    // BaseActivity this goes through its animated startActivityForResult.
    getActivity().startActivityForResult(intent, 1);
  }

  /**
   * 取消所有订阅
   */
  public void unsubscribeAll() {
    // Leaves the composite in place but unsubscribed.
    if (subscriptions != null) {
      subscriptions.unsubscribe();
    }
  }
}
