/*
 * Base activity that draws content behind a transparent status bar, wraps its context for locale,
 * and passes results and lifecycle events to an optional BaseView. onCreate calls initWindow,
 * which sets the window flags, caches the application and the input method manager, and runs
 * initData. initData calls the initPresenter hook, and initView calls initLayout. Any touch-down
 * that reaches the activity hides the soft keyboard.
 */
package com.calnobex.dashcam.Utils.Base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.commonbase.MvpBase.UIBase.BaseActivity;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.helper.LocaleHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;

public abstract class BaseNormalActivity extends BaseActivity {

    public BaseView baseView;

    public BasePresenter presenter;
    /**
     * Set in initWindow, before initData runs, so initPresenter overrides can already use it.
     */
    protected AppApplication appApplication;

    /**
     * Set only at the end of initWindow. If initData throws first, it stays null, and
     * onTouchEvent's try block absorbs the resulting failure.
     */
    private InputMethodManager inputMethodManager;

    /**
     * ExitApp
     *
     * @param context Context
     */
    public void exitApp(Context context) {
        // Both the normal path and the catch path end in System.exit(0), so the process ends
        // whether or not the ActivityManager call fails.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(context.getPackageName());
            System.exit(0);

        } catch (Exception e) {
            StackTraceElement[] messages = e.getStackTrace();
            StringBuffer sb = new StringBuffer();
            for (StackTraceElement ste : messages) {
                sb.append(ste.toString() + "\n");
            }
            System.exit(0);
        }
    }

    /**
     * initWindow
     */
    public void initWindow() {
        try {
            // setStatusBarColor and the system-bar background flag need API 21. On older devices
            // only the data setup below runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // Layout-fullscreen with layout-stable lets content draw under the status bar
                // while the insets stay constant. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
                // the transparent colour set next to take effect.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            }
            appApplication = AppApplication.getInstance();
            initData();
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Trims the text, then cuts it to num characters with the cursor at the end. For example, "
     * abcdef " with num 4 becomes "abcd" with selection 4. Text within the limit after trimming is
     * left as it is, surrounding spaces included.
     */
    public void limitEditTextLength(EditText editText, int num) {
        String content = editText.getText().toString().trim();
        if (content.length() > num) {
            editText.setText(content.substring(0, num));
            editText.setSelection(num);
        }
    }
    /**
     * Older screens name the two setup steps initLayout and initPresenter, and close through
     * finishPage.
     */
    @Override
    public void initView() {
        initLayout();
    }

    @Override
    public void initData() {
        initPresenter();
    }

    public void initLayout() {
    }

    public void initPresenter() {
    }

    /**
     * Calls the parent's finish directly, so a finish override in a subclass is bypassed.
     */
    public void finishPage() {
        super.finish();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping here applies the locale before any resources are resolved for this activity.
        super.attachBaseContext(LocaleHelper.wrapContext(base));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (baseView != null) {
            // The result reaches the parent implementation first and then the attached view's
            // handleActivityResult.
            baseView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Writes the new orientation into the live resource configuration, so later reads of
        // getConfiguration match the change.
        this.getResources().getConfiguration().orientation = newConfig.orientation;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so that the window exists when its flags are changed.
        initWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(baseView != null) {
            baseView.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseView != null) {
            baseView.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(baseView != null) {
            baseView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (baseView != null) {
            // Lets the view react to the activity leaving the screen through its stop hook.
            baseView.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            // Only ACTION_DOWN hides the keyboard. HIDE_NOT_ALWAYS leaves it open if it was shown
            // forcibly.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // The event is always passed on to the parent, so hiding the keyboard does not consume the
        // touch.
        return super.onTouchEvent(event);

    }


}
