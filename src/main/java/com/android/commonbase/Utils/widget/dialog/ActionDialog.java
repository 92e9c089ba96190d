/*
 * Adds a listener, a message setter and a request code to BaseDialog, and each setter returns the
 * same dialog for chaining.
 */
package com.android.commonbase.utils.widget.dialog;

import android.content.Context;

public abstract class ActionDialog extends BaseDialog
{
  /**
   * Static, so setRequestCode on any instance changes the value seen by all of them.
   */
  protected static int requestCode = 1001;
  protected ActionListener listener;
  protected ActionDialog self=this;

  public ActionDialog(Context context, int themeResId)
  {
    super(context, themeResId);
  }

  public ActionDialog setListener(ActionListener listener)
  {
    this.listener = listener;
    return self;
  }

  public ActionDialog setMessage(String message)
  {
    if (message == null)
      message = "";
    this.message = message;
    return self;
  }

  public ActionDialog setRequestCode(int requestCode)
  {
    this.requestCode = requestCode;
    return self;
  }
}
