/*
 * Hosts a help page container started with an account extra. initData passes that account to
 * HelpContainerFragment and attaches a VerifyCodePresenter, giving both the same value 1002.
 * Touches anywhere on the screen hide the keyboard. On pages 2 and 3, the back key restores an
 * earlier view instead of closing.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.calnobex.dashcam.UI.MyCenter.pages.HelpContainerFragment;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.mvp.VerifyCodePresenter;

public class ForgetPwdActivity extends BaseNormalActivity {
    /**
     * Fetched in initData; onTouchEvent uses it, so touches can only be handled after initData has
     * run.
     */
    private InputMethodManager inputMethodManager;


    public static void launch(Context context, String account) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        String account = getStringExtra2("account");
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The same 1002 goes to both the fragment and the presenter below, so the two stay
        // matched.
        HelpContainerFragment presenter = new HelpContainerFragment<>(this, this, 1002);
        this.baseView = presenter;
        presenter.setPageParam(account);
        this.presenter = new VerifyCodePresenter(presenter, 1002);
    }

    @Override
    public void initView() {
        setContentView(2131492927);
    }

    /**
     * Only ACTION_DOWN hides the keyboard, so one touch triggers one hide, not one per move event.
     * The event is still passed on to super either way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hide the soft keyboard when the screen is touched
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key. Every other key gets default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        // Page 2 restores the reply list and page 3 restores the reply detail; both consume the
        // key. Any other page lets back close the activity normally.
        if (((HelpContainerFragment) this.baseView).getCurrentPage() == 2) {
            ((HelpContainerFragment) this.baseView).restoreReplyList();
            return true;
        } else if (((HelpContainerFragment) this.baseView).getCurrentPage() == 3) {
            ((HelpContainerFragment) this.baseView).restoreReplyDetail();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
