/*
 * Sets up a page's title bar through the activity's views: title, bar colour, left and right
 * icons, clicks and visibility. Each setter looks its view up by id through find and acts only if
 * the view exists. Text and icon setters also need the matching view type. Alias setters forward
 * to one another, so setLeftImage, setLeftDrawable and setLeftIcon all reach iv_title_left.
 */
package com.android.commonbase.core.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnobex.dashcam.R;

/**
 * 页面标题栏帮助类：标题、左右按钮的图标、点击和可见性、标题栏颜色。
 * The views are looked up in the page's layout on each call, so the helper may be built before the
 * page sets its content view; a layout without a title bar makes every call a no-op.
 */
public class DialogHelper {
    private Activity activity;

    public DialogHelper(Activity activity, Context context) {
        this.activity = activity;
    }

    private View find(int id) {
        // A null activity makes every lookup null, so each setter then does nothing.
        return activity == null ? null : activity.findViewById(id);
    }

    public void setTitle(String title) {
        View view = find(R.id.tv_title);
        // instanceof is also false for null, so a missing view or one of another type leaves the
        // title untouched.
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }

    public void setBarColor(int color) {
        View view = find(R.id.rl_title_bar);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void setBackgroundColor(int color) {
        setBarColor(color);
    }

    public void setLeftIcon(Drawable drawable) {
        // Icons go to the iv_title_* image views, while clicks and visibility go to the ll_title_*
        // views.
        setIcon(R.id.iv_title_left, drawable);
    }

    public void setLeftImage(Drawable drawable) {
        setLeftIcon(drawable);
    }

    public void setLeftDrawable(Drawable drawable) {
        setLeftIcon(drawable);
    }

    public void setRightIcon(Drawable drawable) {
        setIcon(R.id.iv_title_right, drawable);
    }

    public void setRightDrawable(Drawable drawable) {
        setRightIcon(drawable);
    }

    public void setLeftListener(View.OnClickListener listener) {
        setListener(R.id.ll_title_left, listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        setListener(R.id.ll_title_right, listener);
    }

    public void setLeftVisibility(int visibility) {
        setVisibility(R.id.ll_title_left, visibility);
    }

    public void setRightVisibility(int visibility) {
        setVisibility(R.id.ll_title_right, visibility);
    }

    private void setIcon(int id, Drawable drawable) {
        View view = find(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    /**
     * A null listener clears the click, so the button stops reacting.
     */
    private void setListener(int id, View.OnClickListener listener) {
        View view = find(id);
        if (view != null) {
            view.setOnClickListener(listener);
            // setOnClickListener(null) leaves a view clickable, so this line is what stops it
            // reacting for null. A non-null listener makes it clickable again.
            view.setClickable(listener != null);
        }
    }

    private void setVisibility(int id, int visibility) {
        View view = find(id);
        if (view != null) {
            // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
            view.setVisibility(visibility);
        }
    }
}
