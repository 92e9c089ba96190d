/*
 * Holds a context and a view that stays null until a subclass assigns it.
 */
package com.android.commonbase.mvp.view;

import android.content.Context;
import android.view.View;

public class ViewWrapper {
    protected View view;
    protected Context context;

    public ViewWrapper(Context context) {
        this.context = context;
    }

    public View getView() {
        return this.view;
    }
}
