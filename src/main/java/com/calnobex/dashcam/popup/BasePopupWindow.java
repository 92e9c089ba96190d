/*
 * Base popup that dims the host activity while it is shown. showAtLocation sets the window alpha
 * to 0.7 with FLAG_DIM_BEHIND, and the dismiss listener it installs sets alpha back to 1 and
 * clears the flag. The context must be an Activity.
 */
package com.calnobex.dashcam.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    protected Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Changes the attributes of the activity's own window, so the whole screen behind the popup
     * fades. Only exactly 1.0f counts as undimmed and clears the dim flag.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams param = ((Activity) context).getWindow().getAttributes();
        param.alpha = alpha;
        if (alpha == 1.0f) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(param);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(0.7f);

        // This replaces any dismiss listener a caller set before showing, so the alpha is always
        // restored on dismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
    }
}
