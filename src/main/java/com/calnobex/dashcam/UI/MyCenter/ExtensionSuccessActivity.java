/*
 * Shows a closing screen that carries an ASIN string. launch stores the listener statically and
 * puts the ASIN in the "asinNumber" extra. initData hands both to a ReviewPage. Pressing back
 * finishes the activity and calls the listener with null.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.app.Activity;
import android.content.Intent;

import com.calnobex.dashcam.UI.MyCenter.pages.ReviewPage;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;
import com.calnobex.dashcam.firmware.ObjectListener;

public class ExtensionSuccessActivity extends BaseNormalActivity {
    /**
     * Shared by every instance and replaced on each launch; both initData and onBackPressed read
     * this field.
     */
    private static ObjectListener callback;

    public static void launch(Activity context, String asin, ObjectListener consumer) {
        callback = consumer;
        Intent intent = new Intent(context, ExtensionSuccessActivity.class);
        intent.putExtra("asinNumber", asin);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        ReviewPage reviewPage = new ReviewPage<>(this, this, true);
        this.baseView = reviewPage;
        Intent intent = getIntent();
        reviewPage.setAsin(intent.getStringExtra("asinNumber"));
        reviewPage.setCallback(callback);
    }

    @Override
    public void initView() {
        setContentView(2131492924);
    }

    /**
     * super is not called. The activity finishes itself, then reports accept(null) when a listener
     * is set, so a back press reaches the caller as a null result.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (callback != null) {
            callback.accept(null);
        }
    }
}
