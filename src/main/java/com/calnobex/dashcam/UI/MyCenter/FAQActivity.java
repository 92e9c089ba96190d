/*
 * Shows the FAQ page and records an analytics event when it opens. The back key goes to the
 * FaqPage instead of closing the activity directly.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.view.KeyEvent;

import com.calnobex.dashcam.UI.MyCenter.pages.FaqPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.analytics.Analytics;

public class FAQActivity extends BaseNormalActivity {
    /**
     * Kept in its own field because onKeyDown needs it later.
     */
    private FaqPage presenter2;

    @Override
    public void initView() {
        setContentView(2131492925);
    }

    @Override
    public void initData() {
        this.presenter2 = new FaqPage<>(this);
        Analytics.trackFaqOpened();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the back key
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        // The back key is always consumed here. Whether the screen closes is left to
        // goBackOrClose.
        this.presenter2.goBackOrClose();
        return true;
    }
}
