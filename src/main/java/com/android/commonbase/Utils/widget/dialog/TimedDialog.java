/*
 * Adds an automatic close to BaseDialog: each showSafely on a dialog not dismissible by outside
 * touch posts a 30-second task that dismisses it if it is still showing. The tasks are kept in a
 * list so that dismissSafely can cancel every pending one.
 */
package com.android.commonbase.utils.widget.dialog;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public abstract class TimedDialog extends BaseDialog {
    protected static TimedDialog instance;
    private Handler handler = new Handler();
    private List<Runnable> pendingTasks = new ArrayList<>();

    public TimedDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Static and overwritten by every constructor call.
        instance = TimedDialog.this;
    }

    public void dismissSafely() {
        super.dismissSafely();
        try {
            if (this.pendingTasks != null)
                while (this.pendingTasks.size() > 0) {
                    this.handler.removeCallbacks((Runnable) this.pendingTasks.get(0));
                    this.pendingTasks.remove(0);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSafely() {
        super.showSafely();
        // The flag is read at call time, so setTouchOutsideDismiss must come before showSafely to
        // change the timer.
        if (!this.cancelOnTouchOutside)
            try {
                Runnable r = new Runnable() {
                    public void run() {
                        if (TimedDialog.this.isShowing())
                            TimedDialog.this.dismissSafely();
                    }
                };
                this.pendingTasks.add(r);
                // The 30 s count starts from this call, even if the show itself is still queued on
                // the UI thread.
                this.handler.postDelayed(r, 30000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public TimedDialog setTouchOutsideDismiss(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    public TimedDialog setMessage(String message) {
        if (message == null)
            message = "";
        this.message = message;
        return this;
    }
}
