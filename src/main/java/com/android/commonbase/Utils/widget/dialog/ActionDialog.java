package com.android.commonbase.utils.widget.dialog;

import android.content.Context;

public abstract class ActionDialog extends BaseDialog
{
  /**
   * Static: one value shared by all instances, starting at 1001; setRequestCode changes it for
   * every instance.
   */
  protected static int requestCode = 1001;
  protected ActionListener listener;
  protected ActionDialog self=this;

  public ActionDialog(Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
  }

  public ActionDialog setListener(ActionListener paramActionListener)
  {
    this.listener = paramActionListener;
    return self;
  }

  public ActionDialog setMessage(String paramString)
  {
    if (paramString == null)
      paramString = "";
    this.message = paramString;
    return self;
  }

  public ActionDialog setRequestCode(int paramInt)
  {
    requestCode = paramInt;
    return self;
  }
}
