/*
 * Runs the password-reset screen: a ChangePwdView driven by a ModifyPasswordPresenter, plus an
 * asynchronous Wi-Fi disconnect started during setup. Touches that reach the activity hide the
 * soft keyboard, using the input manager fetched in initData.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.pages.ChangePwdView;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.ModifyPasswordPresenter;
import com.calnobex.dashcam.helper.WifiReconnector;

public class ResetPwdActivity extends BaseNormalActivity {

    /**
     * Set in initData; onTouchEvent dereferences it, so initData must have run before any touch
     * reaches the activity.
     */
    private InputMethodManager inputMethodManager;

    @Override
    public void initData() {
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        baseView = new ChangePwdView(this, this, true);
        ChangePwdView pwdView = (ChangePwdView) baseView;
        ModifyPasswordPresenter modifyPwdPresenter = new ModifyPasswordPresenter(pwdView);
        presenter = modifyPwdPresenter;

        // Started after the view and presenter are in place; the third argument is null and
        // nothing here waits for the call to finish.
        WifiReconnector.disconnectDeviceWifiAsync(this, this, null);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_reset_pwd);
    }

    /**
     * Activity.onTouchEvent receives only touches no view consumed, so tapping blank space
     * dismisses the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacting only to ACTION_DOWN hides the keyboard once per gesture rather than on every
        // move or up event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without a focused view or a window token there is no window to hide the keyboard
            // from, so the call is skipped.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly with SHOW_FORCED on
                // screen.
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Delegating keeps the default handling and its return value.
        return super.onTouchEvent(event);
    }
}
