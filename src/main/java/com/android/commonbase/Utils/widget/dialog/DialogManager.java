/*
 * Keeps one lazily created CommonDialog, LoadingDialog and QueryResult per manager and reuses them
 * across calls. Each show method configures the cached instance and returns it without displaying
 * it, so the caller still has to show it. Because the instances are reused, any setting a call
 * does not overwrite, such as callbacks or layout flags, carries over from earlier use.
 */
package com.android.commonbase.utils.widget.dialog;

import android.content.Context;

public class DialogManager
{
  private Context context;
  public CommonDialog commonDialog;
  private LoadingDialog loadingDialog;
  private QueryResult resultDialog;

  public DialogManager(Context context)
  {
    this.context = context;
  }

  public void dismissCommonDialog()
  {
    if (this.commonDialog != null)
      this.commonDialog.dismissSafely();
  }

  public void dismissLoadingDialog()
  {
    if (this.loadingDialog != null)
      this.loadingDialog.dismissSafely();
  }

  public void dismissLoading()
  {
    dismissLoadingDialog();
  }

  /**
   * Closes only the loading dialog; the common and result dialogs are left as they are.
   */
  public void dismiss()
  {
    dismissLoadingDialog();
  }

  /**
   * Despite the getter name, this also switches the loading dialog to touch-outside dismissal.
   */
  public LoadingDialog getLoadingDialog()
  {
    return showLoadingDialog();
  }

  public LoadingDialog setMessage(String message)
  {
    return showLoadingDialogWithMessage(message);
  }

  public CommonDialog setup(String title, String message, String confirmText)
  {
    return showNonCancelableDialog(title, message, confirmText);
  }

  public CommonDialog showConfirmDialog(String title, String message, String confirmText)
  {
    return showNonCancelableDialog(title, message, confirmText);
  }

  public CommonDialog showTipDialog(String title, String message, String confirmText)
  {
    return showCancelableDialog(title, message, confirmText);
  }

  /**
   * Dismissible by an outside touch, so TimedDialog schedules no 30 s auto-dismiss for it.
   */
  public LoadingDialog showLoadingDialog()
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this.context);
    this.loadingDialog.setTouchOutsideDismiss(true);
    return this.loadingDialog;
  }

  public LoadingDialog showLoadingDialogWithMessage(String message)
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this.context);
    this.loadingDialog.setTouchOutsideDismiss(true).setMessage(message);
    return this.loadingDialog;
  }

  /**
   * Not dismissible by touch, so a later showSafely arms TimedDialog's 30 s auto-dismiss.
   */
  public LoadingDialog showLoadingDialogNotCancelable()
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this.context);
    this.loadingDialog.setTouchOutsideDismiss(false);//不可点击外部消失
    return this.loadingDialog;
  }

  public LoadingDialog showLoadingDialogNotCancelableWithMessage(String message)
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this.context);
    this.loadingDialog.setTouchOutsideDismiss(false).setMessage(message);
    return this.loadingDialog;
  }

  public CommonDialog showCancelableDialog(String title, String message, String confirmText)
  {
    if (this.commonDialog == null)
      this.commonDialog = new CommonDialog(this.context);
    // setConfirmText also switches the shared static mode back to one button.
    this.commonDialog.setTitleText(title).setMessageText(message).setConfirmText(confirmText).setTouchOutsideDismiss(true);
    return this.commonDialog;
  }

  public CommonDialog showNonCancelableDialog(String title, String message, String confirmText)
  {
    if (this.commonDialog == null)
      this.commonDialog = new CommonDialog(this.context);
    this.commonDialog.setTitleText(title).setMessageText(message).setConfirmText(confirmText).setTouchOutsideDismiss(false);//不可点击外部消失
    return this.commonDialog;
  }

  /**
   * The request codes are 1003 here, 1001 for success, 1004 for error and 1002 for warning; the
   * result dialog is shared, so the last call decides both the code and the message.
   */
  public QueryResult showInfoDialog(String message)
  {
    if (this.resultDialog == null)
      this.resultDialog = new QueryResult(this.context);
    this.resultDialog.setRequestCode(1003).setMessage(message);
    return this.resultDialog;
  }

  public QueryResult showSuccessDialog(String message)
  {
    if (this.resultDialog == null)
      this.resultDialog = new QueryResult(this.context);
    this.resultDialog.setRequestCode(1001).setMessage(message);
    return this.resultDialog;
  }

  public QueryResult showErrorDialog(String message)
  {
    if (this.resultDialog == null)
      this.resultDialog = new QueryResult(this.context);
    this.resultDialog.setRequestCode(1004).setMessage(message);
    return this.resultDialog;
  }

  public QueryResult showWarningDialog(String message)
  {
    if (this.resultDialog == null)
      this.resultDialog = new QueryResult(this.context);
    this.resultDialog.setRequestCode(1002).setMessage(message);
    return this.resultDialog;
  }

  public CommonDialog showDualButtonDialog(String title, String message, String leftStr,String rightStr)
  {
    if (this.commonDialog == null)
      this.commonDialog = new CommonDialog(this.context);
    // The left and right texts both set two-button mode; the confirm text is not changed, so an
    // earlier one stays stored but hidden.
    this.commonDialog.setTitleText(title).setMessageText(message).setLeftText(leftStr);
    this.commonDialog.setRightText(rightStr);
    this.commonDialog.setTouchOutsideDismiss(false);//不可点击外部消失
    return this.commonDialog;
  }
}
