/*
 * Base for the app's dialogs: it holds the texts, colours, sizes and flags that subclasses bind,
 * and runs the show and dismiss sequence around their abstract hooks. showSafely uses
 * runOnUiThread to call applyConfig, which runs bindData, then setupAlertBuilder, then
 * showContent, then sets the touch and back-key rules. It then either shows this dialog or, when
 * dismissOnBack is false, shows the platform AlertDialog or ProgressDialog a subclass built.
 * dismissSafely follows the same switch. Both cast the context to BaseActivity and do nothing once
 * that activity is finishing.
 */
package com.android.commonbase.utils.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.android.commonbase.MvpBase.UIBase.BaseActivity;
import com.calnobex.dashcam.R;
import com.android.commonbase.log.Logger;

public abstract class BaseDialog extends Dialog {
    protected Context context;

    protected AlertDialog alertDialog;
    protected AlertDialog.Builder alertBuilder;
    protected ProgressDialog progressDialog;
    protected String title = "", message = "";
    protected String positiveText = "", leftText = "", rightText = "";
    protected boolean cancelOnTouchOutside = false;
    protected boolean dismissOnBack = true;
    /**
     * Field initializers run after the Dialog constructor returns, so getContext() is already set
     * here; the sizes below are pixel values read from dimension resources.
     */
    protected int titleColor = getContext().getResources().getColor(R.color.color_2B2B2B);// dialog标题颜色
    protected int messageColor = getContext().getResources().getColor(R.color.color_2B2B2B);// dialog内容颜色
    protected float titleSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp_18);// dialog标题字体大小
    protected float messageSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp_14);// dialog内容字体大小

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected abstract void bindClicks();

    protected abstract void bindData();

    protected abstract void findViews();

    /**
     * Views must be found before click listeners can be attached to them.
     */
    protected void reset() {
        findViews();
        bindClicks();
    }

    public void dismissSafely() {
        try {
            // The context must be a BaseActivity; a failed cast here is caught and logged like any
            // other dismiss error.
            if ((this.context != null) && (!((BaseActivity) this.context).isFinishing())) {
                // Clearing the message means a later show without a new setMessage binds an empty
                // message.
                this.message = "";
                if (this.dismissOnBack) {
                    dismiss();
                } else {
                    if (this.alertDialog != null)
                        this.alertDialog.dismiss();
                    if (this.progressDialog != null)
                        this.progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public abstract void setupAlertBuilder();

    public abstract void showContent();

    public void showSafely() {
        // This cast sits outside the try below, so a context that is not a BaseActivity throws to
        // the caller of showSafely.
        if ((this.context != null) && (!((BaseActivity) this.context).isFinishing()))
            ((BaseActivity) this.context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Data is bound before the window is shown, so the dialog first appears
                        // with the current texts.
                        BaseDialog.this.applyConfig();
                        if (BaseDialog.this.dismissOnBack) {
                            BaseDialog.this.show();
                        } else {
                            if (BaseDialog.this.alertBuilder != null) {
                                BaseDialog.this.alertDialog = BaseDialog.this.alertBuilder.create();
                                BaseDialog.this.alertDialog.show();
                            }
                            if (BaseDialog.this.progressDialog != null) {
                                BaseDialog.this.progressDialog.show();
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
    }

    public void showDialog() {
        showSafely();
    }

    public void display() {
        showSafely();
    }

    public void close() {
        dismissSafely();
    }

    /**
     * The order matters to subclasses: setupAlertBuilder reads the bound data and flags, and
     * showContent then shows or hides the custom layout.
     */
    protected void applyConfig() {
        bindData();
        setupAlertBuilder();
        showContent();
        setCanceledOnTouchOutside(this.cancelOnTouchOutside);
        if (this.cancelOnTouchOutside) {
            // Each call replaces the previous key listener, so repeated shows do not stack
            // listeners; returning false leaves the back key to the default cancel.
            setOnKeyListener(new OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        } else {
            setOnKeyListener(new OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming back keeps it from closing a dialog that may not be dismissed by
                    // an outside touch.
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });
        }
    }
}
