package com.android.commonbase.utils.widget.dialog;

import android.content.Context;

/**
 * Holds at most one dialog of each kind and reuses it; fields set by an earlier call, such as
 * callbacks, carry over unless set again.
 */
public class DialogManager
{
  private Context context;
  public CommonDialog commonDialog;
  private LoadingDialog loadingDialog;
  private QueryResult resultDialog;

  public DialogManager(Context paramContext)
  {
    this.context = paramContext;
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

  public void dismiss()
  {
    dismissLoadingDialog();
  }

  public LoadingDialog getLoadingDialog()
  {
    return showLoadingDialog();
  }

  public LoadingDialog setMessage(String paramString)
  {
    return showLoadingDialogWithMessage(paramString);
  }

  public CommonDialog setup(String paramString1, String paramString2, String paramString3)
  {
    return showNonCancelableDialog(paramString1, paramString2, paramString3);
  }

  public CommonDialog showConfirmDialog(String paramString1, String paramString2, String paramString3)
  {
    return showNonCancelableDialog(paramString1, paramString2, paramString3);
  }

  public CommonDialog showTipDialog(String paramString1, String paramString2, String paramString3)
  {
    return showCancelableDialog(paramString1, paramString2, paramString3);
  }

  /**
   * Configures and returns the dialog without showing it; the caller still calls showSafely.
   */
  public LoadingDialog showLoadingDialog()
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this.context);
    // Outside-touch dismiss set to true also means TimedDialog schedules no 30 s auto-dismiss.
    this.loadingDialog.setTouchOutsideDismiss(true);
    return this.loadingDialog;
  }

  public LoadingDialog showLoadingDialogWithMessage(String paramString)
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this.context);
    this.loadingDialog.setTouchOutsideDismiss(true).setMessage(paramString);
    return this.loadingDialog;
  }

  public LoadingDialog showLoadingDialogNotCancelable()
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this.context);
    // Not cancelable by touch, so once shown it closes itself after 30 s unless dismissed first.
    this.loadingDialog.setTouchOutsideDismiss(false);//不可点击外部消失
    return this.loadingDialog;
  }

  public LoadingDialog showLoadingDialogNotCancelableWithMessage(String paramString)
  {
    if (this.loadingDialog == null)
      this.loadingDialog = new LoadingDialog(this.context);
    this.loadingDialog.setTouchOutsideDismiss(false).setMessage(paramString);
    return this.loadingDialog;
  }

  public CommonDialog showCancelableDialog(String paramString1, String paramString2, String paramString3)
  {
    if (this.commonDialog == null)
      this.commonDialog = new CommonDialog(this.context);
    // setConfirmText puts the shared dialog back into single-button mode after any earlier
    // dual-button use.
    this.commonDialog.setTitleText(paramString1).setMessageText(paramString2).setConfirmText(paramString3).setTouchOutsideDismiss(true);
    return this.commonDialog;
  }

  public CommonDialog showNonCancelableDialog(String paramString1, String paramString2, String paramString3)
  {
    if (this.commonDialog == null)
      this.commonDialog = new CommonDialog(this.context);
    this.commonDialog.setTitleText(paramString1).setMessageText(paramString2).setConfirmText(paramString3).setTouchOutsideDismiss(false);//不可点击外部消失
    return this.commonDialog;
  }

  public QueryResult showInfoDialog(String paramString)
  {
    if (this.resultDialog == null)
      this.resultDialog = new QueryResult(this.context);
    // Only the code passed to setRequestCode differs between these four methods.
    this.resultDialog.setRequestCode(1003).setMessage(paramString);
    return this.resultDialog;
  }

  public QueryResult showSuccessDialog(String paramString)
  {
    if (this.resultDialog == null)
      this.resultDialog = new QueryResult(this.context);
    this.resultDialog.setRequestCode(1001).setMessage(paramString);
    return this.resultDialog;
  }

  public QueryResult showErrorDialog(String paramString)
  {
    if (this.resultDialog == null)
      this.resultDialog = new QueryResult(this.context);
    this.resultDialog.setRequestCode(1004).setMessage(paramString);
    return this.resultDialog;
  }

  public QueryResult showWarningDialog(String paramString)
  {
    if (this.resultDialog == null)
      this.resultDialog = new QueryResult(this.context);
    this.resultDialog.setRequestCode(1002).setMessage(paramString);
    return this.resultDialog;
  }

  public CommonDialog showDualButtonDialog(String paramString1, String paramString2, String leftStr,String rightStr)
  {
    if (this.commonDialog == null)
      this.commonDialog = new CommonDialog(this.context);
    // setLeftText and setRightText switch to two-button mode; this variant is never dismissed by
    // an outside touch.
    this.commonDialog.setTitleText(paramString1).setMessageText(paramString2).setLeftText(leftStr);
    this.commonDialog.setRightText(rightStr);
    this.commonDialog.setTouchOutsideDismiss(false);//不可点击外部消失
    return this.commonDialog;
  }
}
