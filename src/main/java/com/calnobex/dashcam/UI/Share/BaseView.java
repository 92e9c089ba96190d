/*
 * Gives LinearLayout subclasses a protected view field for their inflated content and exposes it
 * through getView; the field stays null until a subclass assigns it.
 */
package com.calnobex.dashcam.UI.Share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BaseView extends LinearLayout {

    protected View view;

    public BaseView(Context context) {
        super(context);
    }


    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getView() {
        return view;
    }


}
